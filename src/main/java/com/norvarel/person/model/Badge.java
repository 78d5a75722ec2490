/*
 * Carries one optional label string for an entry and moves it across Android Parcels.
 * writeToParcel writes the string, the protected Parcel constructor reads it back, and CREATOR
 * calls that constructor, so the write and read sides must stay in step. Every overridden method
 * first checks a static MethodTrampoline. When one is set and its PatchSettings come back with
 * skipCheck true and async false, the method returns early, with the payload as its result where
 * it has one.
 */
package com.norvarel.person.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class Badge implements Parcelable {
    /**
     * Null by default, so the built-in bodies run. When it is set, each hooked method passes its
     * own constant id, the receiver, its boxed arguments and its return type.
     */
    public static MethodTrampoline sMethodTrampoline;

    @SerializedName(value = "text")
    public String badgeText;

    @Override
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invoke = trampoline.invoke(1, 7542, this, new Object[0], Integer.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                // Unboxing a null payload here would throw NullPointerException.
                return (Integer) invoke.payload;
            }
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invoke = trampoline.invoke(1, 7543, this, new Object[]{dest, new Integer(flags)}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        dest.writeString(this.badgeText);
    }

    public Badge() {
    }

    protected Badge(Parcel in) {
        this.badgeText = in.readString();
    }

    public static final Creator<Badge> CREATOR = new Creator<Badge>() {
        // The creator has its own patch hook, separate from the outer class's
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public Badge createFromParcel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invoke = trampoline.invoke(1, 7544, this, new Object[]{source}, Badge.class);
                if (invoke.skipCheck && !invoke.async) {
                    return (Badge) invoke.payload;
                }
            }
            return new Badge(source);
        }

        @Override
        public Badge[] newArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invoke = trampoline.invoke(1, 7545, this, new Object[]{new Integer(size)}, Badge[].class);
                if (invoke.skipCheck && !invoke.async) {
                    return (Badge[]) invoke.payload;
                }
            }
            return new Badge[size];
        }
    };
}
