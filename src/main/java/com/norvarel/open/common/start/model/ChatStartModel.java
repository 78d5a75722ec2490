/*
 * Holds chat start settings as eight ints: chat and IM type ids, a minimum diamond amount, earned
 * coins, reply, payment-skip and notify settings, and a notify type id. Gson fills each one from
 * its snake_case JSON key. writeToParcel and the Parcel constructor move all eight in declaration
 * order. Each method except the Parcel constructor defers to the static MethodTrampoline when its
 * PatchSettings has skipCheck set and async clear.
 */
package com.norvarel.open.common.start.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class ChatStartModel implements Parcelable {
    public static MethodTrampoline sMethodTrampoline;

    public ChatStartModel() {
    }

    /**
     * Gson builds the object through the public no-argument constructor, so a key missing from the
     * JSON leaves its int at Java's default 0.
     */
    @SerializedName("chat_type_id")
    public int chatTypeId;
    @SerializedName("im_type")
    public int imType;
    @SerializedName("pay_min_diamond")
    public int payMinDiamond;
    @SerializedName("earn_coins")
    public int earnCoins;
    @SerializedName("need_ship_reply")
    public int needShipReply;//单向回复
    @SerializedName("no_need_pay")
    public int noNeedPay;//是否跳过付费
    @SerializedName("need_notify")
    public int needNotify;//是否需要通知
    @SerializedName("chat_type_notify_id")//通知类型
    public int chatTypeNotifyId;

    @Override
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 5252, this, new Object[0], int.class);
            if (patch.skipCheck && !patch.async) {
                return (Integer) patch.payload;
            }
        }

        // Returns 0 because only ints are written, so there are no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 5253, this, new Object[]{dest, new Integer(flags)}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // All eight values are plain ints written in one fixed order, and the reader checks no
        // types. A field written at a different position than it is read would land silently in
        // another field. For example, swapping imType and chatTypeId here alone would put the chat
        // type id into imType.
        dest.writeInt(this.chatTypeId);
        dest.writeInt(this.imType);
        dest.writeInt(this.payMinDiamond);
        dest.writeInt(this.earnCoins);
        dest.writeInt(this.needShipReply);
        dest.writeInt(this.noNeedPay);
        dest.writeInt(this.needNotify);
        dest.writeInt(this.chatTypeNotifyId);
    }

    /**
     * Mirrors writeToParcel read for write, so a field added to the class must be added to both
     * methods at the same position.
     */
    protected ChatStartModel(Parcel in) {
        this.chatTypeId = in.readInt();
        this.imType = in.readInt();
        this.payMinDiamond = in.readInt();
        this.earnCoins = in.readInt();
        this.needShipReply = in.readInt();
        this.noNeedPay = in.readInt();
        this.needNotify = in.readInt();
        this.chatTypeNotifyId = in.readInt();
    }

    public static final Creator<ChatStartModel> CREATOR = new Creator<ChatStartModel>() {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public ChatStartModel createFromParcel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 5254, this, new Object[]{source}, ChatStartModel.class);
                if (patch.skipCheck && !patch.async) {
                    return (ChatStartModel) patch.payload;
                }
            }
            return new ChatStartModel(source);
        }

        @Override
        public ChatStartModel[] newArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 5255, this, new Object[]{new Integer(size)}, ChatStartModel[].class);
                if (patch.skipCheck && !patch.async) {
                    return (ChatStartModel[]) patch.payload;
                }
            }
            return new ChatStartModel[size];
        }
    };
}
