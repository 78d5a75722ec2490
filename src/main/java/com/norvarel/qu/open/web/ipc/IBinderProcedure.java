/*
 * Defines the call channel between processes. callMajor carries a process name, a method name, an
 * argument string and an optional callback binder, and returns a result string. Stub receives
 * transactions and dispatches them to callMajor, while Proxy writes the same four values into a
 * Parcel, transacts code 1 and reads back the string. BridgeBinderProcedure implements the Stub in
 * the main process and obtains a Proxy elsewhere through asInterface. Each method lets an
 * installed trampoline reporting skipCheck without async answer instead.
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
 * 跨进程代理接口
 */
public interface IBinderProcedure extends IInterface {
    /**
     * Returns the result string; a null callback is allowed and arrives as null on the other side.
     */
    String callMajor(String processName, String methodNameStr, String argStr, IBinderCallBack callback) throws RemoteException;

    abstract class Stub extends Binder implements IBinderProcedure {

        /**
         * Token written by Proxy, checked by enforceInterface and used as the queryLocalInterface
         * key, so both sides must agree on it.
         */
        private static final String DESCRIPTOR = "com.norvarel.qu.open.web.ipc.IBinderProcedure";
        public static MethodTrampoline sMethodTrampoline;
        /**
         * Shared by Proxy.callMajor and onTransact; a mismatch sends the call to Binder's default
         * handling.
         */
        static final int TRANSACTION_callMajor = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so that asInterface in the same process gets
            // the Stub back rather than a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IBinderProcedure asInterface(IBinder iBinder) {
            MethodTrampoline sMethodTrampoline = IBinderProcedure.Stub.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(9, 10401, null, new Object[]{iBinder}, IBinderProcedure.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (IBinderProcedure) patchSettings.payload;
                }
            }
            // A null binder yields null rather than a Proxy.
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IBinderProcedure) {
                return (IBinderProcedure) iInterface;
            }
            // For a binder from another process, each call becomes a transact through this new
            // Proxy.
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            MethodTrampoline sMethodTrampoline = IBinderProcedure.Stub.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10402, this, new Object[0], IBinder.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (IBinder) patchSettings.payload;
                }
            }
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            MethodTrampoline sMethodTrampoline = IBinderProcedure.Stub.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10403, this, new Object[]{code, data, reply, new Integer(flags)}, Boolean.TYPE);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (boolean) patchSettings.payload;
                }
            }
            switch (code) {
                case TRANSACTION_callMajor: {
                    // Rejects a parcel whose token is not DESCRIPTOR before anything is read.
                    data.enforceInterface(DESCRIPTOR);
                    String processName = data.readString();
                    String methodNameStr = data.readString();
                    String argStr = data.readString();
                    // Reads the callback binder written by Proxy; asInterface turns it into a
                    // callback Proxy, or null when the sender passed none.
                    IBinderCallBack callback = IBinderCallBack.Stub.asInterface(data.readStrongBinder());
                    String result = this.callMajor(processName, methodNameStr, argStr, callback);
                    reply.writeNoException();
                    // The result follows the no-exception marker, in the order Proxy reads them:
                    // readException, then readString.
                    reply.writeString(result);
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sender side, used outside the main process; holds the remote binder that asBinder
         * returns.
         */
        private static class Proxy implements IBinderProcedure {

            public static MethodTrampoline sMethodTrampoline;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                MethodTrampoline sMethodTrampoline = Proxy.sMethodTrampoline;
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10404, this, new Object[0], IBinder.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (IBinder) patchSettings.payload;
                    }
                }
                return this.mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                MethodTrampoline sMethodTrampoline = Proxy.sMethodTrampoline;
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10405, this, new Object[0], String.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (String) patchSettings.payload;
                    }
                }
                return DESCRIPTOR;
            }

            @Override
            public String callMajor(String processName, String methodNameStr, String argStr, IBinderCallBack callback) throws RemoteException {
                MethodTrampoline sMethodTrampoline = Proxy.sMethodTrampoline;
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10406, this, new Object[]{processName, methodNameStr, argStr, callback}, String.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (String) patchSettings.payload;
                    }
                }
                // Both parcels are recycled in finally, so a throwing transact does not leak them.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(processName);
                    data.writeString(methodNameStr);
                    // The write order must match onTransact's reads: for callMajor("p", "m", "a",
                    // cb) the parcel holds the token, "p", "m", "a", then cb's binder or null.
                    data.writeString(argStr);
                    data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    // Flags 0 blocks until the receiver replies; readException rethrows any
                    // exception it reported, and only then is the result string read.
                    this.mRemote.transact(TRANSACTION_callMajor, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }


}
