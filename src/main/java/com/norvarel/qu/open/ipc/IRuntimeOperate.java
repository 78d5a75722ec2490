/*
 * Carries a single call, openRuntimeActivity with a mode, task id, boolean flag, url and optional
 * Bundle, between processes through a Stub and Proxy pair. asInterface picks the local object or a
 * Proxy; the Proxy packs the arguments into a Parcel and transacts code 1, and Stub.onTransact
 * checks the token, unpacks them in the same order and calls the implementation. Stub and Proxy
 * each keep their own static MethodTrampoline, and when it returns skipCheck without async the
 * method returns its payload, or simply returns for void methods, instead of running.
 */
package com.norvarel.qu.open.ipc;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public interface IRuntimeOperate extends IInterface {
    abstract class Stub extends Binder implements IRuntimeOperate {
        /**
         * Token written by Proxy and checked in onTransact; a mismatch rejects the call.
         */
        private static final String DESCRIPTOR = "com.norvarel.qu.open.ipc.IRuntimeOperate";
        /**
         * The only transaction code; Proxy sends it and onTransact matches it.
         */
        static final int TRANSACTION_openRuntimeActivity = 1;

        public Stub() {
            // Lets queryLocalInterface in asInterface hand back this object to same-process
            // callers.
            attachInterface(this, DESCRIPTOR);
        }

        public static com.norvarel.qu.open.ipc.IRuntimeOperate asInterface(android.os.IBinder obj) {

            // A skipping trampoline result supplies the returned object and the lookup below does
            // not run.
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(9, 8873, (Object) null, new Object[]{obj}, IRuntimeOperate.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (IRuntimeOperate) patchSettings.payload;
                }
            }

            // A null binder gives null, not a Proxy.
            if (obj == null) {
                return null;
            } else {
                android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // A same-process binder returns its own object; a foreign one gets no local
                // interface and is wrapped in a Proxy.
                return (iin != null && iin instanceof com.norvarel.qu.open.ipc.IRuntimeOperate) ?
                        (com.norvarel.qu.open.ipc.IRuntimeOperate) iin :
                        new com.norvarel.qu.open.ipc.IRuntimeOperate.Stub.Proxy(obj);
            }
        }

        @Override
        public android.os.IBinder asBinder() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8874, this, new Object[0], android.os.IBinder.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (android.os.IBinder) patchSettings.payload;
                }
            }

            // A Stub is its own binder.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                                  int flags) throws android.os.RemoteException {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8875, this, new Object[]{code, data, reply, flags}, Boolean.TYPE);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (boolean) patchSettings.payload;
                }
            }

            switch (code) {
                // Descriptor query from Binder, answered without a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_openRuntimeActivity: {
                    // Token check comes before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads mirror Proxy.openRuntimeActivity: mode, task id, x5 as an int (any
                    // nonzero is true), url, then a presence int before the Bundle. A 0 flag
                    // yields null. Arguments are read left to right, so reordering the parameters
                    // also changes the wire format.
                    this.openRuntimeActivity(data.readString(), data.readString(), 0 != data.readInt(), data.readString(), 0 != data.readInt() ? android.os.Bundle.CREATOR.createFromParcel(data) : null);
                    // Only the no-exception status goes back; Proxy consumes it with
                    // readException.
                    reply.writeNoException();
                    return true;
                }
                default:
                    break;
            }
            // Other codes fall to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.norvarel.qu.open.ipc.IRuntimeOperate {
            public static MethodTrampoline sMethodTrampoline;
            /**
             * Other side's binder, used for every transaction.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8876, this, new Object[0], android.os.IBinder.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (android.os.IBinder) patchSettings.payload;
                    }
                }

                // Hands out the remote binder rather than the Proxy.
                return mRemote;
            }

            /**
             * Not declared by the interface; gives DESCRIPTOR unless the hook overrides it.
             */
            public String getInterfaceDescriptor() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8877, this, new Object[0], String.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (String) patchSettings.payload;
                    }
                }

                return DESCRIPTOR;
            }

            @Override
            public void openRuntimeActivity(java.lang.String mode, java.lang.String taskId, boolean
                    x5, java.lang.String url, android.os.Bundle params) throws
                    android.os.RemoteException {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8878, this, new Object[]{mode, taskId, x5, url, params}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }

                // Pooled Parcels, recycled in the finally block whether or not transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(mode);
                    _data.writeString(taskId);
                    // The boolean travels as an int, true as 1 and false as 0, which the Stub
                    // turns back with a nonzero test.
                    _data.writeInt(x5 ? 1 : 0);
                    _data.writeString(url);
                    // A presence int precedes the Bundle: 1 followed by the Bundle's own contents,
                    // or a lone 0 for null, so a null params arrives as null on the other side.
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Synchronous call that blocks until the receiver returns.
                    mRemote.transact(Stub.TRANSACTION_openRuntimeActivity, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Stub's hook, declared after the nested Proxy; it is a different field from
         * Proxy.sMethodTrampoline, so setting one does not affect the other.
         */
        public static MethodTrampoline sMethodTrampoline;
    }

    /**
     * A same-process caller reaching the implementation through asInterface calls this directly
     * with no Parcel, so params is then the caller's own Bundle object.
     */
    void openRuntimeActivity(String mode, String taskId, boolean
            x5, String url, android.os.Bundle params) throws RemoteException;
}
