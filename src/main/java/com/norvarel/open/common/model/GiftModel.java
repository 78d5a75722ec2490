/*
 * Describes a gift entry with numeric id, type, coin value and diamond minimum, two URL strings
 * and a local selection flag. Gson maps the snake_case keys given in the annotations; id, name,
 * type and isSelected have no annotation and bind to their own field names. Each Parcelable method
 * defers to the static hook when it returns skipCheck with async off. Otherwise writeToParcel and
 * the protected constructor move all eight fields in one shared order, so the selection flag
 * survives being parceled.
 */
package com.norvarel.open.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class GiftModel implements Parcelable {
    public int id;
    public String name;
    public int type;
    @SerializedName("coin_val")
    public int coinVal;
    @SerializedName("min_diamonds")
    public int minDiamonds;
    @SerializedName("icon_url")
    public String giftUrl;
    @SerializedName("dynamic_icon_url")
    public String giftVideoUrl;

    /**
     * Stored in the Parcel as one byte: true becomes 1 and false 0.
     */
    public boolean isSelected;

    public GiftModel() {
    }

    @Override
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 4911, this, new Object[0], Integer.TYPE);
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
            PatchSettings settings = trampoline.invoke(1, 4912, this, new Object[]{dest, Integer.valueOf(flags)}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // The reads in the protected constructor follow this exact sequence of int, String, int,
        // int, int, String, String, byte.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeInt(this.coinVal);
        dest.writeInt(this.minDiamonds);
        dest.writeString(this.giftUrl);
        dest.writeString(this.giftVideoUrl);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected GiftModel(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.type = in.readInt();
        this.coinVal = in.readInt();
        this.minDiamonds = in.readInt();
        this.giftUrl = in.readString();
        this.giftVideoUrl = in.readString();
        // Any nonzero byte reads back as true, so a written 1 gives true and 0 gives false.
        this.isSelected = in.readByte() != 0;
    }

    public static MethodTrampoline sMethodTrampoline;
    public static final Creator<GiftModel> CREATOR = new Creator<GiftModel>() {
        // Separate hook for the creator; the outer sMethodTrampoline does not affect
        // createFromParcel or newArray.
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public GiftModel createFromParcel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline.invoke(1, 4913, this, new Object[]{source}, GiftModel.class);
                if (settings.skipCheck && !settings.async) {
                    return (GiftModel) settings.payload;
                }
            }
            // Reached whenever the creator's hook is unset or does not claim the call.
            return new GiftModel(source);
        }

        @Override
        public GiftModel[] newArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline.invoke(1, 4914, this, new Object[]{Integer.valueOf(size)}, GiftModel[].class);
                if (settings.skipCheck && !settings.async) {
                    return (GiftModel[]) settings.payload;
                }
            }
            return new GiftModel[size];
        }
    };
}
