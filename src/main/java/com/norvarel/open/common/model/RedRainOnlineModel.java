/*
 * Holds one coin entry of three ints and parcels them as coin, count, type. RedRainListModel keeps
 * a list of these and relies on this writeToParcel and on CREATOR to move each element. Each
 * Parcelable method first hands its call to a static MethodTrampoline. The PatchSettings payload
 * replaces the normal result when skipCheck is set and async is not.
 */
package com.norvarel.open.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class RedRainOnlineModel implements Parcelable {
    public static MethodTrampoline sMethodTrampoline;
    public int coin;
    public int count;
    public int type;

    @Override
    public int describeContents() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if(methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 4948, this, new Object[0], Integer.TYPE);
            if(patchSettings.skipCheck && !patchSettings.async) {
                return ((Integer)patchSettings.payload).intValue();
            }
        }
        return 0;
    }

    /**
     * The action parameter is the Parcelable flags value. The body only forwards it to the
     * trampoline.
     */
    @Override public void writeToParcel(Parcel parcel, int action) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if(methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 4949, this, new Object[]{parcel, new Integer(action)}, Void.TYPE);
            if(patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Three ints in fixed order: coin 20, count 1, type 2 go out as 20, 1, 2, and the
        // constructor assigns them back in that same order.
        parcel.writeInt(this.coin);
        parcel.writeInt(this.count);
        parcel.writeInt(this.type);
    }

    public RedRainOnlineModel() {
    }

    protected RedRainOnlineModel(Parcel in) {
        this.coin = in.readInt();
        this.count = in.readInt();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<RedRainOnlineModel> CREATOR = new Creator() {
        // A separate static field from the outer class's. Only the helpers in this Creator read
        // it.
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public Object createFromParcel(Parcel source) {
            return readRedRainOnlineModel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newRedRainOnlineModelArray(size);
        }

        // Runs once per list element when RedRainListModel reads its coinItems through this
        // CREATOR.
        public RedRainOnlineModel readRedRainOnlineModel(Parcel parcel) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchSettings = methodTrampoline.invoke(1, 4950, this, new Object[]{parcel}, RedRainOnlineModel.class);
                if (patchSettings.skipCheck && !patchSettings.async)
                    return (RedRainOnlineModel)patchSettings.payload;
            }
            return new RedRainOnlineModel(parcel);
        }

        public RedRainOnlineModel[] newRedRainOnlineModelArray(int size) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchSettings = methodTrampoline.invoke(1, 4951, this, new Object[] { new Integer(size) }, RedRainOnlineModel[].class);
                if (patchSettings.skipCheck && !patchSettings.async)
                    return (RedRainOnlineModel[])patchSettings.payload;
            }
            // The slots start as null until filled.
            return new RedRainOnlineModel[size];
        }
    };
}
