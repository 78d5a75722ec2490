/*
 * Carries an SMS captcha id parsed from JSON and makes it a Parcelable so it can travel in a
 * Parcel. The id is the only state: writeToParcel writes it as one int, and the Parcel constructor
 * reads that int back. Each Parcelable method, including the two in CREATOR, first checks its
 * class's static MethodTrampoline and returns the payload when skipCheck is true and async is
 * false.
 */
package com.norvarel.open.biz.login.model;


import com.norvarel.qukan.patch.PatchSettings;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;

public class SmsCaptchaModel implements Parcelable {

    public static MethodTrampoline sMethodTrampoline;

    @SerializedName("id")
    public int id;

    public static final Creator<SmsCaptchaModel> CREATOR = new Creator<SmsCaptchaModel>() {
        public static MethodTrampoline sMethodTrampoline;

        public SmsCaptchaModel createFromParcel(Parcel source) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchResult = methodTrampoline.invoke(1, 3594, this, new Object[] {source}, SmsCaptchaModel.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (SmsCaptchaModel) patchResult.payload;
                }
            }
            return new SmsCaptchaModel(source);
        }

        public SmsCaptchaModel[] newArray(int size) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchResult = methodTrampoline.invoke(1, 3595, this, new Object[] {new Integer(size)}, SmsCaptchaModel[].class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (SmsCaptchaModel[]) patchResult.payload;
                }
            }
            return new SmsCaptchaModel[size];
        }
    };

    public SmsCaptchaModel() {
    }

    protected SmsCaptchaModel(Parcel in) {
        // Reads the single int that writeToParcel writes. Any field added must be written and read
        // in the same order on both sides.
        this.id = in.readInt();
    }

    public int describeContents() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3592, this, new Object[] {}, int.class);
            if (patchResult.skipCheck && !patchResult.async) {
                // The payload is unboxed as an Integer to produce the int result.
                return (Integer) patchResult.payload;
            }
        }
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3593, this, new Object[] {dest, new Integer(flags)}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                // A handled void call returns early, so this method does not write the id.
                return;
            }
        }
        dest.writeInt(this.id);
    }
}
