/*
 * Bundles a chat Msg with two love-value strings and two diamond counts that Gson fills from JSON,
 * and flattens all five into a Parcel and back in one fixed order.
 */
package com.norvarel.notification.messageDetail.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.brinotia.innotechchat.data.Msg;

public class MessageSendModel implements Parcelable {

    public Msg msg;

    @SerializedName("love_val")
    public String loveVal;

    @SerializedName("love_val_desc")
    public String loveValDesc;

    /**
     * Unannotated, so Gson maps this field from the key diamonds.
     */
    public int diamonds;

    @SerializedName("min_diamonds")
    public int minDiamonds;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeSerializable takes a Serializable, so Msg goes through Java serialization; the
        // field order here must match the reads in the Parcel constructor.
        dest.writeSerializable(this.msg);
        dest.writeString(this.loveVal);
        dest.writeString(this.loveValDesc);
        dest.writeInt(this.diamonds);
        dest.writeInt(this.minDiamonds);
    }

    public MessageSendModel() {
    }

    protected MessageSendModel(Parcel in) {
        // readSerializable returns a Serializable, hence the cast back to Msg.
        this.msg = (Msg) in.readSerializable();
        this.loveVal = in.readString();
        this.loveValDesc = in.readString();
        this.diamonds = in.readInt();
        this.minDiamonds = in.readInt();
    }

    public static final Parcelable.Creator<MessageSendModel> CREATOR = new Parcelable.Creator<MessageSendModel>() {
        @Override
        public MessageSendModel createFromParcel(Parcel source) {
            return new MessageSendModel(source);
        }

        @Override
        public MessageSendModel[] newArray(int size) {
            return new MessageSendModel[size];
        }
    };
}
