/*
 * Holds the gift list that Gson reads from the JSON key "list" and carries it across a Parcel.
 * writeToParcel writes the list as a typed list, and the Parcel constructor reads it back with
 * GiftModel.CREATOR, so both must keep the same order and form. CREATOR's Android entry points
 * delegate to newArrayOf and parseFromParcel. Each of these can first be answered by a static
 * MethodTrampoline.
 */
package com.norvarel.main.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.open.common.model.GiftModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

public class GiftListModel implements Parcelable {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Gson fills this from the JSON array named "list". It stays null when that key is absent.
     */
    @SerializedName("list")
    public List<GiftModel> giftModelList;

    @Override
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 2874, this, new Object[0], int.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Integer) patchSettings.payload;
            }
        }
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 2875, this, new Object[]{dest, Integer.valueOf(flags)}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // A null list is written as a null marker, and createTypedArrayList reads that back as
        // null.
        dest.writeTypedList(this.giftModelList);
    }

    public GiftListModel() {
    }

    protected GiftListModel(Parcel in) {
        // Reads exactly what writeToParcel wrote. A new field must be written and read at the same
        // position in both.
        this.giftModelList = in.createTypedArrayList(GiftModel.CREATOR);
    }

    public static final Creator<GiftListModel> CREATOR = new Creator<GiftListModel>() {
        public static MethodTrampoline sMethodTrampoline;

        // Backs newArray and returns an array of nulls of the requested length, unless the
        // trampoline supplies one.
        public GiftListModel[] newArrayOf(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchSettings = trampoline.invoke(1, 2877, this, new Object[]{Integer.valueOf(size)}, GiftListModel[].class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (GiftListModel[]) patchSettings.payload;
                }
            }
            return new GiftListModel[size];
        }

        public GiftListModel parseFromParcel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchSettings = trampoline.invoke(1, 2876, this, new Object[]{source}, GiftListModel.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (GiftListModel) patchSettings.payload;
                }
            }
            return new GiftListModel(source);
        }

        @Override
        @SuppressWarnings("unchecked")
        public GiftListModel createFromParcel(Parcel source) {
            // Both Creator entry points delegate to helpers, so the trampoline check in each
            // helper runs for Android's calls too.
            return this.parseFromParcel(source);
        }

        @Override
        public GiftListModel[] newArray(int size) {
            return this.newArrayOf(size);
        }
    };
}
