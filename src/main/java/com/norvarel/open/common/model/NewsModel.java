/*
 * Describes one news item by type, ids, content link and page of origin, and parcels its five
 * strings in declaration order. writeToParcel writes them, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same sequence. The TYPE_ constants give string values
 * for the type field. Nothing in this class checks type against them, so any string is carried as
 * is. Each Parcelable method first offers its call to a static MethodTrampoline whose
 * PatchSettings may supply the result instead.
 */
package com.norvarel.open.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class NewsModel implements Parcelable {

    public static final String TYPE_SMALL_VIDEO_NATIVE = "smallVideoNative";
    public static final String TYPE_SMALL_VIDEO_WEB = "smallVideoWeb";
    public static final String TYPE_IMAGE = "image";
    /**
     * Left null, every Parcelable method uses its plain body. CREATOR has its own separate field
     * with this name.
     */
    public static MethodTrampoline sMethodTrampoline;


    public String type;//smallVideoNative smallVideoWeb image

    public String newsId;

    public String uniqueMd5;//唯一ID

    public String contentUrl;

    public String pageFrom;

    @Override
    public int describeContents() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if(methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 4940, this, new Object[0], Integer.TYPE);
            if(patchSettings.skipCheck && !patchSettings.async) {
                return ((Integer)patchSettings.payload).intValue();
            }
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 4941, this, new Object[] { dest, new Integer(flags) }, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async)
                return;
        }
        // Any of the five may be null: writeString records a null entry and readString returns
        // null for it, so null survives the round trip.
        dest.writeString(this.type);
        dest.writeString(this.newsId);
        dest.writeString(this.uniqueMd5);
        dest.writeString(this.contentUrl);
        dest.writeString(this.pageFrom);
    }

    public NewsModel() {
    }

    /**
     * The read order must stay type, newsId, uniqueMd5, contentUrl, pageFrom to match
     * writeToParcel. Since all are strings, a mismatch swaps values silently rather than throwing.
     */
    protected NewsModel(Parcel in) {
        this.type = in.readString();
        this.newsId = in.readString();
        this.uniqueMd5 = in.readString();
        this.contentUrl = in.readString();
        this.pageFrom = in.readString();
    }

    public static final Parcelable.Creator<NewsModel> CREATOR = new Creator() {
        // Independent of NewsModel.sMethodTrampoline. The helpers below check only this field.
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public Object createFromParcel(Parcel source) {
            return readNewsModel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newNewsModelArray(size);
        }

        public NewsModel readNewsModel(Parcel parcel) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchSettings = methodTrampoline.invoke(1, 4942, this, new Object[]{parcel}, NewsModel.class);
                if (patchSettings.skipCheck && !patchSettings.async)
                    return (NewsModel)patchSettings.payload;
            }
            // Falls back to the Parcel constructor when no patch result is taken.
            return new NewsModel(parcel);
        }

        public NewsModel[] newNewsModelArray(int size) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchSettings = methodTrampoline.invoke(1, 4943, this, new Object[] { new Integer(size) }, NewsModel[].class);
                // A patch must return a NewsModel[] here, or the cast throws.
                if (patchSettings.skipCheck && !patchSettings.async)
                    return (NewsModel[])patchSettings.payload;
            }
            return new NewsModel[size];
        }
    };
}
