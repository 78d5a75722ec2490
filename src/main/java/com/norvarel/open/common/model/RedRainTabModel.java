/*
 * Moves three int values (allTime, leftTime, isFromVideo) into and out of an Android Parcel. Each
 * method first checks the static MethodTrampoline for its class. If one is set and the
 * PatchSettings it returns have skipCheck true and async false, the payload replaces the method's
 * own result. Otherwise the normal body runs. A Parcel stores bare ints with no field names, so
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.norvarel.open.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class RedRainTabModel implements Parcelable {

    /**
     * A raw Creator whose createFromParcel and newArray delegate to the typed helpers below, so
     * the creator's own hook can intercept both paths.
     */
    public static final Creator<RedRainTabModel> CREATOR = new Creator() {
        // The creator has its own patch hook, separate from the model's
        public static MethodTrampoline sMethodTrampoline;

        // Builds one model by handing the Parcel to the protected constructor, unless the hook
        // supplies the instance instead.
        public RedRainTabModel readRedRainTabModel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline
                        .invoke(1, 4954, this, new Object[]{source}, RedRainTabModel.class);
                // When async is true, the hook has already been invoked but its payload is
                // ignored, and the normal body still runs.
                if (settings.skipCheck && !settings.async) {
                    return (RedRainTabModel) settings.payload;
                }
            }

            return new RedRainTabModel(source);
        }

        public RedRainTabModel[] newRedRainTabModelArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline
                        .invoke(1, 4955, this, new Object[]{size}, RedRainTabModel[].class);
                if (settings.skipCheck && !settings.async) {
                    return (RedRainTabModel[]) settings.payload;
                }
            }

            // Every slot of the new array starts as null.
            return new RedRainTabModel[size];
        }

        public Object createFromParcel(Parcel parcel) {
            return this.readRedRainTabModel(parcel);
        }

        public Object[] newArray(int size) {
            return this.newRedRainTabModelArray(size);
        }
    };
    public int allTime;
    public int leftTime;
    public int isFromVideo; //是否是视频奖励
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Returns 0, meaning no file descriptors are flattened, unless the hook answers first.
     */
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 4952, this, new Object[0], Integer.TYPE);
            if (settings.skipCheck && !settings.async) {
                // The payload must be an Integer here; any other type throws ClassCastException,
                // and null throws NullPointerException on unboxing.
                return ((Integer) settings.payload).intValue();
            }
        }

        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline
                    .invoke(1, 4953, this, new Object[]{out, flags}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        // The order allTime, leftTime, isFromVideo must match the reads in the Parcel constructor.
        // Swapping two writes would silently swap their values on the other side.
        out.writeInt(this.allTime);
        out.writeInt(this.leftTime);
        out.writeInt(this.isFromVideo);
    }

    /**
     * Leaves all three fields at 0 for callers that fill them directly.
     */
    public RedRainTabModel() {
    }

    protected RedRainTabModel(Parcel in) {
        this.allTime = in.readInt();
        this.leftTime = in.readInt();
        this.isFromVideo = in.readInt();
    }
}
