/*
 * Defines the Binder interface through which location changes are delivered across processes. A
 * holder of an IBinder gets a LocationCallback from LocationCallbackStub.asInterface, which
 * returns the local object when the binder belongs to this process and otherwise wraps it in
 * LocationCallbackProxy. The proxy packs onLocationChanged into transaction code 1, and the stub's
 * onTransact unpacks that code and calls the subclass's onLocationChanged. Each method first
 * checks its class's static sMethodTrampoline; when one is set and its result has skipCheck true
 * and async false, the payload is used in place of the normal body.
 */
package com.norvarel.qukan.lib.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 地址信息改变后的回调
 */
public interface LocationCallback extends IInterface {

    /**
     * 更改地址回调
     */
    void onLocationChanged(MapLocationModel model) throws RemoteException;


    /**
     * Receiving side of the interface; subclasses must supply onLocationChanged and asBinder,
     * since neither is implemented here.
     */
    abstract class LocationCallbackStub extends Binder implements LocationCallback {
        // 热修复入口,非空时补丁可接管方法实现
        public static MethodTrampoline sMethodTrampoline;

        /**
         * A null binder gives null, and the local lookup uses the same descriptor string that the
         * proxy writes as its interface token.
         */
        public static LocationCallback asInterface(IBinder service) {
            MethodTrampoline trampoline = LocationCallbackStub.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(9, 10984, null, new Object[]{service}, LocationCallback.class);
                if (patch.skipCheck && !patch.async) {
                    return (LocationCallback) patch.payload;
                }
            }
            if (service == null) return null;
            IInterface iin = service.queryLocalInterface("com.norvarel.qukan.lib.location.ILocationCallback");
            if ((iin != null) && (iin instanceof LocationCallback)) return (LocationCallback) iin;
            return new LocationCallbackProxy(service);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            MethodTrampoline trampoline = LocationCallbackStub.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 10986, this,
                        new Object[]{new Integer(code), data, reply, new Integer(flags)}, boolean.class);
                if (patch.skipCheck && !patch.async) {
                    return (Boolean) patch.payload;
                }
            }

            // The parcel layout must match LocationCallbackProxy exactly: the interface token,
            // then an int presence flag, then the model's own fields.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.norvarel.qukan.lib.location.ILocationCallback");
                    return true;
                case 1:
                    data.enforceInterface("com.norvarel.qukan.lib.location.ILocationCallback");
                    // A flag of 0 means the caller passed null, so onLocationChanged can receive
                    // null; any nonzero flag is read as a present model.
                    MapLocationModel model = data.readInt() != 0 ? MapLocationModel.CREATOR.createFromParcel(data) : null;
                    this.onLocationChanged(model);
                    // Writes success into the reply so that the proxy's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }


        /**
         * Sending side, used when the binder is remote; it keeps the IBinder for its lifetime, and
         * asBinder returns it.
         */
        private static class LocationCallbackProxy implements LocationCallback {
            public static MethodTrampoline sMethodTrampoline;

            private IBinder remote;

            LocationCallbackProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                MethodTrampoline trampoline = LocationCallbackProxy.sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patch = trampoline.invoke(1, 10987, this, new Object[0], IBinder.class);
                    if (patch.skipCheck && !patch.async) {
                        return (IBinder) patch.payload;
                    }
                }
                return remote;
            }


            @Override
            public void onLocationChanged(MapLocationModel model) throws RemoteException {
                MethodTrampoline trampoline = LocationCallbackProxy.sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patch = trampoline.invoke(1, 10989, this, new Object[]{model}, void.class);
                    if (patch.skipCheck && !patch.async) {
                        return;
                    }
                }
                // Both parcels are taken from the pool and recycled in the finally block, so they
                // are returned even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.norvarel.qukan.lib.location.ILocationCallback");
                    if (model != null) {
                        data.writeInt(1);
                        model.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes a blocking call that waits for the reply; readException then
                    // rethrows any exception that the other side wrote into the reply.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
