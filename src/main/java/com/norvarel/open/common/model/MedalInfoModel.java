/*
 * Carries medal summary numbers and a jump link, mapped from JSON keys with Gson's @SerializedName
 * and sent across Android components as a Parcelable. The parcel layout is two ints then one
 * string: writeToParcel writes them, and the Parcel constructor that CREATOR calls reads them back
 * in the same order. Each Parcelable method first hands its call to the static MethodTrampoline
 * when one is set. It returns the PatchSettings payload instead of running its own body when
 * skipCheck is true and async is false.
 */
package com.norvarel.open.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class MedalInfoModel implements Parcelable {
    public static MethodTrampoline sMethodTrampoline;

    @SerializedName("un_reward_count")
    public int unRewardCount;
    @SerializedName("total_coins")
    public int totalCoins;
    @SerializedName("medal_jump_url")
    public String medalJumpUrl;

    @Override
    public int describeContents() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if(methodTrampoline != null) {
            // If skipCheck is false or async is true, the patch result is ignored and 0 is
            // returned, which marks no special contents such as file descriptors.
            PatchSettings patchSettings = methodTrampoline.invoke(1, 4928, this, new Object[0], Integer.TYPE);
            if(patchSettings.skipCheck && !patchSettings.async) {
                return ((Integer)patchSettings.payload).intValue();
            }
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 4929, this, new Object[] { dest, new Integer(flags) }, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async)
                return;
        }
        // Layout example: unRewardCount 2, totalCoins 150 and a null medalJumpUrl go out as int 2,
        // int 150, then a null string entry. The constructor assigns them back in that order.
        dest.writeInt(this.unRewardCount);
        dest.writeInt(this.totalCoins);
        dest.writeString(this.medalJumpUrl);
    }

    public MedalInfoModel() {
    }

    protected MedalInfoModel(Parcel in) {
        this.unRewardCount = in.readInt();
        this.totalCoins = in.readInt();
        this.medalJumpUrl = in.readString();
    }

    public static final Parcelable.Creator<MedalInfoModel> CREATOR = new Creator() {
        // Separate from the outer class's sMethodTrampoline. The two helper methods below consult
        // only this one.
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public Object createFromParcel(Parcel source) {
            return readMedalInfoModel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newMedalInfoModelArray(size);
        }

        public MedalInfoModel readMedalInfoModel(Parcel parcel) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchSettings = methodTrampoline.invoke(1, 4930, this, new Object[]{parcel}, MedalInfoModel.class);
                if (patchSettings.skipCheck && !patchSettings.async)
                    return (MedalInfoModel)patchSettings.payload;
            }
            // Falls through to the Parcel constructor when no patch result applies.
            return new MedalInfoModel(parcel);
        }

        public MedalInfoModel[] newMedalInfoModelArray(int size) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                // A payload that is not a MedalInfoModel[] fails the cast here with a
                // ClassCastException.
                PatchSettings patchSettings = methodTrampoline.invoke(1, 4931, this, new Object[] { new Integer(size) }, MedalInfoModel[].class);
                if (patchSettings.skipCheck && !patchSettings.async)
                    return (MedalInfoModel[])patchSettings.payload;
            }
            return new MedalInfoModel[size];
        }
    };
}
