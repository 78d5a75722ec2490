/*
 * Holds a list of RedRainOnlineModel coin entries together with an ad slot id and reward counters,
 * mapped from JSON keys through Gson's @SerializedName. Its parcel holds adAlotId followed by
 * coinItems as a typed list, where each element is written by RedRainOnlineModel.writeToParcel and
 * rebuilt with RedRainOnlineModel.CREATOR. CREATOR builds instances through the Parcel
 * constructor. Each Parcelable method first defers to a static MethodTrampoline whose
 * PatchSettings can replace its result.
 */
package com.norvarel.open.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

public class RedRainListModel implements Parcelable {
    public static MethodTrampoline sMethodTrampoline;

    @SerializedName("ad_alotid")
    public String adAlotId;

    @SerializedName("left_reward_time")
    public int leftRewardTime;

    @SerializedName("today_reward_time")
    public int todayRewardTime;

    @SerializedName("coin_items")
    public List<RedRainOnlineModel> coinItems;

    public int enable;

    @Override
    public int describeContents() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if(methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 4944, this, new Object[0], Integer.TYPE);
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
            PatchSettings patchSettings = methodTrampoline.invoke(1, 4945, this, new Object[] { dest, new Integer(flags) }, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async)
                return;
        }
        dest.writeString(this.adAlotId);
        // writeTypedList writes the size, then a presence marker and the contents for each
        // element. For example, two entries give size 2 followed by two groups of marker plus
        // three ints. A null list is written as -1, and createTypedArrayList returns null for it,
        // so a null coinItems stays null.
        dest.writeTypedList(this.coinItems);
    }

    public RedRainListModel() {
    }

    protected RedRainListModel(Parcel in) {
        this.adAlotId = in.readString();
        // Needs the element CREATOR to rebuild each entry. The order must match writeToParcel:
        // string first, then the list.
        this.coinItems = in.createTypedArrayList(RedRainOnlineModel.CREATOR);
    }

    public static final Parcelable.Creator<RedRainListModel> CREATOR = new Creator() {
        // Its own field, separate from RedRainListModel.sMethodTrampoline.
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public Object createFromParcel(Parcel source) {
            return readRedRainListModel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newRedRainListModelArray(size);
        }

        public RedRainListModel readRedRainListModel(Parcel parcel) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchSettings = methodTrampoline.invoke(1, 4946, this, new Object[]{parcel}, RedRainListModel.class);
                if (patchSettings.skipCheck && !patchSettings.async)
                    return (RedRainListModel)patchSettings.payload;
            }
            // Without a patch result, the constructor reads adAlotId and then the typed list.
            return new RedRainListModel(parcel);
        }

        public RedRainListModel[] newRedRainListModelArray(int size) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchSettings = methodTrampoline.invoke(1, 4947, this, new Object[] { new Integer(size) }, RedRainListModel[].class);
                if (patchSettings.skipCheck && !patchSettings.async)
                    return (RedRainListModel[])patchSettings.payload;
            }
            // The slots start as null; size 0 gives an empty array.
            return new RedRainListModel[size];
        }
    };
}
