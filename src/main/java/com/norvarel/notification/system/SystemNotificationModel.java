/*
 * Data model for one system notification message that Gson fills from JSON, with snake_case keys
 * mapped by annotations, and that travels as a Parcelable. writeToParcel and the Parcel
 * constructor walk the same ten fields in the same order.
 */
package com.norvarel.notification.system;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SystemNotificationModel implements Parcelable {
    //消息id
    @SerializedName("msg_id")
    public int msgId;

    /**
     * Unannotated, so Gson reads it from the key app; state, device, content and type likewise use
     * their field names as keys.
     */
    public int app;

    //发送者id
    @SerializedName("from_uid")
    public String fromUid;

    @SerializedName("session_id")
    public String sessionId;

    //操作状态
    public int state;

    //设备类型
    public String device;

    //接收者id
    @SerializedName("to_uid")
    public String toUid;

    @SerializedName("client_msg_id")
    public String clientMsgId;

    //内容
    public String content;

    //消息类型
    public int type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added here must be read at the same point in the Parcel constructor, or every
        // value after it is misread.
        dest.writeInt(this.msgId);
        dest.writeInt(this.app);
        dest.writeString(this.fromUid);
        dest.writeString(this.sessionId);
        dest.writeInt(this.state);
        dest.writeString(this.device);
        dest.writeString(this.toUid);
        dest.writeString(this.clientMsgId);
        dest.writeString(this.content);
        dest.writeInt(this.type);
    }

    public SystemNotificationModel() {
    }

    protected SystemNotificationModel(Parcel in) {
        this.msgId = in.readInt();
        this.app = in.readInt();
        this.fromUid = in.readString();
        this.sessionId = in.readString();
        this.state = in.readInt();
        this.device = in.readString();
        this.toUid = in.readString();
        this.clientMsgId = in.readString();
        this.content = in.readString();
        this.type = in.readInt();
    }

    /**
     * Android uses this to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<SystemNotificationModel> CREATOR = new Parcelable.Creator<SystemNotificationModel>() {
        @Override
        public SystemNotificationModel createFromParcel(Parcel source) {
            return new SystemNotificationModel(source);
        }

        @Override
        public SystemNotificationModel[] newArray(int size) {
            return new SystemNotificationModel[size];
        }
    };
}
