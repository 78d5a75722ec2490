/*
 * Holds five string fields and passes them between Android components as a Parcelable.
 * writeToParcel writes them in declaration order and the protected constructor reads them back in
 * that same order. Since all five are strings, a mismatch in order would not fail but would put
 * values in the wrong fields. CREATOR rebuilds instances through that constructor and sizes arrays
 * for Parcel. Every overridden method first hands its call to the static MethodTrampoline and uses
 * the returned payload instead of its own body when the PatchSettings have skipCheck true and
 * async false.
 */
package com.norvarel.person.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class ShowModel implements Parcelable {
    public static MethodTrampoline sMethodTrampoline;
    public String key;
    public String keyName;
    public String extra;
    public String extraItem;
    public String moduleKey;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invoke = trampoline.invoke(1, 7573, this, new Object[]{dest, new Integer(flags)}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        // Null strings are written as null markers and read back as null, so unset fields
        // round-trip unchanged.
        dest.writeString(this.key);
        dest.writeString(this.keyName);
        dest.writeString(this.extra);
        dest.writeString(this.extraItem);
        dest.writeString(this.moduleKey);
    }

    public ShowModel() {
    }

    protected ShowModel(Parcel in) {
        this.key = in.readString();
        this.keyName = in.readString();
        this.extra = in.readString();
        this.extraItem = in.readString();
        this.moduleKey = in.readString();
    }

    @Override
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invoke = trampoline.invoke(1, 7572, this, new Object[0], Integer.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return (Integer) invoke.payload;
            }
        }
        // Zero means the flattened data holds no file descriptors.
        return 0;
    }

    public static final Creator<ShowModel> CREATOR = new Creator<ShowModel>() {
        // The creator has its own patch hook, separate from the outer class's
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public ShowModel createFromParcel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                // Here this is the CREATOR instance, not a ShowModel, so the hook receives the
                // creator as its receiver.
                PatchSettings invoke = trampoline.invoke(1, 7574, this, new Object[]{source}, ShowModel.class);
                if (invoke.skipCheck && !invoke.async) {
                    return (ShowModel) invoke.payload;
                }
            }
            return new ShowModel(source);
        }

        @Override
        public ShowModel[] newArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invoke = trampoline.invoke(1, 7575, this, new Object[]{new Integer(size)}, ShowModel[].class);
                if (invoke.skipCheck && !invoke.async) {
                    return (ShowModel[]) invoke.payload;
                }
            }
            return new ShowModel[size];
        }
    };
}
