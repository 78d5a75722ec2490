/*
 * Holds cold-start settings, currently one nested chat-up configuration mapped from the "chat_up"
 * JSON key, and carries it between components as a Parcelable. writeToParcel writes that single
 * field, the protected Parcel constructor reads it back, and CREATOR rebuilds instances and arrays
 * from a Parcel. Every method first asks a static MethodTrampoline; when the returned settings
 * have skipCheck set and async clear, the method returns their payload, or nothing, instead of
 * running its own body.
 */
package com.norvarel.open.common.start.model;


import com.norvarel.qukan.patch.PatchSettings;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;

/**
 * 文 件 名: ColdStartModel
 * 简    述: 启动信息
 */
public class ColdStartModel implements Parcelable {
    /**
     * Null by default, and while null every method runs its own body; each call passes a fixed
     * method number, the receiver, boxed arguments and the expected return type.
     */
    public static MethodTrampoline sMethodTrampoline;
    //聊一聊
    @SerializedName("chat_up")
    public AccostConfigModel accostConfigModel;

    @Override
    public int describeContents() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 5256, this, new Object[0], Integer.TYPE);
            if (result.skipCheck && !result.async) {
                return ((Integer) result.payload).intValue();
            }
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 5257, this, new Object[]{dest, new Integer(flags)}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Must stay in step with the Parcel constructor: one parcelable is written here and one is
        // read there, in the same order.
        dest.writeParcelable(this.accostConfigModel, flags);
    }

    public ColdStartModel() {
    }

    protected ColdStartModel(Parcel in) {
        // AccostConfigModel's class loader lets the nested type be resolved while unparcelling; a
        // null written by writeToParcel comes back as null.
        this.accostConfigModel = in.readParcelable(AccostConfigModel.class.getClassLoader());
    }

    /**
     * Holds its own hook, separate from the outer field, so setting
     * ColdStartModel.sMethodTrampoline does not reroute createFromParcel or newArray.
     */
    public static final Parcelable.Creator<ColdStartModel> CREATOR = new Parcelable.Creator<ColdStartModel>() {
        // the creator has its own trampoline, separate from the model's
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public ColdStartModel createFromParcel(Parcel source) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 5258, this, new Object[]{source}, ColdStartModel.class);
                if (result.skipCheck && !result.async) {
                    return (ColdStartModel) result.payload;
                }
            }
            return new ColdStartModel(source);
        }

        @Override
        public ColdStartModel[] newArray(int size) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 5259, this, new Object[]{new Integer(size)}, ColdStartModel[].class);
                if (result.skipCheck && !result.async) {
                    return (ColdStartModel[]) result.payload;
                }
            }
            return new ColdStartModel[size];
        }
    };
}
