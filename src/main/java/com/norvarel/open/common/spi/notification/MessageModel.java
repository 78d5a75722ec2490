/*
 * Carries one notification message (id, title, content, jump and icon URLs, and an optional medal
 * dialog model), which Gson fills from JSON and Android Parcel copies between components.
 * writeToParcel and the Parcel constructor form a pair, because the constructor reads the fields
 * in exactly the order they are written. Any new field must go in at the same position in both.
 * Every method except the Parcel constructor first consults a static MethodTrampoline. When the
 * returned PatchSettings has skipCheck set and async clear, the method returns its payload instead
 * of running its own body.
 */
package com.norvarel.open.common.spi.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.open.common.model.MedalDialogModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class MessageModel implements Parcelable {
    /**
     * Holds whatever MethodTrampoline has been assigned, since the field is public. While it is
     * null, every guarded method runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 5222, this, new Object[]{dest, new Integer(flags)}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.jumpUrl);
        dest.writeString(this.iconUrl);
        // writeParcelable records the nested model's class, so the constructor below reads it back
        // with MedalDialogModel's own class loader, which can resolve that class.
        dest.writeParcelable(this.medalDialogModel, flags);
    }

    public MessageModel() {
    }

    protected MessageModel(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.jumpUrl = in.readString();
        this.iconUrl = in.readString();
        this.medalDialogModel = in.readParcelable(MedalDialogModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<MessageModel> CREATOR = new Parcelable.Creator<MessageModel>() {
        // This is a separate field from the outer class's sMethodTrampoline, so setting one does
        // not affect the other.
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public MessageModel createFromParcel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 5223, this, new Object[]{source}, MessageModel.class);
                if (patch.skipCheck && !patch.async) {
                    return (MessageModel) patch.payload;
                }
            }
            return new MessageModel(source);
        }

        @Override
        public MessageModel[] newArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 5224, this, new Object[]{new Integer(size)}, MessageModel[].class);
                if (patch.skipCheck && !patch.async) {
                    return (MessageModel[]) patch.payload;
                }
            }
            return new MessageModel[size];
        }
    };

    public String id;//消息表示
    public String title;//标题
    public String content;//内容
    @SerializedName("jump_url")
    public String jumpUrl;//跳转链接
    @SerializedName("icon")
    public String iconUrl;//消息图标
    @SerializedName("medal")
    public MedalDialogModel medalDialogModel;

    @Override
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 5221, this, new Object[0], int.class);
            if (patch.skipCheck && !patch.async) {
                return (Integer) patch.payload;
            }
        }

        return 0;
    }
}
