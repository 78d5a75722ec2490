/*
 * Plain data holder for one share request: a type code plus the text and URLs that
 * ShareServiceImpl reads. It is Parcelable so it can travel in a Parcel. writeToParcel and the
 * Parcel constructor must keep the same field order, and CREATOR rebuilds instances through that
 * constructor. Each parcel method can be replaced by its trampoline's payload when the returned
 * settings have skipCheck true and async false.
 */
package com.norvarel.open.common.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class ShareModel implements Parcelable {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * 分享文字
     */
    public static final int SHARE_TYPE_TEXT = 1;
    /**
     * 分享图片
     */
    public static final int SHARE_TYPE_IMAGE = 2;
    /**
     * 分享视频
     */
    public static final int SHARE_TYPE_VIDEO = 3;
    /**
     * 分享链接
     */
    public static final int SHARE_TYPE_LINK = 4;

    /**
     * Holds one of the SHARE_TYPE_ constants. The no-arg constructor leaves it at 0, which matches
     * none of them, so ShareServiceImpl loads the image but sends nothing.
     */
    public int shareType;

    public String title;
    public String description;
    public String imageUrl;
    public String shareLinkUrl;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 5175, this, new Object[]{dest, flags}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // The write order is the int, then title, description, imageUrl and shareLinkUrl.
        // ShareModel(Parcel) reads in exactly this order, and swapping any two writes would put
        // values into the wrong fields.
        dest.writeInt(this.shareType);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.imageUrl);
        dest.writeString(this.shareLinkUrl);
    }

    @Override
    public int describeContents() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 5174, this, new Object[0], int.class);
            if (settings.skipCheck && !settings.async) {
                return (Integer) settings.payload;
            }
        }
        return 0;
    }

    public ShareModel() {
    }

    protected ShareModel(Parcel in) {
        this.shareType = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.imageUrl = in.readString();
        this.shareLinkUrl = in.readString();
    }

    public static final Creator<ShareModel> CREATOR = new Creator<ShareModel>() {
        // This field is separate from ShareModel.sMethodTrampoline and only governs readModel and
        // newModelArray.
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public ShareModel createFromParcel(Parcel source) {
            // Both Creator callbacks delegate to public helpers, so each one gets its own
            // trampoline check.
            return readModel(source);
        }

        @Override
        public ShareModel[] newArray(int size) {
            return newModelArray(size);
        }

        public ShareModel readModel(Parcel source) {
            if (sMethodTrampoline != null) {
                PatchSettings settings = sMethodTrampoline.invoke(1, 5176, this, new Object[]{source}, ShareModel.class);
                if (settings.skipCheck && !settings.async) {
                    return (ShareModel) settings.payload;
                }
            }
            return new ShareModel(source);
        }

        public ShareModel[] newModelArray(int size) {
            if (sMethodTrampoline != null) {
                PatchSettings settings = sMethodTrampoline.invoke(1, 5177, this, new Object[]{size}, ShareModel[].class);
                if (settings.skipCheck && !settings.async) {
                    return (ShareModel[]) settings.payload;
                }
            }
            return new ShareModel[size];
        }
    };
}
