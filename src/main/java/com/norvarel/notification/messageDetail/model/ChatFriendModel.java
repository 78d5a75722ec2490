/*
 * Extends the user information model with one integer that Gson reads from the key
 * pay_min_dia_chat_type_text, and carries that integer through a Parcel after the parent's fields.
 */
package com.norvarel.notification.messageDetail.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.norvarel.open.common.model.user.UserInformationModel;

public class ChatFriendModel extends UserInformationModel {

    @SerializedName("pay_min_dia_chat_type_text")
    public int chatNeedPayDiamond;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's fields and read after super(in) in the Parcel constructor;
        // the two orders must match or every later value shifts.
        dest.writeInt(this.chatNeedPayDiamond);
    }

    protected ChatFriendModel(Parcel in) {
        super(in);
        this.chatNeedPayDiamond = in.readInt();
    }

    public static final Creator<ChatFriendModel> CREATOR = new Creator<ChatFriendModel>() {
        @Override
        public ChatFriendModel createFromParcel(Parcel source) {
            return new ChatFriendModel(source);
        }

        @Override
        public ChatFriendModel[] newArray(int size) {
            return new ChatFriendModel[size];
        }
    };
}
