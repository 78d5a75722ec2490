/*
 * Wraps the list of close friends found under the JSON key list and passes it through a Parcel as
 * a typed list of CloseFriendModel. writeToParcel writes the list with writeTypedList, and the
 * Parcel constructor rebuilds it with createTypedArrayList using CloseFriendModel.CREATOR. Each
 * element's layout therefore comes from CloseFriendModel's own write and read order. As in that
 * class, writeToParcel, describeContents and the CREATOR methods return early when a set
 * sMethodTrampoline gives skipCheck true and async false.
 */
package com.torletor.conversation.closefriends.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;

/**
 * 关心好友列表
 * 包裹类
 */
public class CloseFriendsResponseModel implements Parcelable {
    public static MethodTrampoline sMethodTrampoline;

    @SerializedName("list")
    public ArrayList<CloseFriendModel> closeFriendModels;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 13550, this, new Object[]{dest, new Integer(flags)}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        // writeTypedList accepts a null list and records it as null, so createTypedArrayList reads
        // it back as null rather than as an empty list.
        dest.writeTypedList(this.closeFriendModels);
    }

    public CloseFriendsResponseModel() {
    }

    protected CloseFriendsResponseModel(Parcel in) {
        // Each element is rebuilt through CloseFriendModel.CREATOR, whose read order has to match
        // how the elements were written.
        this.closeFriendModels = in.createTypedArrayList(CloseFriendModel.CREATOR);
    }

    @Override
    public int describeContents(){
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 13549, this, new Object[0], Integer.TYPE);
            if (result.skipCheck && !result.async) return ((Integer) result.payload).intValue();
        }
        return 0;
    }

    public static final Creator<CloseFriendsResponseModel> CREATOR = new Creator<CloseFriendsResponseModel>(){
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public CloseFriendsResponseModel createFromParcel(Parcel source){
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 13551, this, new Object[]{source}, CloseFriendsResponseModel.class);
                if (result.skipCheck && !result.async) return (CloseFriendsResponseModel) result.payload;
            }
            return new CloseFriendsResponseModel(source);
        }

        @Override
        public CloseFriendsResponseModel[] newArray(int size){
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 13552, this, new Object[]{new Integer(size)}, CloseFriendsResponseModel[].class);
                if (result.skipCheck && !result.async) return (CloseFriendsResponseModel[]) result.payload;
            }
            return new CloseFriendsResponseModel[size];
        }

    };
}
