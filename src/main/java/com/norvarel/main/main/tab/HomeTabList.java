/*
 * Holds the home tab list, which Gson fills from the JSON key "tabs". It round-trips through an
 * Android Parcel: writeToParcel writes the list, and the Parcel constructor, which CREATOR calls,
 * reads it back. Every method first consults a static trampoline, and its own body runs unless
 * that trampoline's result has skipCheck on and async off.
 */
package com.norvarel.main.main.tab;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.open.common.model.MainTabModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

public class HomeTabList implements Parcelable {
    public static MethodTrampoline sMethodTrampoline;

    @SerializedName("tabs")
    public List<MainTabModel> tabList;

    @Override
    public int describeContents() {
        MethodTrampoline trampoline = HomeTabList.sMethodTrampoline;
        if (trampoline != null) {
            final PatchSettings patchSettings = trampoline.invoke(1, 2973, this, new Object[0], int.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Integer) patchSettings.payload;
            }
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline trampoline = HomeTabList.sMethodTrampoline;
        if (trampoline != null) {
            final PatchSettings patchSettings = trampoline.invoke(1, 2974, this, new Object[]{dest, flags}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Writes the list as typed entries, and a null list round-trips as null. The Parcel
        // constructor must read the same single list with MainTabModel.CREATOR, so any field added
        // here needs a matching read there, in the same order.
        dest.writeTypedList(this.tabList);
    }

    public HomeTabList() {
    }

    protected HomeTabList(Parcel in) {
        this.tabList = in.createTypedArrayList(MainTabModel.CREATOR);
    }

    public static final Parcelable.Creator<HomeTabList> CREATOR = new Parcelable.Creator<HomeTabList>() {
        // A separate hook from HomeTabList.sMethodTrampoline, so setting the outer one does not
        // affect CREATOR.
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public HomeTabList createFromParcel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                final PatchSettings patchSettings = trampoline.invoke(1, 2975, this, new Object[]{source}, HomeTabList.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (HomeTabList) patchSettings.payload;
                }
            }
            return new HomeTabList(source);
        }

        @Override
        public HomeTabList[] newArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                final PatchSettings patchSettings = trampoline.invoke(1, 2976, this, new Object[]{size}, HomeTabList[].class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (HomeTabList[]) patchSettings.payload;
                }
            }
            // Slots start as null; the caller fills them.
            return new HomeTabList[size];
        }
    };
}
