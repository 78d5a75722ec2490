/*
 * Carries an IBinder across a Parcel. writeToParcel writes the held binder as a strong binder, and
 * CREATOR reads it back through the private Parcel constructor, so the two must stay in step.
 * Every method first hands the call to a MethodTrampoline when one is installed. If the returned
 * PatchSettings has skipCheck set and async clear, its payload, or an early return for void,
 * stands in for the method's own body.
 */
package com.norvarel.qu.open.web.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class ParcelableBinder implements Parcelable {
    public static MethodTrampoline sMethodTrampoline;

    public static final Creator<ParcelableBinder> CREATOR = new Creator<ParcelableBinder>() {
        // Declared inside the creator, this field shadows ParcelableBinder.sMethodTrampoline, so
        // createFromParcel and newArray consult only this one.
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public ParcelableBinder createFromParcel(Parcel in) {
            if (sMethodTrampoline != null) {
                PatchSettings invoke = sMethodTrampoline.invoke(1, 10410, this, new Object[] { in }, ParcelableBinder.class);
                if (invoke.skipCheck && !invoke.async) {
                    return (ParcelableBinder) invoke.payload;
                }
            }
            return new ParcelableBinder(in);
        }

        @Override
        public ParcelableBinder[] newArray(int size) {
            if (sMethodTrampoline != null) {
                PatchSettings invoke = sMethodTrampoline.invoke(1, 10411, this, new Object[] { size }, ParcelableBinder[].class);
                if (invoke.skipCheck && !invoke.async) {
                    return (ParcelableBinder[]) invoke.payload;
                }
            }
            return new ParcelableBinder[size];
        }
    };

    /**
     * Set once by a constructor and read by getBinder and writeToParcel.
     */
    IBinder mBinder;

    public ParcelableBinder(IBinder binder) {
        mBinder = binder;
    }

    private ParcelableBinder(Parcel in) {
        // Reads the single strong binder that writeToParcel writes; any added field needs matching
        // reads and writes in the same order.
        mBinder = in.readStrongBinder();
    }

    public IBinder getBinder() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 10407, this, new Object[0], IBinder.class);
            if (invoke.skipCheck && !invoke.async) {
                return (IBinder) invoke.payload;
            }
        }
        return mBinder;
    }

    @Override
    public int describeContents() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 10408, this, new Object[0], Integer.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return ((Integer) invoke.payload).intValue();
            }
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 10409, this, new Object[] { dest, Integer.valueOf(flags) }, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        dest.writeStrongBinder(mBinder);
    }
}
