/*
 * Binder interface used across processes. A client turns an IBinder into an IMainProcedure with
 * Stub.asInterface, which gives the object itself when it lives in the same process and a Proxy
 * otherwise. Proxy methods write the interface token and their arguments into a Parcel, send them
 * with transact under a fixed code, then read back an exception marker and any result. On the
 * serving side, Stub.onTransact checks the token, reads the arguments in the same order, calls the
 * abstract method a subclass implements and writes the reply. The write order in Proxy and the
 * read order in onTransact must match field for field.
 */
package com.norvarel.qu.open.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public interface IMainProcedure extends IInterface {

    /**
     * The callback travels as a strong binder, so the receiver gets a live handle to the caller's
     * IPCCallBack object.
     */
    void registerCallback(IPCCallBack callback) throws RemoteException;

    /**
     * Call major callback method
     */
    String callMajor(String processName, String token, String params) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public abstract static class Stub extends Binder implements IMainProcedure {

        /**
         * Proxy sends this string as the interface token, and enforceInterface in onTransact
         * checks it. Both ends must use the same string, or the check throws SecurityException.
         */
        private static final String DESCRIPTOR = "com.norvarel.qu.open.ipc.IMainProcedure";

        /**
         * Codes are assigned by position from FIRST_CALL_TRANSACTION. Reordering or inserting a
         * code changes the numbers that both ends must agree on.
         */
        static final int TRANSACTION_registerCallback = (FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_callMajor = (FIRST_CALL_TRANSACTION + 1);

        public static MethodTrampoline sMethodTrampoline;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns the
            // object itself; this is how asInterface skips the Proxy within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IMainProcedure interface,
         * generating a proxy if needed.
         */
        public static IMainProcedure asInterface(IBinder obj) {
            MethodTrampoline sMethodTrampoline = IMainProcedure.Stub.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings settings = sMethodTrampoline.invoke(9, 8849, null, new Object[]{obj},
                        IMainProcedure.class);
                if (settings.skipCheck && !settings.async) {
                    return (IMainProcedure) settings.payload;
                }
            }
            // A null binder gives a null interface rather than a Proxy wrapped around null.
            if ((obj == null)) {
                return null;
            }
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            // Because of the instanceof check, a local object registered under this descriptor but
            // of another type is still wrapped in a Proxy.
            if (((iIn != null) && (iIn instanceof IMainProcedure))) {
                return ((IMainProcedure) iIn);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            MethodTrampoline sMethodTrampoline = IMainProcedure.Stub.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings settings = sMethodTrampoline.invoke(1, 8850, this, new Object[0], IBinder.class);
                if (settings.skipCheck && !settings.async) {
                    return (IBinder) settings.payload;
                }
            }
            // The Stub is itself the Binder, so it serves as its own transport.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            MethodTrampoline sMethodTrampoline = IMainProcedure.Stub.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings settings = sMethodTrampoline.invoke(1, 8851, this,
                        new Object[]{code, data, reply, flags}, boolean.class);
                if (settings.skipCheck && !settings.async) {
                    return (Boolean) settings.payload;
                }
            }
            switch (code) {
                // Answers the framework's descriptor query without checking a token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCCallBack _arg0;
                    // The callback arrives as a raw binder and is turned back into an IPCCallBack
                    // before the implementation sees it.
                    _arg0 = IPCCallBack.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    // Writes the no-exception marker that the Proxy's readException expects before
                    // any result.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callMajor: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // The arguments are read in the order Proxy writes them: processName, token,
                    // params.
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    String _result = this.callMajor(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Unknown codes go to Binder.onTransact, which returns false for codes it does not
            // handle.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Proxy class for local-side IPC.
         */
        private static class Proxy implements IMainProcedure {

            public static MethodTrampoline sMethodTrampoline;
            /**
             * The remote binder that every call is sent through, set once in the constructor.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                MethodTrampoline sMethodTrampoline = Proxy.sMethodTrampoline;
                if (sMethodTrampoline != null) {
                    PatchSettings settings = sMethodTrampoline.invoke(1, 8852, this, new Object[0], IBinder.class);
                    if (settings.skipCheck && !settings.async) {
                        return (IBinder) settings.payload;
                    }
                }
                return mRemote;
            }

            /**
             * Not part of IMainProcedure; it returns the same descriptor the Stub registers.
             */
            public String getInterfaceDescriptor() {
                MethodTrampoline sMethodTrampoline = Proxy.sMethodTrampoline;
                if (sMethodTrampoline != null) {
                    PatchSettings settings = sMethodTrampoline.invoke(1, 8853, this, new Object[0], String.class);
                    if (settings.skipCheck && !settings.async) {
                        return (String) settings.payload;
                    }
                }
                return DESCRIPTOR;
            }

            @Override
            public void registerCallback(IPCCallBack callback) throws RemoteException {
                MethodTrampoline sMethodTrampoline = Proxy.sMethodTrampoline;
                if (sMethodTrampoline != null) {
                    PatchSettings settings = sMethodTrampoline.invoke(1, 8854, this, new Object[]{callback},
                            void.class);
                    if (settings.skipCheck && !settings.async) {
                        return;
                    }
                }
                // Parcels come from a pool and are recycled in finally, whether transact succeeds
                // or throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // Flag 0 makes the call synchronous, so the thread blocks until the server
                    // replies.
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    // Rethrows on this side any exception the server wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String callMajor(String processName, String token, String params) throws RemoteException {
                MethodTrampoline sMethodTrampoline = Proxy.sMethodTrampoline;
                if (sMethodTrampoline != null) {
                    PatchSettings settings = sMethodTrampoline.invoke(1, 8855, this,
                            new Object[]{processName, token, params}, String.class);
                    if (settings.skipCheck && !settings.async) {
                        return (String) settings.payload;
                    }
                }
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(processName);
                    _data.writeString(token);
                    _data.writeString(params);
                    mRemote.transact(Stub.TRANSACTION_callMajor, _data, _reply, 0);
                    _reply.readException();
                    // The result follows the exception marker, so it can only be read after
                    // readException.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
