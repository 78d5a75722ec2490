/*
 * Carries an image captcha parsed from JSON (id, format and base64 text) and lets Android pass it
 * between components as a Parcelable. writeToParcel writes id, format and base64 in that order,
 * and the Parcel constructor used by CREATOR.createFromParcel reads them back in the same order.
 * Each Parcelable method first offers its call to a static MethodTrampoline and returns the
 * payload when skipCheck is set and async is not.
 */
package com.norvarel.open.biz.login.model;


import com.norvarel.qukan.patch.PatchSettings;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;

public class ImageCaptchaModel implements Parcelable {

    public static MethodTrampoline sMethodTrampoline;

    @SerializedName("id")
    public int id;

    @SerializedName("format")
    public String format;

    @SerializedName("base64")
    public String base64;

    public static final Creator<ImageCaptchaModel> CREATOR = new Creator<ImageCaptchaModel>() {
        public static MethodTrampoline sMethodTrampoline;

        public ImageCaptchaModel createFromParcel(Parcel source) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchResult = methodTrampoline.invoke(1, 3590, this, new Object[] {source}, ImageCaptchaModel.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (ImageCaptchaModel) patchResult.payload;
                }
            }
            return new ImageCaptchaModel(source);
        }

        public ImageCaptchaModel[] newArray(int size) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchResult = methodTrampoline.invoke(1, 3591, this, new Object[] {new Integer(size)}, ImageCaptchaModel[].class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (ImageCaptchaModel[]) patchResult.payload;
                }
            }
            // Returns size null slots; for example, size 3 gives [null, null, null].
            return new ImageCaptchaModel[size];
        }
    };

    public ImageCaptchaModel() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. Reordering either side
     * would read format's string into base64 or misread id.
     */
    protected ImageCaptchaModel(Parcel in) {
        this.id = in.readInt();
        this.format = in.readString();
        this.base64 = in.readString();
    }

    public int describeContents() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3588, this, new Object[] {}, int.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Integer) patchResult.payload;
            }
        }
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3589, this, new Object[] {dest, new Integer(flags)}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        dest.writeInt(this.id);
        dest.writeString(this.format);
        dest.writeString(this.base64);
    }
}
