/*
 * Holds gift and diamond figures for a message, with most fields mapped from JSON keys by Gson's
 * @SerializedName, and parcels six ints followed by one string. writeToParcel and the Parcel
 * constructor share that order, which differs from declaration order: payMinDiamonds,
 * payDiamondDesc and coins come first, then giftId, giftCount, loveVal and loveValDesc. CREATOR
 * builds instances through that constructor, and MessageExtraBigModel nests two of these. Each
 * Parcelable method first passes its call to a static MethodTrampoline whose PatchSettings can
 * replace the result.
 */
package com.norvarel.open.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class MessageExtraModel implements Parcelable {
    public static MethodTrampoline sMethodTrampoline;

    public MessageExtraModel() {
    }

    @SerializedName("gift_id")
    public int giftId;

    @SerializedName("gift_count")
    public int giftCount;

    @SerializedName("love_val")
    public int loveVal;

    @SerializedName("love_val_desc")
    public String loveValDesc;

    @SerializedName("pay_min_diamonds")
    public int payMinDiamonds;

    @SerializedName("pay_diamond_desc")
    public int payDiamondDesc;

    public int coins;

    @Override
    public int describeContents() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if(methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 4936, this, new Object[0], Integer.TYPE);
            if(patchSettings.skipCheck && !patchSettings.async) {
                return ((Integer)patchSettings.payload).intValue();
            }
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 4937, this, new Object[] { dest, new Integer(flags) }, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async)
                return;
        }
        // Ints go first and the only string goes last. For example, payMinDiamonds 10,
        // payDiamondDesc 0 and coins 5 produce ints 10, 0, 5 before the gift fields. Reordering
        // here without the constructor puts later ints into the wrong fields with no error, since
        // all six share one type.
        dest.writeInt(this.payMinDiamonds);
        dest.writeInt(this.payDiamondDesc);
        dest.writeInt(this.coins);
        dest.writeInt(this.giftId);
        dest.writeInt(this.giftCount);
        dest.writeInt(this.loveVal);
        dest.writeString(this.loveValDesc);
    }

    /**
     * Mirrors writeToParcel line for line. A new field must be added at the same position in both
     * places.
     */
    protected MessageExtraModel(Parcel in) {
        this.payMinDiamonds = in.readInt();
        this.payDiamondDesc = in.readInt();
        this.coins = in.readInt();
        this.giftId = in.readInt();
        this.giftCount = in.readInt();
        this.loveVal = in.readInt();
        this.loveValDesc = in.readString();
    }

    public static final Parcelable.Creator<MessageExtraModel> CREATOR = new Parcelable.Creator() {
        // Separate from the outer static field of the same name. Only the two helpers below read
        // it.
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public Object createFromParcel(Parcel source) {
            return readMessageExtraModel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newMessageExtraModelArray(size);
        }

        public MessageExtraModel readMessageExtraModel(Parcel parcel) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchSettings = methodTrampoline.invoke(1, 4938, this, new Object[]{parcel}, MessageExtraModel.class);
                if (patchSettings.skipCheck && !patchSettings.async)
                    return (MessageExtraModel)patchSettings.payload;
            }
            // Reached when no trampoline is set or its PatchSettings does not ask to skip.
            return new MessageExtraModel(parcel);
        }

        public MessageExtraModel[] newMessageExtraModelArray(int size) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchSettings = methodTrampoline.invoke(1, 4939, this, new Object[] { new Integer(size) }, MessageExtraModel[].class);
                // The payload is cast to MessageExtraModel[], so a patch must return exactly that
                // array type.
                if (patchSettings.skipCheck && !patchSettings.async)
                    return (MessageExtraModel[])patchSettings.payload;
            }
            return new MessageExtraModel[size];
        }
    };
}
