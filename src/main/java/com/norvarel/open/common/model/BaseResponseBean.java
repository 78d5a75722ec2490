/*
 * Wraps a response with a numeric code, a message, a current time and a generic data value, filled
 * by Gson from the keys in the annotations. Getters, toString and the Parcelable methods each
 * check the shared static hook first and return its payload when skipCheck is on and async is off.
 * Only code, message and currentTime travel through a Parcel, so an instance rebuilt by the
 * fallback constructor has data left null.
 */
package com.norvarel.open.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class BaseResponseBean<T> implements Parcelable {

    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public T data;
    @SerializedName("current_time")
    public long currentTime;

    /**
     * Returns the stored code unless the hook supplies one; an Integer payload is required, and
     * the same pattern backs getMessage with a String payload.
     */
    public int getCode() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 4898, this, new Object[0], Integer.TYPE);
            if (settings.skipCheck && !settings.async) {
                return ((Integer) settings.payload).intValue();
            }
        }
        return this.code;
    }

    public String getMessage() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 4899, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        return this.message;
    }

    @Override
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 4902, this, new Object[0], Integer.TYPE);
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
            PatchSettings settings = trampoline.invoke(1, 4903, this, new Object[]{dest, Integer.valueOf(flags)}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Three values go out in the order int, String, long, matching the reads in the protected
        // constructor; data is skipped.
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeLong(this.currentTime);
    }

    /**
     * There is no public no-arg constructor here, and this one leaves data null because nothing
     * was written for it.
     */
    protected BaseResponseBean(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        this.currentTime = in.readLong();
    }

    @Override
    public String toString() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 4904, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        // Concatenation turns each part into text, so a null message prints as null inside quotes
        // and data uses its own toString.
        return "BaseResponseBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", currentTime=" + currentTime +
                ", data=" + data +
                '}';
    }

    public static MethodTrampoline sMethodTrampoline;
    /**
     * Declared on the raw type, so createFromParcel and newArray return unparameterized beans.
     */
    public static final Creator<BaseResponseBean> CREATOR = new Creator<BaseResponseBean>() {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public BaseResponseBean createFromParcel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline.invoke(1, 4905, this, new Object[]{source}, BaseResponseBean.class);
                if (settings.skipCheck && !settings.async) {
                    return (BaseResponseBean) settings.payload;
                }
            }
            // With no hook set, this always runs, reading exactly the three values writeToParcel
            // produced.
            return new BaseResponseBean(source);
        }

        @Override
        public BaseResponseBean[] newArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline.invoke(1, 4906, this, new Object[]{Integer.valueOf(size)}, BaseResponseBean[].class);
                if (settings.skipCheck && !settings.async) {
                    return (BaseResponseBean[]) settings.payload;
                }
            }
            return new BaseResponseBean[size];
        }
    };
}
