/*
 * Wraps two MessageExtraModel objects, keyed "attrs_from" and "attrs_to" in JSON, and parcels them
 * as nested Parcelables. writeToParcel writes each child with writeParcelable, which also records
 * the child's class name. The Parcel constructor reads them back in the same order, using
 * MessageExtraModel's class loader so the child's CREATOR can be found. CREATOR builds instances
 * through that constructor. Each Parcelable method first defers to a static MethodTrampoline whose
 * PatchSettings can supply the result.
 */
package com.norvarel.open.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class MessageExtraBigModel implements Parcelable {
    public static MethodTrampoline sMethodTrampoline;

    @SerializedName("attrs_from")
    public MessageExtraModel sendExtraModel;//送方额外扩展

    @SerializedName("attrs_to")
    public MessageExtraModel receiveExtraModel;//收方额外扩展

    @Override
    public int describeContents() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if(methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 4932, this, new Object[0], Integer.TYPE);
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
            PatchSettings patchSettings = methodTrampoline.invoke(1, 4933, this, new Object[] { dest, new Integer(flags) }, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async)
                return;
        }
        // A null child is written as a null class name and comes back as null from readParcelable,
        // so either side may be absent. The flags value is passed on unchanged to each child's own
        // writeToParcel.
        dest.writeParcelable(this.sendExtraModel, flags);
        dest.writeParcelable(this.receiveExtraModel, flags);
    }

    public MessageExtraBigModel() {
    }

    protected MessageExtraBigModel(Parcel in) {
        // readParcelable finds the CREATOR by the stored class name, so it needs a loader that can
        // see MessageExtraModel. The cast assumes the stored object is of that type.
        this.sendExtraModel = (MessageExtraModel) in.readParcelable(MessageExtraModel.class.getClassLoader());
        this.receiveExtraModel = (MessageExtraModel)in.readParcelable(MessageExtraModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<MessageExtraBigModel> CREATOR = new Parcelable.Creator() {
        // Its own static field, independent of the outer class's sMethodTrampoline.
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public Object createFromParcel(Parcel source) {
            return readMessageExtraBigModel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newMessageExtraBigModelArray(size);
        }

        public MessageExtraBigModel readMessageExtraBigModel(Parcel parcel) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchSettings = methodTrampoline.invoke(1, 4934, this, new Object[]{parcel}, MessageExtraBigModel.class);
                if (patchSettings.skipCheck && !patchSettings.async)
                    return (MessageExtraBigModel)patchSettings.payload;
            }
            // Adding a field means changing writeToParcel and this constructor together, because
            // this fallback is the only read path.
            return new MessageExtraBigModel(parcel);
        }

        public MessageExtraBigModel[] newMessageExtraBigModelArray(int size) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchSettings = methodTrampoline.invoke(1, 4935, this, new Object[] { new Integer(size) }, MessageExtraBigModel[].class);
                if (patchSettings.skipCheck && !patchSettings.async)
                    return (MessageExtraBigModel[])patchSettings.payload;
            }
            return new MessageExtraBigModel[size];
        }
    };
}
