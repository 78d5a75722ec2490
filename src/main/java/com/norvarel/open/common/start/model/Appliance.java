/*
 * Holds appliance settings: an enable value, a landing page URL and three background image URLs,
 * mapped from JSON keys by Gson and copied across Parcel boundaries. writeToParcel and the Parcel
 * constructor handle one int followed by four strings, in a fixed order that both must keep. Each
 * method except the Parcel constructor first asks the static MethodTrampoline and returns the
 * PatchSettings payload when skipCheck is set and async is clear.
 */
package com.norvarel.open.common.start.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class Appliance implements Parcelable {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Kept as the int sent under "enable"; this class does not interpret its values.
     */
    @SerializedName("enable")
    public int applianceEnable;
    @SerializedName("url")
    public String applianceUrl;//app落地页
    @SerializedName("appliance_dialog_bg")
    public String applianceDialogBg;//弹框图片地址
    @SerializedName("appliance_home_open_bg")
    public String applianceHomeOpenBg;
    @SerializedName("appliance_home_close_bg")
    public String applianceHomeCloseBg;

    public Appliance() {
    }

    @Override
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 5244, this, new Object[0], int.class);
            if (patch.skipCheck && !patch.async) {
                return (Integer) patch.payload;
            }
        }

        // Returns 0 because the int and the strings written here carry no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 5245, this, new Object[]{dest, new Integer(flags)}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        dest.writeInt(this.applianceEnable);
        // writeString accepts null, so absent URLs survive the round trip as null rather than
        // turning into empty strings.
        dest.writeString(this.applianceUrl);
        dest.writeString(this.applianceDialogBg);
        dest.writeString(this.applianceHomeOpenBg);
        dest.writeString(this.applianceHomeCloseBg);
    }

    protected Appliance(Parcel in) {
        this.applianceEnable = in.readInt();
        // Reads follow the write order exactly: the int first, then the URL, dialog, home-open and
        // home-close strings. A field inserted in only one of the two methods would shift every
        // later string into the wrong field.
        this.applianceUrl = in.readString();
        this.applianceDialogBg = in.readString();
        this.applianceHomeOpenBg = in.readString();
        this.applianceHomeCloseBg = in.readString();
    }

    public static final Creator<Appliance> CREATOR = new Creator<Appliance>() {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public Appliance createFromParcel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 5246, this, new Object[]{source}, Appliance.class);
                if (patch.skipCheck && !patch.async) {
                    return (Appliance) patch.payload;
                }
            }
            return new Appliance(source);
        }

        @Override
        public Appliance[] newArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 5247, this, new Object[]{new Integer(size)}, Appliance[].class);
                if (patch.skipCheck && !patch.async) {
                    return (Appliance[]) patch.payload;
                }
            }
            return new Appliance[size];
        }
    };
}
