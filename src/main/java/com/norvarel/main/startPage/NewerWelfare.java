/*
 * Holds reward values that Gson maps from JSON through the SerializedName keys, and passes them
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the four fields in the same order (string, long, string, int), because Parcel reads are
 * positional. CREATOR rebuilds instances through that constructor. Each override first consults a
 * static trampoline.
 */
package com.norvarel.main.startPage;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class NewerWelfare implements Parcelable {
    public static MethodTrampoline sMethodTrampoline;



    @SerializedName("skip_retry_login")
    public int skipLogin;
    @SerializedName("reward_rmb")
    public String rewardRmb;
    @SerializedName("reward_counter")
    public long rewardCounter;
    @SerializedName("real_reward_rmb")
    public String newUserGetMoney = "1.00";

    public NewerWelfare() {
    }

    @Override
    public int describeContents() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 3067, this, new Object[0], int.class);
            if (settings.skipCheck && !settings.async)
                return (Integer) settings.payload;
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 3068, this, new Object[]{dest, new Integer(flags)}, void.class);
            if (settings.skipCheck && !settings.async)
                return;
        }
        // This write order is the contract that NewerWelfare(Parcel) reads back; any new field
        // must be added at the same position in both places.
        dest.writeString(this.rewardRmb);
        dest.writeLong(this.rewardCounter);
        dest.writeString(this.newUserGetMoney);
        dest.writeInt(this.skipLogin);
    }

    /**
     * Reads mirror writeToParcel; swapping, for example, the long and the second string would
     * misalign every later read.
     */
    protected NewerWelfare(Parcel in) {
        this.rewardRmb = in.readString();
        this.rewardCounter = in.readLong();
        this.newUserGetMoney = in.readString();
        this.skipLogin = in.readInt();
    }

    public static final Parcelable.Creator<NewerWelfare> CREATOR = new Parcelable.Creator<NewerWelfare>() {
        // The creator has its own trampoline, separate from the outer class's, so its two methods
        // are routed on their own.
        public static MethodTrampoline sMethodTrampoline;



        @Override
        public NewerWelfare createFromParcel(Parcel source) {
            if (sMethodTrampoline != null) {
                PatchSettings settings = sMethodTrampoline.invoke(1, 3069, this, new Object[]{source}, NewerWelfare.class);
                if (settings.skipCheck && !settings.async)
                    return (NewerWelfare) settings.payload;
            }
            return new NewerWelfare(source);
        }

        @Override
        public NewerWelfare[] newArray(int size) {
            if (sMethodTrampoline != null) {
                PatchSettings settings = sMethodTrampoline.invoke(1, 3070, this, new Object[]{new Integer(size)}, NewerWelfare[].class);
                if (settings.skipCheck && !settings.async)
                    return (NewerWelfare[]) settings.payload;
            }
            return new NewerWelfare[size];
        }
    };
}
