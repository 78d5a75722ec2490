/*
 * Moves an ad's description, image width, image height and image URL through an Android Parcel.
 * Each method first offers its call to the static MethodTrampoline. When the returned
 * PatchSettings have skipCheck set and async clear, the payload becomes the result; otherwise the
 * plain body runs. The only constructor is protected and reads from a Parcel, so code outside this
 * package or its subclasses obtains instances through CREATOR. Serialization relies on writing and
 * reading string, int, int, string in one fixed order.
 */
package com.norvarel.open.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class TaskFeedAdModel implements Parcelable {

    /**
     * The creator's framework callbacks forward to typed helpers, each guarded by the creator's
     * own hook before falling back to plain construction.
     */
    public static final Creator<TaskFeedAdModel> CREATOR = new Creator() {
        // The creator has its own patch hook, separate from the model's
        public static MethodTrampoline sMethodTrampoline;

        // With no hook result, this calls the protected constructor, which consumes the four
        // values in write order.
        public TaskFeedAdModel readTaskFeedAdModel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline
                        .invoke(1, 4962, this, new Object[]{source}, TaskFeedAdModel.class);
                if (settings.skipCheck && !settings.async) {
                    return (TaskFeedAdModel) settings.payload;
                }
            }

            return new TaskFeedAdModel(source);
        }

        // With no hook result, this returns an array of the requested size with every element
        // null.
        public TaskFeedAdModel[] newTaskFeedAdModelArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline
                        .invoke(1, 4963, this, new Object[]{size}, TaskFeedAdModel[].class);
                if (settings.skipCheck && !settings.async) {
                    return (TaskFeedAdModel[]) settings.payload;
                }
            }

            return new TaskFeedAdModel[size];
        }

        public Object createFromParcel(Parcel parcel) {
            return this.readTaskFeedAdModel(parcel);
        }

        public Object[] newArray(int size) {
            return this.newTaskFeedAdModelArray(size);
        }
    };
    public String adDescription;
    public int adImageWidth;
    public int adImageHeight;
    public String adImageUrl;
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Returns 0, so no file descriptors are declared, unless the hook returns an Integer payload.
     */
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 4960, this, new Object[0], Integer.TYPE);
            if (settings.skipCheck && !settings.async) {
                return ((Integer) settings.payload).intValue();
            }
        }

        return 0;
    }

    /**
     * A hook answer with skipCheck true and async false ends the call before any field is written,
     * leaving the Parcel untouched.
     */
    public void writeToParcel(Parcel out, int flags) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline
                    .invoke(1, 4961, this, new Object[]{out, flags}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        // The order is fixed as description, width, height, URL. For example, width 720 and height
        // 1280 come back swapped as 1280 and 720 if the constructor reads them in the opposite
        // order.
        out.writeString(this.adDescription);
        out.writeInt(this.adImageWidth);
        out.writeInt(this.adImageHeight);
        out.writeString(this.adImageUrl);
    }

    /**
     * Each read must mirror the matching write in type and position. A null description or URL
     * round-trips as null through readString.
     */
    protected TaskFeedAdModel(Parcel in) {
        this.adDescription = in.readString();
        this.adImageWidth = in.readInt();
        this.adImageHeight = in.readInt();
        this.adImageUrl = in.readString();
    }
}
