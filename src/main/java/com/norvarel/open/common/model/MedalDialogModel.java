/*
 * Holds the data for a medal dialog, filled from JSON keys through Gson's @SerializedName and
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor move
 * the seven strings in one fixed order, and CREATOR rebuilds instances through that constructor.
 * Every Parcelable method first offers its call to a static MethodTrampoline. When the returned
 * PatchSettings has skipCheck set and async clear, its payload replaces the method's own body.
 */
package com.norvarel.open.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class MedalDialogModel implements Parcelable {
    /**
     * Null by default, so every method below runs its own body. The Creator declares its own field
     * with this name, so setting this one does not affect createFromParcel or newArray.
     */
    public static MethodTrampoline sMethodTrampoline;

    @SerializedName("bg_medal")
    public String bgUrl;
    @SerializedName("medal_name")
    public String medalName;
    @SerializedName("bt_text")
    public String btText;
    @SerializedName("jump_url")
    public String jumpUrl;
    @SerializedName("adv_id")
    public String adId;
    @SerializedName("medal_id")
    public String medalId;
    @SerializedName("bg_text")
    public String whatDay;

    public MedalDialogModel() {
    }
    /**
     * Reads the strings in exactly the order writeToParcel wrote them, which is not declaration
     * order (whatDay comes second). Moving one line here without its pair there shifts every later
     * value into the wrong field, with no error, since all seven are strings.
     */
    protected MedalDialogModel(Parcel parcel) {
        this.bgUrl = parcel.readString();
        this.whatDay = parcel.readString();
        this.medalName = parcel.readString();
        this.btText = parcel.readString();
        this.jumpUrl = parcel.readString();
        this.adId = parcel.readString();
        this.medalId = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The static field is copied into a local once, so the null check and the invoke use the
        // same object even if the field is reassigned in between.
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 4925, this, new Object[]{dest, new Integer(flags)}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        dest.writeString(this.bgUrl);
        dest.writeString(this.whatDay);
        dest.writeString(this.medalName);
        dest.writeString(this.btText);
        dest.writeString(this.jumpUrl);
        dest.writeString(this.adId);
        dest.writeString(this.medalId);
    }
    @Override public int describeContents() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if(methodTrampoline != null) {
            // The payload must be an Integer, because it is cast and unboxed directly. Any other
            // type, or null, throws instead of falling back to 0.
            PatchSettings patchSettings = methodTrampoline.invoke(1, 4924, this, new Object[0], Integer.TYPE);
            if(patchSettings.skipCheck && !patchSettings.async) {
                return ((Integer)patchSettings.payload).intValue();
            }
        }
        return 0;
    }

    public static final Creator<MedalDialogModel> CREATOR = new Creator() {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public Object createFromParcel(Parcel source) {
            return readMedalDialogModel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newMedalDialogModelArray(size);
        }

        public MedalDialogModel readMedalDialogModel(Parcel parcel) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchSettings = methodTrampoline.invoke(1, 4926, this, new Object[]{parcel}, MedalDialogModel.class);
                if (patchSettings.skipCheck && !patchSettings.async)
                    return (MedalDialogModel)patchSettings.payload;
            }
            // Without a patch result, the protected constructor does the reading, so its order
            // must keep matching writeToParcel.
            return new MedalDialogModel(parcel);
        }

        public MedalDialogModel[] newMedalDialogModelArray(int size) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchSettings = methodTrampoline.invoke(1, 4927, this, new Object[] { new Integer(size) }, MedalDialogModel[].class);
                if (patchSettings.skipCheck && !patchSettings.async)
                    return (MedalDialogModel[])patchSettings.payload;
            }
            // The slots start as null; for example, size 3 gives an array of three nulls.
            return new MedalDialogModel[size];
        }
    };
}
