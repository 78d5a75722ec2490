/*
 * Wraps an IBinder so it can travel inside a Parcel or Bundle as a Parcelable. writeToParcel
 * writes the binder as a strong binder reference and CREATOR rebuilds a wrapper by reading it
 * back, so the receiving process gets an IBinder it can hand to an asInterface method. Each
 * non-constructor method checks a static MethodTrampoline first; CREATOR's methods check a field
 * of their own, apart from the class's field.
 */
package com.norvarel.qu.open.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 用于parcel中传递binder
 */
public class ParcelableBinder implements Parcelable {

    public static final Creator<ParcelableBinder> CREATOR = new Creator<ParcelableBinder>() {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public ParcelableBinder createFromParcel(Parcel parcel) {

            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8882, this, new Object[]{parcel}, ParcelableBinder.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (ParcelableBinder) patchSettings.payload;
                }
            }

            // Goes through the private constructor, which reads exactly one strong binder.
            return new ParcelableBinder(parcel);
        }

        @Override
        public ParcelableBinder[] newArray(int size) {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8883, this, new Object[]{size}, ParcelableBinder[].class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (ParcelableBinder[]) patchSettings.payload;
                }
            }

            // Returns an array of nulls for the framework to fill.
            return new ParcelableBinder[size];
        }
    };
    /**
     * Package-visible and may be null.
     */
    IBinder mBinder;

    public ParcelableBinder(IBinder binder) {
        this.mBinder = binder;
    }

    private ParcelableBinder(Parcel in) {
        // Must read what writeToParcel writes, a single strong binder and nothing else.
        this.mBinder = in.readStrongBinder();
    }

    public IBinder getBinder() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8879, this, new Object[0], IBinder.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (IBinder) patchSettings.payload;
            }
        }

        return mBinder;
    }

    @Override
    public int describeContents() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8880, this, new Object[0], int.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (int) patchSettings.payload;
            }
        }

        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8881, this, new Object[]{parcel, i}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Writes a reference to the binder; a null mBinder is written and read back as null.
        parcel.writeStrongBinder(mBinder);
    }

    /**
     * Hook for the class's own methods, separate from the one inside CREATOR.
     */
    public static MethodTrampoline sMethodTrampoline;
}
