/*
 * Holds the accost settings, a gift id and a minimum diamond amount, which Gson reads from JSON
 * and Parcel copies across component boundaries. Each method except the Parcel constructor defers
 * to the static MethodTrampoline when its PatchSettings has skipCheck set and async clear.
 */
package com.norvarel.open.common.start.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class AccostConfigModel implements Parcelable {
    public static MethodTrampoline sMethodTrampoline;

    public AccostConfigModel() {
    }

    /**
     * Has no SerializedName, so Gson matches it by the field name under its default naming policy.
     */
    public int accostGiftId;

    @SerializedName("pay_min_diamond")
    public int payMinDiamond;

    @Override
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 5240, this, new Object[0], int.class);
            if (patch.skipCheck && !patch.async) {
                return (Integer) patch.payload;
            }
        }

        // Returns 0 because the two plain ints written here carry no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 5241, this, new Object[]{dest, new Integer(flags)}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Written in the reverse of declaration order, and the Parcel constructor reads in this
        // same order. For example, payMinDiamond 50 and accostGiftId 3 go out as 50 then 3 and
        // come back to the same fields. Swapping the order on only one side would exchange the two
        // values silently, since both are ints.
        dest.writeInt(this.payMinDiamond);
        dest.writeInt(this.accostGiftId);
    }

    protected AccostConfigModel(Parcel in) {
        this.payMinDiamond = in.readInt();
        this.accostGiftId = in.readInt();
    }

    public static final Parcelable.Creator<AccostConfigModel> CREATOR = new Parcelable.Creator<AccostConfigModel>() {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public AccostConfigModel createFromParcel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 5242, this, new Object[]{source}, AccostConfigModel.class);
                if (patch.skipCheck && !patch.async) {
                    return (AccostConfigModel) patch.payload;
                }
            }
            return new AccostConfigModel(source);
        }

        @Override
        public AccostConfigModel[] newArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 5243, this, new Object[]{new Integer(size)}, AccostConfigModel[].class);
                if (patch.skipCheck && !patch.async) {
                    return (AccostConfigModel[]) patch.payload;
                }
            }
            return new AccostConfigModel[size];
        }
    };
}
