/*
 * Carries a red packet's type and gold amount between Android components as a Parcelable.
 * writeToParcel writes redGold and then type. The Parcel constructor, reached through CREATOR,
 * reads them back in that same order.
 */
package com.norvarel.task.redRain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class RedModel implements Parcelable {
    public static MethodTrampoline sMethodTrampoline;

    public int type;
    public int redGold;

    @Override
    public int describeContents() {
        MethodTrampoline trampoline = RedModel.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12873, this, new Object[0], int.class);
            if (patch.skipCheck && !patch.async) {
                return (Integer) patch.payload;
            }
        }
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline trampoline = RedModel.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12874, this, new Object[]{dest, new Integer(flags)}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The Parcel constructor must read redGold first and then type in this same order, or the
        // two values come back swapped.
        dest.writeInt(this.redGold);
        dest.writeInt(this.type);
    }

    /**
     * Protected, so outside the package new instances from a Parcel come through CREATOR; no
     * no-argument constructor is declared, so every instance is built from a Parcel.
     */
    protected RedModel(Parcel in) {
        this.redGold = in.readInt();
        this.type = in.readInt();
    }

    /**
     * The platform looks up this static field by the name CREATOR when unparcelling.
     */
    public static final Creator<RedModel> CREATOR = new Creator<RedModel>() {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public RedModel createFromParcel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 12875, this, new Object[]{source}, RedModel.class);
                if (patch.skipCheck && !patch.async) {
                    return (RedModel) patch.payload;
                }
            }
            return new RedModel(source);
        }

        @Override
        public RedModel[] newArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 12876, this, new Object[]{new Integer(size)}, RedModel[].class);
                if (patch.skipCheck && !patch.async) {
                    return (RedModel[]) patch.payload;
                }
            }
            // Returns an array of nulls with the requested length, as the Parcelable contract asks
            // for typed arrays.
            return new RedModel[size];
        }
    };
}
