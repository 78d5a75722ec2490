/*
 * Defines a Binder interface with two calls, connected and disconnected. A service extends Stub to
 * receive the calls, and a client sends them through a Proxy across processes. Stub.asInterface
 * gives the client its handle. Each Proxy call writes the interface token into a Parcel and
 * transacts with a fixed code, and Stub.onTransact checks the token and dispatches the code to the
 * matching method. Every method first asks its class's static MethodTrampoline, when one is set;
 * if the PatchSettings it returns has skipCheck true and async false, the method returns that
 * payload instead of running its body.
 */
package com.norvarel.qu.open;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public interface IRemoteService extends IInterface {

    void connected() throws RemoteException;

    void disconnected() throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IRemoteService {

        /**
         * The proxy writes this token and the stub checks it on every call, so both sides must use
         * the same string or enforceInterface rejects the transaction.
         */
        private static final String DESCRIPTOR = "com.norvarel.qu.open.IRemoteService";

        /**
         * Transaction codes must be identical on both ends: connected is FIRST_CALL_TRANSACTION
         * and disconnected is that base plus one.
         */
        static final int TRANSACTION_connected = (IBinder.FIRST_CALL_TRANSACTION);

        static final int TRANSACTION_disconnected = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it directly instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.norvarel.qu.open.IRemoteService
         * interface, generating a proxy if needed.
         */
        public static IRemoteService asInterface(IBinder obj) {
            if (sMethodTrampoline != null) {
                PatchSettings settings = sMethodTrampoline.invoke(9, 8607, null, new Object[]{obj}, IRemoteService.class);
                if (settings.skipCheck && !settings.async) {
                    return (IRemoteService) settings.payload;
                }
            }
            // A null binder yields a null interface, not a proxy.
            if ((obj == null)) {
                return null;
            }
            // A binder from this process answers with the Stub itself, so calls stay direct; a
            // binder from another process answers null and is wrapped in a Proxy below.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRemoteService))) {
                return ((IRemoteService) iin);
            }
            return new IRemoteService.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {

            // Uses Stub's own trampoline field, which is separate from the one declared in Proxy.
            if (sMethodTrampoline != null) {
                PatchSettings settings = sMethodTrampoline.invoke(1, 8609, this, new Object[]{new Integer(code), data, reply, new Integer(flags)}, boolean.class);
                if (settings.skipCheck && !settings.async) {
                    return (boolean) settings.payload;
                }
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_connected: {
                    // Rejects the parcel unless it starts with the token that Proxy wrote through
                    // writeInterfaceToken.
                    data.enforceInterface(DESCRIPTOR);
                    this.connected();
                    // Marks the call as successful, so the caller's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disconnected: {
                    data.enforceInterface(DESCRIPTOR);
                    this.disconnected();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            if (sMethodTrampoline != null) {
                PatchSettings settings = sMethodTrampoline.invoke(1, 8608, this, new Object[]{}, IBinder.class);
                if (settings.skipCheck && !settings.async) {
                    return (IBinder) settings.payload;
                }
            }
            return this;
        }

        /**
         * Class implementing the interface.
         */
        private static class Proxy implements IRemoteService {
            /**
             * Proxy has its own static trampoline, independent of Stub.sMethodTrampoline, so
             * setting one does not affect the other.
             */
            public static MethodTrampoline sMethodTrampoline;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                if (sMethodTrampoline != null) {
                    PatchSettings settings = sMethodTrampoline.invoke(1, 8610, this, new Object[]{}, IBinder.class);
                    if (settings.skipCheck && !settings.async) {
                        return (IBinder) settings.payload;
                    }
                }
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                if (sMethodTrampoline != null) {
                    PatchSettings settings = sMethodTrampoline.invoke(1, 8611, this, new Object[]{}, String.class);
                    if (settings.skipCheck && !settings.async) {
                        return (String) settings.payload;
                    }
                }
                return DESCRIPTOR;
            }

            @Override
            public void connected() throws RemoteException {
                if (sMethodTrampoline != null) {
                    PatchSettings settings = sMethodTrampoline.invoke(1, 8612, this, new Object[]{}, void.class);
                    if (settings.skipCheck && !settings.async) {
                        return;
                    }
                }
                // Both parcels come from the pool and are recycled in the finally block, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a blocking two-way call that waits until the remote
                    // onTransact has filled the reply.
                    mRemote.transact(Stub.TRANSACTION_connected, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void disconnected() throws RemoteException {
                if (sMethodTrampoline != null) {
                    PatchSettings settings = sMethodTrampoline.invoke(1, 8613, this, new Object[]{}, void.class);
                    if (settings.skipCheck && !settings.async) {
                        return;
                    }
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_disconnected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Read by asInterface, onTransact and Stub.asBinder; while it is null, those methods run
         * their normal bodies.
         */
        public static MethodTrampoline sMethodTrampoline;

    }

}
