/*
 * Wraps one chat Msg for the message detail list, telling the multi-type adapter which of four row
 * styles to use and letting the wrapper travel through a Parcel. getItemType combines the message
 * type code with isMine, which compares the sender uid with the logged-in user id. writeToParcel
 * and the Parcel constructor must stay in step: msg as a Serializable, then positionInList. Each
 * method first offers its call to a static trampoline and returns that trampoline's payload when
 * skipCheck is set and async is clear.
 */
package com.norvarel.notification.messageDetail;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.brinotia.innotechchat.data.Msg;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 消息详情模型
 *
 * 用于表示消息详情页的单条消息，区分文本、礼物等不同类型。
 * 实现了 Parcelable。
 *
 * 主要功能：
 * - 封装消息对象（msg）
 * - 判断消息是否为本人发送
 * - 根据消息类型和本人状态计算显示样式（文本、礼物）
 */
public class MessageDetailModel implements Parcelable, MultiItemEntity {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * 行数据的类型分类 - 用于区分不同的展示样式
     */
    public static final int TYPE_TEXT_MY = 0;       // 本人发送的文本消息
    /**
     * getItemType returns one of these four values. Value 0 also serves as the fallback for a null
     * msg or an unknown type code.
     */
    public static final int TYPE_TEXT_OTHER = 1;    // 对方发送的文本消息
    public static final int TYPE_GIFT_MY = 2;       // 本人发送的礼物消息
    public static final int TYPE_GIFT_OTHER = 3;    // 对方发送的礼物消息

    /**
     * createFromParcel and newArray delegate to readFromParcel and newModelArray, which hold the
     * trampoline checks. This anonymous creator has its own trampoline field, separate from the
     * model's.
     */
    public static final Parcelable.Creator<MessageDetailModel> CREATOR = new Parcelable.Creator() {
        public static MethodTrampoline sMethodTrampoline;

        /**
         * 从 Parcel 反序列化 MessageDetailModel
         *
         * @param source 数据来源 Parcel
         * @return 返回构造后的 MessageDetailModel
         */
        public MessageDetailModel readFromParcel(Parcel source) {
            // 使用热修复补丁拦截方法执行
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings settings = methodTrampoline.invoke(1, 3182, this, new Object[]{source}, MessageDetailModel.class);
                if (settings.skipCheck && !settings.async) {
                    // When the call is skipped, the payload is cast to the model type and returned
                    // instead of reading the Parcel.
                    return (MessageDetailModel) settings.payload;
                }
            }
            // Reading goes through the protected Parcel constructor, so the field order there
            // decides what this creator can read.
            return new MessageDetailModel(source);
        }

        /**
         * 创建 MessageDetailModel 数组
         *
         * @param size 数组大小
         * @return 新建数组
         */
        public MessageDetailModel[] newModelArray(int size) {
            // 使用热修复补丁拦截方法执行
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings settings = methodTrampoline.invoke(1, 3183, this, new Object[]{size}, MessageDetailModel[].class);
                if (settings.skipCheck && !settings.async) {
                    return (MessageDetailModel[]) settings.payload;
                }
            }
            // The returned array has size slots, all null.
            return new MessageDetailModel[size];
        }

        /**
         * 从 Parcel 反序列化对象
         *
         * @param source 数据来源 Parcel
         * @return 返回构造后的对象
         */
        @Override
        public Object createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        /**
         * 创建对象数组
         *
         * @param size 数组大小
         * @return 新建数组
         */
        @Override
        public Object[] newArray(int size) {
            return newModelArray(size);
        }
    };

    /**
     * 消息实体
     */
    public Msg msg;

    /**
     * 该消息在列表中的位置
     * 默认为 -1 - 表示未设置
     */
    public int positionInList = -1;

    /**
     * 无参构造函数
     */
    public MessageDetailModel() {
    }

    /**
     * 构造函数
     *
     * @param msg 消息实体
     */
    public MessageDetailModel(Msg msg) {
        this.msg = msg;
    }

    /**
     * Parcel 构造函数：从 Parcel 中还原数据
     *
     * @param source 数据来源 Parcel
     */
    protected MessageDetailModel(Parcel source) {
        // Reads happen in the order writeToParcel writes: msg first, then positionInList. A null
        // msg comes back as null, and the stored position replaces the -1 default.
        this.msg = (Msg) source.readSerializable();
        this.positionInList = source.readInt();
    }

    /**
     * 获取条目类型 - 用于 Adapter 展示判断
     *
     * @return 条目类型
     */
    @Override
    public int getItemType() {
        // 使用热修复补丁拦截方法执行
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 3178, this, new Object[0], Integer.TYPE);
            if (settings.skipCheck && !settings.async) {
                return (Integer) settings.payload;
            }
        }

        // Example: a type 102 msg sent by the logged-in user gives TYPE_GIFT_MY (2), and from
        // anyone else it gives TYPE_GIFT_OTHER (3). Type 101 gives 0 or 1 the same way. A null msg
        // returns 0 before isMine is consulted, and any other type code gives 0 whoever sent it.
        if (msg == null) {
            return TYPE_TEXT_MY;
        }

        boolean isMine = isMine();

        // 101：文本消息，102：礼物消息
        if (msg.getType() == 101) {
            return isMine ? TYPE_TEXT_MY : TYPE_TEXT_OTHER;
        } else if (msg.getType() == 102) {
            return isMine ? TYPE_GIFT_MY : TYPE_GIFT_OTHER;
        } else {
            return TYPE_TEXT_MY;
        }
    }

    /**
     * 判断该消息是否属于本人发送
     *
     * @return true 表示本人发送，false 表示对方发送
     */
    public boolean isMine() {
        // 使用热修复补丁拦截方法执行
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 3179, this, new Object[0], Boolean.TYPE);
            if (settings.skipCheck && !settings.async) {
                return (Boolean) settings.payload;
            }
        }

        if (this.msg == null) {
            return false;
        }
        // TextUtils.equals treats two nulls as equal, so a msg with no from_uid counts as mine if
        // getUserId also returns null.
        return TextUtils.equals(this.msg.getFrom_uid(), LoginHelper.getUserId());
    }

    /**
     * 将当前对象序列化到 Parcel 中
     *
     * @param dest  目标 Parcel
     * @param flags 写入标志
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 使用热修复补丁拦截方法执行
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 3181, this, new Object[]{dest, flags}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // The write order here must match the reads in the Parcel constructor, or positionInList
        // would be read from the wrong place.
        dest.writeSerializable(this.msg);
        dest.writeInt(this.positionInList);
    }

    /**
     * 内容描述标志 - 默认返回 0
     *
     * @return 内容描述标志
     */
    @Override
    public int describeContents() {
        // 使用热修复补丁拦截方法执行
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 3180, this, new Object[0], Integer.TYPE);
            if (settings.skipCheck && !settings.async) {
                return (Integer) settings.payload;
            }
        }
        // A value of 0 means the written contents carry no file descriptors.
        return 0;
    }
}
