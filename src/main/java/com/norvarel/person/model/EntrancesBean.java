/*
 * Holds one entry: an icon address, a title, a jump address and an optional nested Badge. It is
 * filled from JSON through Gson names and passed between Android components as a Parcelable. The
 * Parcel format is positional: writeToParcel writes title, icon, url, then the badge, and the
 * protected constructor reads them back in that same order, which CREATOR relies on. Every
 * overridden method first offers its call to the static MethodTrampoline. It runs its own body
 * only when no hook is set or the returned PatchSettings do not ask to skip it.
 */
package com.norvarel.person.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class EntrancesBean implements Parcelable {
    public static MethodTrampoline sMethodTrampoline;

    @SerializedName(value = "icon")
    public String iconUrl;
    /**
     * With no SerializedName, Gson maps this field from a key spelled title.
     */
    public String title;
    @SerializedName(value = "url")
    public String jumpUrl;

    public Badge badge;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invoke = trampoline.invoke(1, 7547, this, new Object[]{dest, new Integer(flags)}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        // The order here is title, icon, url, unlike the field declaration order. The constructor
        // must read in this exact order or the strings land in the wrong fields.
        dest.writeString(this.title);
        dest.writeString(this.iconUrl);
        dest.writeString(this.jumpUrl);
        dest.writeParcelable(this.badge, flags);
    }

    protected EntrancesBean(Parcel in) {
        this.title = in.readString();
        this.iconUrl = in.readString();
        this.jumpUrl = in.readString();
        // Badge's class loader lets readParcelable find Badge.CREATOR from the class name written
        // by writeParcelable. A null badge comes back as null.
        this.badge = in.readParcelable(Badge.class.getClassLoader());
    }

    public EntrancesBean() {
    }

    @Override
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invoke = trampoline.invoke(1, 7546, this, new Object[0], Integer.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return (Integer) invoke.payload;
            }
        }
        return 0;
    }

    public static final Creator<EntrancesBean> CREATOR = new Creator<EntrancesBean>() {
        // The creator has its own patch hook, separate from the outer class's
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public EntrancesBean createFromParcel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invoke = trampoline.invoke(1, 7548, this, new Object[]{source}, EntrancesBean.class);
                if (invoke.skipCheck && !invoke.async) {
                    return (EntrancesBean) invoke.payload;
                }
            }
            return new EntrancesBean(source);
        }

        @Override
        public EntrancesBean[] newArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invoke = trampoline.invoke(1, 7549, this, new Object[]{new Integer(size)}, EntrancesBean[].class);
                if (invoke.skipCheck && !invoke.async) {
                    return (EntrancesBean[]) invoke.payload;
                }
            }
            return new EntrancesBean[size];
        }
    };
}
