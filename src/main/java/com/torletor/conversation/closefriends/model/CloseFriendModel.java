/*
 * Holds one close-friend entry parsed from JSON through Gson's SerializedName keys and carries it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor move the
 * four fields in one fixed order, and CREATOR rebuilds objects through that constructor.
 * writeToParcel, describeContents and both CREATOR methods first ask the static sMethodTrampoline
 * when it is set. A result with skipCheck true and async false makes the method return at once,
 * with the result's payload where the method returns a value.
 */
package com.torletor.conversation.closefriends.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 亲密好友列表数据
 */
public class CloseFriendModel implements Parcelable {
    public static MethodTrampoline sMethodTrampoline;

    @SerializedName("friend_uid")
    public String uid;
    @SerializedName("avatar")
    public String headImag;
    @SerializedName("nickname")
    public String nickName;
    @SerializedName("love_val_desc")
    public float chatHot;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 13546, this, new Object[]{dest, new Integer(flags)}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        // The order uid, headImag, nickName, chatHot must match the reads in the Parcel
        // constructor; swapping two writes would shift every later field on read.
        dest.writeString(this.uid);
        dest.writeString(this.headImag);
        dest.writeString(this.nickName);
        dest.writeFloat(this.chatHot);
    }

    public CloseFriendModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them and is reached through
     * CREATOR.createFromParcel.
     */
    protected CloseFriendModel(Parcel in) {
        this.uid = in.readString();
        this.headImag = in.readString();
        this.nickName = in.readString();
        this.chatHot = in.readFloat();
    }

    @Override
    public int describeContents(){
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 13545, this, new Object[0], Integer.TYPE);
            if (result.skipCheck && !result.async) return ((Integer) result.payload).intValue();
        }
        return 0;
    }

    public static final Creator<CloseFriendModel> CREATOR = new Creator<CloseFriendModel>(){
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public CloseFriendModel createFromParcel(Parcel source){
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 13547, this, new Object[]{source}, CloseFriendModel.class);
                if (result.skipCheck && !result.async) return (CloseFriendModel) result.payload;
            }
            return new CloseFriendModel(source);
        }

        @Override
        public CloseFriendModel[] newArray(int size){
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 13548, this, new Object[]{new Integer(size)}, CloseFriendModel[].class);
                if (result.skipCheck && !result.async) return (CloseFriendModel[]) result.payload;
            }
            return new CloseFriendModel[size];
        }

    };
}
