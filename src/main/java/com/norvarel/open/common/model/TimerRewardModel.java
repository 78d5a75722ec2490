/*
 * Transports a single int coin count through an Android Parcel. Every method first gives the
 * static MethodTrampoline a chance to answer. If its PatchSettings carry skipCheck true and async
 * false, the payload is returned in place of the normal work. CREATOR wraps the framework
 * callbacks in typed helpers that consult the creator's separate hook and otherwise call the
 * Parcel constructor or allocate an empty array.
 */
package com.norvarel.open.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class TimerRewardModel implements Parcelable {

    /**
     * The framework's two callbacks forward to typed helpers, so one hook check covers each path.
     */
    public static final Creator<TimerRewardModel> CREATOR = new Creator() {
        // The creator has its own patch hook, separate from the model's
        public static MethodTrampoline sMethodTrampoline;

        // If no hook answers, a model is built from the next int in the Parcel.
        public TimerRewardModel readTimerRewardModel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline
                        .invoke(1, 4966, this, new Object[]{source}, TimerRewardModel.class);
                if (settings.skipCheck && !settings.async) {
                    return (TimerRewardModel) settings.payload;
                }
            }

            return new TimerRewardModel(source);
        }

        public TimerRewardModel[] newTimerRewardModelArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline
                        .invoke(1, 4967, this, new Object[]{size}, TimerRewardModel[].class);
                if (settings.skipCheck && !settings.async) {
                    return (TimerRewardModel[]) settings.payload;
                }
            }

            // Slots in the returned array start as null.
            return new TimerRewardModel[size];
        }

        public Object createFromParcel(Parcel parcel) {
            return this.readTimerRewardModel(parcel);
        }

        public Object[] newArray(int size) {
            return this.newTimerRewardModelArray(size);
        }
    };
    public int coins;
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Returns 0 unless the hook supplies an Integer, which is then unboxed and returned.
     */
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 4964, this, new Object[0], Integer.TYPE);
            if (settings.skipCheck && !settings.async) {
                return ((Integer) settings.payload).intValue();
            }
        }

        return 0;
    }

    /**
     * The hook can stop the write entirely by answering with skipCheck true and async false.
     */
    public void writeToParcel(Parcel out, int flags) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline
                    .invoke(1, 4965, this, new Object[]{out, flags}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        // The whole parcelled form is one int. For example, coins 50 occupies four bytes, and the
        // constructor reads exactly that int back.
        out.writeInt(this.coins);
    }

    /**
     * The no-argument constructor starts coins at 0.
     */
    public TimerRewardModel() {
    }

    /**
     * Reads the single int that writeToParcel wrote.
     */
    protected TimerRewardModel(Parcel in) {
        this.coins = in.readInt();
    }
}
