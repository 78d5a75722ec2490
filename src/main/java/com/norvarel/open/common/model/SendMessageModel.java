/*
 * Carries a gift object and a message text through an Android Parcel and rebuilds them on the
 * receiving side. Every method follows one hook pattern. If the static MethodTrampoline is set and
 * its PatchSettings say skipCheck without async, the payload is used instead of running the body.
 * CREATOR routes both of its framework callbacks through typed helpers guarded by the creator's
 * own hook. The write path and the Parcel constructor share a fixed order: gift first, then text.
 */
package com.norvarel.open.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class SendMessageModel implements Parcelable {

    /**
     * createFromParcel and newArray only forward to the helpers, so intercepting a helper covers
     * the framework entry point too.
     */
    public static final Creator<SendMessageModel> CREATOR = new Creator() {
        // The creator has its own patch hook, separate from the model's
        public static MethodTrampoline sMethodTrampoline;

        // Without a hook result, this delegates to the protected constructor, which reads the gift
        // and then the text.
        public SendMessageModel readSendMessageModel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline
                        .invoke(1, 4958, this, new Object[]{source}, SendMessageModel.class);
                if (settings.skipCheck && !settings.async) {
                    return (SendMessageModel) settings.payload;
                }
            }

            return new SendMessageModel(source);
        }

        public SendMessageModel[] newSendMessageModelArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline
                        .invoke(1, 4959, this, new Object[]{size}, SendMessageModel[].class);
                if (settings.skipCheck && !settings.async) {
                    return (SendMessageModel[]) settings.payload;
                }
            }

            // The array is returned with all slots null.
            return new SendMessageModel[size];
        }

        public Object createFromParcel(Parcel parcel) {
            return this.readSendMessageModel(parcel);
        }

        public Object[] newArray(int size) {
            return this.newSendMessageModelArray(size);
        }
    };
    public GiftModel giftModel;//礼物model
    public String messageContent;//消息内容
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Reports 0 flattened file descriptors unless the hook supplies an Integer.
     */
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 4956, this, new Object[0], Integer.TYPE);
            if (settings.skipCheck && !settings.async) {
                return ((Integer) settings.payload).intValue();
            }
        }

        return 0;
    }

    /**
     * flags is forwarded to the nested GiftModel, so it is written under the same flags as its
     * parent.
     */
    public void writeToParcel(Parcel out, int flags) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline
                    .invoke(1, 4957, this, new Object[]{out, flags}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        // writeParcelable records the object's class name before its data. A null giftModel writes
        // a null marker that reads back as null.
        out.writeParcelable(this.giftModel, flags);
        // A null messageContent is written as null and restored as null by readString.
        out.writeString(this.messageContent);
    }

    public SendMessageModel() {
    }

    protected SendMessageModel(Parcel in) {
        // GiftModel's class loader lets readParcelable resolve the class name stored in the
        // Parcel. The gift must be read before the text, mirroring writeToParcel.
        this.giftModel = (GiftModel) in.readParcelable(GiftModel.class.getClassLoader());
        this.messageContent = in.readString();
    }
}
