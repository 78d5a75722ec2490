/*
 * Holds a long lastTime and an int num, copied through an Android Parcel. Each Parcelable method
 * first asks the static hook and returns its payload when skipCheck is true and async false.
 * Otherwise writeToParcel emits lastTime then num, and the protected constructor reads them back
 * in that order.
 */
package com.norvarel.open.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class CacheDayNumModel implements Parcelable {
    public long lastTime;
    public int num;

    public CacheDayNumModel() {
    }

    @Override
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            // The hook's payload must be an Integer here, since it is unboxed directly and a null
            // would throw.
            PatchSettings settings = trampoline.invoke(1, 4907, this, new Object[0], Integer.TYPE);
            if (settings.skipCheck && !settings.async) {
                return ((Integer) settings.payload).intValue();
            }
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 4908, this, new Object[]{dest, Integer.valueOf(flags)}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Swapping these two writes without swapping the reads would misalign the values, since
        // the long and the int differ in size.
        dest.writeLong(this.lastTime);
        dest.writeInt(this.num);
    }

    /**
     * Reads long first, then int, mirroring writeToParcel exactly.
     */
    protected CacheDayNumModel(Parcel in) {
        this.lastTime = in.readLong();
        this.num = in.readInt();
    }

    public static MethodTrampoline sMethodTrampoline;
    public static final Creator<CacheDayNumModel> CREATOR = new Creator<CacheDayNumModel>() {
        // Independent from the outer hook; setting only the outer one leaves createFromParcel and
        // newArray running their plain code.
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public CacheDayNumModel createFromParcel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline.invoke(1, 4909, this, new Object[]{source}, CacheDayNumModel.class);
                if (settings.skipCheck && !settings.async) {
                    return (CacheDayNumModel) settings.payload;
                }
            }
            return new CacheDayNumModel(source);
        }

        @Override
        public CacheDayNumModel[] newArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline.invoke(1, 4910, this, new Object[]{Integer.valueOf(size)}, CacheDayNumModel[].class);
                if (settings.skipCheck && !settings.async) {
                    return (CacheDayNumModel[]) settings.payload;
                }
            }
            // newArray only allocates; each slot stays null until filled by createFromParcel.
            return new CacheDayNumModel[size];
        }
    };
}
