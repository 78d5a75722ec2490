/*
 * Carries reward counters and two string fields between components, read from JSON under the Gson
 * key names and copied through an Android Parcel. Every method first consults the static hook for
 * its class. When that hook is set and returns settings with skipCheck on and async off, its
 * payload or early return replaces the method's own body. Otherwise writeToParcel and the Parcel
 * constructor move the eight fields in one fixed order, which CREATOR relies on to rebuild
 * instances.
 */
package com.norvarel.open.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class ActRewardInfoModel implements Parcelable {

    public int coins;
    @SerializedName("day_coins")
    public int dayCoins;
    @SerializedName("member_coins")
    public int memberCoins;
    @SerializedName("member_rmb")
    public String memberRmb;
    @SerializedName("reward_times")
    public int rewardTimes;
    @SerializedName("left_times")
    public int leftTimes;
    @SerializedName("times_use_up")
    public int timesUseUp;
    @SerializedName("adv_id")
    public String sortAdId;

    public ActRewardInfoModel() {
    }

    @Override
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            // Each call passes its own fixed id and the declared return type; the payload must
            // then be an Integer, since a null one would throw on unboxing.
            PatchSettings settings = trampoline.invoke(1, 4894, this, new Object[0], Integer.TYPE);
            if (settings.skipCheck && !settings.async) {
                return ((Integer) settings.payload).intValue();
            }
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 4895, this, new Object[]{dest, Integer.valueOf(flags)}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Field order here is the wire format: the Parcel constructor reads the same eight values
        // in the same sequence, so adding or moving a field means changing both together.
        dest.writeInt(coins);
        dest.writeInt(dayCoins);
        dest.writeInt(memberCoins);
        dest.writeString(memberRmb);
        dest.writeInt(rewardTimes);
        dest.writeInt(leftTimes);
        dest.writeInt(timesUseUp);
        dest.writeString(sortAdId);
    }

    /**
     * Reads int, int, int, String, int, int, int, String; reading out of step with writeToParcel
     * would shift every later value into the wrong field.
     */
    protected ActRewardInfoModel(Parcel in) {
        coins = in.readInt();
        dayCoins = in.readInt();
        memberCoins = in.readInt();
        memberRmb = in.readString();
        rewardTimes = in.readInt();
        leftTimes = in.readInt();
        timesUseUp = in.readInt();
        sortAdId = in.readString();
    }

    public static MethodTrampoline sMethodTrampoline;
    public static final Creator<ActRewardInfoModel> CREATOR = new Creator<ActRewardInfoModel>() {
        // The creator keeps its own hook, separate from the outer class's, so setting only the
        // outer one leaves createFromParcel and newArray running their plain code.
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public ActRewardInfoModel createFromParcel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline.invoke(1, 4896, this, new Object[]{source}, ActRewardInfoModel.class);
                if (settings.skipCheck && !settings.async) {
                    return (ActRewardInfoModel) settings.payload;
                }
            }
            // Falls back to the protected constructor, which consumes the parcel from its current
            // read position.
            return new ActRewardInfoModel(source);
        }

        @Override
        public ActRewardInfoModel[] newArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline.invoke(1, 4897, this, new Object[]{Integer.valueOf(size)}, ActRewardInfoModel[].class);
                if (settings.skipCheck && !settings.async) {
                    return (ActRewardInfoModel[]) settings.payload;
                }
            }
            return new ActRewardInfoModel[size];
        }
    };
}
