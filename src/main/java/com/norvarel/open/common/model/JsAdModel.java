/*
 * Holds three strings, from, adSlotId and skipPlay, read from JSON under the same key names and
 * copied through an Android Parcel. describeContents, writeToParcel, toString and both CREATOR
 * methods each check a static hook first. When that hook returns skipCheck true and async false,
 * its payload is returned. Otherwise the three strings are written and read back in the same
 * order, and toString quotes each value.
 */
package com.norvarel.open.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class JsAdModel implements Parcelable {
    @SerializedName("from")
    public String from;
    @SerializedName("adSlotId")
    public String adSlotId = "";
    /**是否可以跳过*/
    @SerializedName("skipPlay")
    public String skipPlay;

    public JsAdModel() {
    }

    @Override
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 4915, this, new Object[0], Integer.TYPE);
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
            PatchSettings settings = trampoline.invoke(1, 4916, this, new Object[]{dest, Integer.valueOf(flags)}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Three writeString calls, read back in the same order by the protected constructor;
        // writeString accepts null and the reader then gets null.
        dest.writeString(this.from);
        dest.writeString(this.adSlotId);
        dest.writeString(this.skipPlay);
    }

    protected JsAdModel(Parcel in) {
        this.from = in.readString();
        this.adSlotId = in.readString();
        this.skipPlay = in.readString();
    }

    @Override
    public String toString() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 4917, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        // Null fields print as the word null inside quotes, so the output cannot tell a null from
        // that literal text.
        return "JsAdModel{" +
                "from='" + from + '\'' +
                ", adSlotId='" + adSlotId + '\'' +
                ", skipPlay='" + skipPlay + '\'' +
                '}';
    }

    public static MethodTrampoline sMethodTrampoline;
    public static final Creator<JsAdModel> CREATOR = new Creator<JsAdModel>() {
        // The creator's own hook, separate from the outer field, so each must be set to intercept
        // its own methods.
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public JsAdModel createFromParcel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline.invoke(1, 4918, this, new Object[]{source}, JsAdModel.class);
                if (settings.skipCheck && !settings.async) {
                    return (JsAdModel) settings.payload;
                }
            }
            return new JsAdModel(source);
        }

        @Override
        public JsAdModel[] newArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline.invoke(1, 4919, this, new Object[]{Integer.valueOf(size)}, JsAdModel[].class);
                if (settings.skipCheck && !settings.async) {
                    return (JsAdModel[]) settings.payload;
                }
            }
            return new JsAdModel[size];
        }
    };
}
