/*
 * Defines the callback that travels with IBinderProcedure.callMajor, as a Binder interface with a
 * Stub on the receiving side and a Proxy on the sending side. Proxy.onComplete writes the
 * interface token, uuid, success flag and result into a Parcel and transacts code 1.
 * Stub.onTransact checks the token, reads the values back in the same order and calls onComplete.
 * asInterface returns the local object when the binder lives in this process and a new Proxy
 * otherwise. Each method lets an installed trampoline reporting skipCheck without async answer
 * instead.
 */
package com.norvarel.qu.open.web.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 回调函数
 */
public interface IBinderCallBack extends IInterface {
    /**
     * Receives the identifier, the success flag and the result string; across processes it may
     * throw RemoteException.
     */
    void onComplete(String uuid, boolean isSuccess, String result) throws RemoteException;

    abstract class Stub extends Binder implements IBinderCallBack {

        /**
         * Must be identical on both sides: it is the token Proxy writes, the one enforceInterface
         * checks, and the key for queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.norvarel.qu.open.web.ipc.IBinderCallBack";
        /**
         * Transaction code shared by Proxy.onComplete and onTransact; changing it on one side only
         * makes onTransact fall through to Binder's default handling.
         */
        static final int TRANSACTION_onComplete = 1;
        public static MethodTrampoline sMethodTrampoline;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it when the
            // binder is used inside its own process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IBinderCallBack asInterface(android.os.IBinder iBinder) {
            MethodTrampoline sMethodTrampoline = IBinderCallBack.Stub.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(9, 10395, null, new Object[]{iBinder}, IBinderCallBack.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (IBinderCallBack) patchSettings.payload;
                }
            }
            if (iBinder == null) {
                return null;
            }
            // A binder from this process returns the Stub itself, so calls skip parceling.
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IBinderCallBack) {
                return (IBinderCallBack) iInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public android.os.IBinder asBinder() {
            MethodTrampoline sMethodTrampoline = IBinderCallBack.Stub.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10396, this, new Object[0], IBinder.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (IBinder) patchSettings.payload;
                }
            }
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            MethodTrampoline sMethodTrampoline = IBinderCallBack.Stub.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10397, this, new Object[]{code, data, reply, new Integer(flags)}, Boolean.TYPE);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (boolean) patchSettings.payload;
                }
            }
            switch (code) {
                case TRANSACTION_onComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    String uuid = data.readString();
                    // The flag travels as an int: Proxy writes 1 for true, and any non-zero value
                    // reads as true.
                    boolean result = data.readInt() != 0;
                    String result1 = data.readString();
                    this.onComplete(uuid, result, result1);
                    // Tells Proxy's readException that no exception occurred.
                    reply.writeNoException();
                    return true;
                }
                // Answers the standard descriptor query with DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Any other code is left to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sender side: wraps a binder from another process and turns each call into a transact.
         */
        private static class Proxy implements IBinderCallBack {

            public static MethodTrampoline sMethodTrampoline;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                MethodTrampoline sMethodTrampoline = Proxy.sMethodTrampoline;
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10398, this, new Object[0], IBinder.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (IBinder) patchSettings.payload;
                    }
                }
                return this.mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                MethodTrampoline sMethodTrampoline = Proxy.sMethodTrampoline;
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10399, this, new Object[0], String.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (String) patchSettings.payload;
                    }
                }
                return DESCRIPTOR;
            }

            @Override
            public void onComplete(String uuid, boolean result, String data) throws RemoteException {
                MethodTrampoline sMethodTrampoline = Proxy.sMethodTrampoline;
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10400, this, new Object[]{uuid, new Boolean(result), data}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) return;
                }
                // Parcels come from the pool and go back in finally, even when transact throws.
                Parcel data2 = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data2.writeInterfaceToken(DESCRIPTOR);
                    data2.writeString(uuid);
                    // For onComplete("a1", true, "ok") the parcel holds the token, then "a1", 1
                    // and "ok", matching the read order in onTransact.
                    data2.writeInt(result ? 1 : 0);
                    data2.writeString(data);
                    // Flags 0 makes the call wait for the reply; readException then rethrows an
                    // exception reported by the receiver.
                    this.mRemote.transact(TRANSACTION_onComplete, data2, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data2.recycle();
                }
            }
        }
    }
}
