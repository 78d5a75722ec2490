/*
 * Carries the splash switch read from the splash_ad_switch JSON key; SplashAdFragment reads it
 * back from preferences and shows the timed splash only when the value is 1. As a Parcelable it
 * writes one int in writeToParcel and reads it in the Parcel constructor, and CREATOR rebuilds
 * instances and arrays from that.
 */
package com.norvarel.main.startPage;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class SplashAdModel implements Parcelable {
    public static MethodTrampoline sMethodTrampoline;



    @SerializedName("splash_ad_switch")
    public int splashSwitch;


    @Override
    public int describeContents() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 3084, this, new Object[0], int.class);
            if (settings.skipCheck && !settings.async)
                return (Integer) settings.payload;
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 3085, this, new Object[]{dest, new Integer(flags)}, void.class);
            if (settings.skipCheck && !settings.async)
                return;
        }
        // This is the only value written, so the Parcel constructor must read exactly one int to
        // stay in step.
        dest.writeInt(this.splashSwitch);
    }

    public SplashAdModel() {
    }

    protected SplashAdModel(Parcel in) {
        this.splashSwitch = in.readInt();
    }

    public static final Creator<SplashAdModel> CREATOR = new Creator<SplashAdModel>() {
        // The creator's own trampoline, separate from the outer class's sMethodTrampoline.
        public static MethodTrampoline sMethodTrampoline;



        @Override
        public SplashAdModel createFromParcel(Parcel source) {
            if (sMethodTrampoline != null) {
                PatchSettings settings = sMethodTrampoline.invoke(1, 3086, this, new Object[]{source}, SplashAdModel.class);
                if (settings.skipCheck && !settings.async)
                    return (SplashAdModel) settings.payload;
            }
            return new SplashAdModel(source);
        }

        @Override
        public SplashAdModel[] newArray(int size) {
            if (sMethodTrampoline != null) {
                PatchSettings settings = sMethodTrampoline.invoke(1, 3087, this, new Object[]{new Integer(size)}, SplashAdModel[].class);
                if (settings.skipCheck && !settings.async)
                    return (SplashAdModel[]) settings.payload;
            }
            // Returns an array of the requested length with every element null.
            return new SplashAdModel[size];
        }
    };
}
