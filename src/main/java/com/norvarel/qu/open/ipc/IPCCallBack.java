/*
 * Defines a two-method cross-process interface, an event callback carrying a response string and a
 * process-name query, with the usual Stub and Proxy pair. A caller turns an IBinder into an
 * IPCCallBack through Stub.asInterface, which returns the local object when the binder lives in
 * the same process and otherwise wraps it in a Proxy. Proxy methods write an interface token and
 * their arguments into a Parcel and transact with a code, and Stub.onTransact in the receiving
 * process checks the token, reads the arguments in the same order and calls the concrete
 * implementation. Every non-constructor method first consults a static MethodTrampoline and, on a
 * skipping result, returns its payload instead of running.
 */
package com.norvarel.qu.open.ipc;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public interface IPCCallBack extends IInterface {

    void callback(String event, String response) throws RemoteException;

    String getProcessName() throws RemoteException;

    abstract class Stub extends Binder implements IPCCallBack {
        /**
         * Interface token written by Proxy and checked by enforceInterface in onTransact; both
         * sides must hold the same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.norvarel.qu.open.ipc.IPCCallBack";
        /**
         * Codes shared by Proxy and onTransact; getProcessName is 1 and callback is 2, so the
         * numbering does not follow declaration order, and both processes must agree on it.
         */
        static final int TRANSACTION_callback = 2;
        static final int TRANSACTION_getProcessName = 1;
        /**
         * Stub's hook; while null the normal body always runs, and Proxy keeps its own separate
         * field with the same name.
         */
        public static MethodTrampoline sMethodTrampoline;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it for same-process callers and no Parcel round trip is made.
            attachInterface(this, DESCRIPTOR);
        }

        public static com.norvarel.qu.open.ipc.IPCCallBack asInterface(android.os.IBinder obj) {
            // Only a result with skipCheck set and async clear replaces the method; its payload is
            // returned as is and any other result falls through to the normal lookup.
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(9, 8866, (Object) null, new Object[]{obj}, IPCCallBack.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (IPCCallBack) patchSettings.payload;
                }
            }

            // A null binder yields null rather than a Proxy around nothing.
            if (obj == null) {
                return null;
            } else {
                android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // A binder from this process gives back its IPCCallBack and is used directly; from
                // another process queryLocalInterface gives null and a Proxy is built around the
                // binder.
                return (iin != null && iin instanceof com.norvarel.qu.open.ipc.IPCCallBack) ?
                        (com.norvarel.qu.open.ipc.IPCCallBack) iin :
                        new com.norvarel.qu.open.ipc.IPCCallBack.Stub.Proxy(obj);
            }
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                                  int flags) throws android.os.RemoteException {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8868, this, new Object[]{code, data, reply, flags}, Boolean.TYPE);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (boolean) patchSettings.payload;
                }
            }

            switch (code) {
                // INTERFACE_TRANSACTION answers a descriptor query with no token check and no call
                // into the implementation.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getProcessName: {
                    // Rejects a Parcel whose token differs before anything is read from it.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getProcessName();
                    // The status must precede the result, because Proxy calls readException first
                    // and only then readString.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_callback: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads event then response, the order Proxy.callback writes them; the reply
                    // carries only the no-exception status.
                    callback(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
            }

            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public android.os.IBinder asBinder() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8867, this, new Object[0], android.os.IBinder.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (android.os.IBinder) patchSettings.payload;
                }
            }

            // A Stub is its own binder.
            return this;
        }

        private static class Proxy implements com.norvarel.qu.open.ipc.IPCCallBack {
            public static MethodTrampoline sMethodTrampoline;
            /**
             * Binder of the other side; every transaction of this Proxy goes through it.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8869, this, new Object[0], android.os.IBinder.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (android.os.IBinder) patchSettings.payload;
                    }
                }

                // Returns the wrapped remote binder, not the Proxy.
                return mRemote;
            }

            @Override
            public java.lang.String getProcessName() throws android.os.RemoteException {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8871, this, new Object[0], String.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (String) patchSettings.payload;
                    }
                }

                // Both Parcels come from a pool; the finally block recycles them even when
                // transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make a synchronous call that waits for the other process to reply.
                    mRemote.transact(Stub.TRANSACTION_getProcessName, _data, _reply, 0);
                    // Rethrows an exception the remote side wrote into its reply before the result
                    // is read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void callback(String event, String response) throws android.os.RemoteException {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8872, this, new Object[]{event, response}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        // A skipping result drops the call without sending anything.
                        return;
                    }
                }

                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(event);
                    _data.writeString(response);
                    // Synchronous, so the caller waits until the receiver's callback has finished
                    // even though nothing is returned.
                    mRemote.transact(Stub.TRANSACTION_callback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Not part of the interface; returns DESCRIPTOR unless the hook replaces it.
             */
            public String getInterfaceDescriptor() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8870, this, new Object[0], String.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (String) patchSettings.payload;
                    }
                }

                return DESCRIPTOR;
            }
        }
    }
}
