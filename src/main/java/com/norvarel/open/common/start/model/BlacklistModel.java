/*
 * Holds a list of disabled URL strings taken from the JSON key disable_urls. Parcel's string-list
 * calls carry it across component boundaries. Each method except the Parcel constructor first
 * checks the static MethodTrampoline and returns the PatchSettings payload when skipCheck is set
 * and async is clear.
 */
package com.norvarel.open.common.start.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

public class BlacklistModel implements Parcelable {
    public static MethodTrampoline sMethodTrampoline;

    public BlacklistModel() {
    }

    //web黑名单
    @SerializedName("disable_urls")
    public List<String> x5Blacklist;

    @Override
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 5248, this, new Object[0], int.class);
            if (patch.skipCheck && !patch.async) {
                return (Integer) patch.payload;
            }
        }

        // Returns 0 because a string list carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 5249, this, new Object[]{dest, new Integer(flags)}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // A null list is written with a length of -1 and an empty list with a length of 0, so the
        // reader can tell the two apart.
        dest.writeStringList(this.x5Blacklist);
    }

    protected BlacklistModel(Parcel in) {
        // Yields an ArrayList whatever List type was written, or null when a null list was
        // written. A null list and an empty list each come back as they went out.
        this.x5Blacklist = in.createStringArrayList();
    }

    /**
     * Android looks up this static field by name to rebuild instances, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<BlacklistModel> CREATOR = new Creator<BlacklistModel>() {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public BlacklistModel createFromParcel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 5250, this, new Object[]{source}, BlacklistModel.class);
                if (patch.skipCheck && !patch.async) {
                    return (BlacklistModel) patch.payload;
                }
            }
            return new BlacklistModel(source);
        }

        @Override
        public BlacklistModel[] newArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 5251, this, new Object[]{new Integer(size)}, BlacklistModel[].class);
                if (patch.skipCheck && !patch.async) {
                    return (BlacklistModel[]) patch.payload;
                }
            }
            return new BlacklistModel[size];
        }
    };
}
