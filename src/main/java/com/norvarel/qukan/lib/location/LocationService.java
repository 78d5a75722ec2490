/*
 * Defines the Binder interface a client uses to give a LocationCallback to a service.
 * LocationServiceStub attaches itself under its descriptor, and its onTransact turns transaction
 * code 1 into a registerCallback call, after converting the caller's binder with
 * LocationCallbackStub.asInterface. As in the callback interface, a static sMethodTrampoline, when
 * set and returning skipCheck without async, replaces each method's result.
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
 * IPC地址信息更改时,在这里返回
 */
public interface LocationService extends IInterface {

    void registerCallback(LocationCallback callback) throws RemoteException;

    abstract class LocationServiceStub extends Binder implements LocationService {
        // 热修复入口,非空时补丁可接管方法实现
        public static MethodTrampoline sMethodTrampoline;

        /**
         * Attaching the descriptor lets queryLocalInterface on this binder return the stub itself
         * for callers in the same process.
         */
        public LocationServiceStub() {
            attachInterface(this, "com.norvarel.qukan.lib.location.ILocationService");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            MethodTrampoline trampoline = LocationServiceStub.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 10992, this,
                        new Object[]{new Integer(code), data, reply, new Integer(flags)}, boolean.class);
                if (patch.skipCheck && !patch.async) {
                    return (Boolean) patch.payload;
                }
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.norvarel.qukan.lib.location.ILocationService");
                    return true;
                case 1:
                    data.enforceInterface("com.norvarel.qukan.lib.location.ILocationService");
                    // A null binder in the parcel becomes a null callback unless a trampoline
                    // steps in, so registerCallback has to accept null.
                    this.registerCallback(LocationCallback.LocationCallbackStub.asInterface(data.readStrongBinder()));
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            MethodTrampoline trampoline = LocationServiceStub.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 10991, this, new Object[0], IBinder.class);
                if (patch.skipCheck && !patch.async) {
                    return (IBinder) patch.payload;
                }
            }
            // The stub is itself the Binder, so it serves as its own transport.
            return this;
        }

    }
}
