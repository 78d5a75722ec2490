/*
 * Per-process singleton that gives code a handle to the main process's IMainProcedure. init must
 * run before getInstance, which otherwise returns null. getMainProcedure caches its result. In the
 * main process it builds a local Stub that routes callMajor to this bridge's own callMajor and
 * keeps registered callbacks in mCallbackMap. In any other process it fetches the main-process
 * binder through a content provider call and wraps it in a Proxy. Whether this is the main process
 * is decided by comparing the current process name with the package name.
 */
package com.norvarel.qu.open.ipc;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.ProcessUtils;
import com.norvarel.platform.log.Logger;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IPCBridge {

    private static final String TAG = "IPCBridge";
    public static MethodTrampoline sMethodTrampoline;
    /**
     * The reference is weak, so get() returns null once the context is collected, and
     * getMainProcedure then returns null in non-main processes.
     */
    private final WeakReference<Context> mApplicationRef;

    private String mProcessName = null;
    private Boolean mIsMainProcess = null;
    private IMainProcedure mMainProcedure = null;
    /**
     * 接口回调方法
     */
    private Map<String, IPCCallBack> mCallbackMap;

    public IPCBridge(Context context) {
        mCallbackMap = new ConcurrentHashMap<>();
        mApplicationRef = new WeakReference<>(context);
        // This must be set before the next line, which compares it with the package name; field
        // initializers have already reset it to null by this point.
        mProcessName = ProcessUtils.getProcessName(context);
        mIsMainProcess = isRunningOnMainProcess();
    }

    /**
     * volatile lets the unlocked null check in init and the plain read in getInstance see a fully
     * built bridge.
     */
    protected static volatile IPCBridge sInstance;

    public static void init(Context context) {
        MethodTrampoline sMethodTrampoline = IPCBridge.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(9, 8856, null, new Object[]{context}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Double-checked locking means only the first init builds the bridge, and later calls with
        // another context are ignored.
        if (sInstance == null) {
            synchronized (IPCBridge.class) {
                if (sInstance == null) {
                    sInstance = new IPCBridge(context);
                }
            }
        }
    }

    public static IPCBridge getInstance() {
        MethodTrampoline sMethodTrampoline = IPCBridge.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(9, 8857, null, new Object[0], IPCBridge.class);
            if (settings.skipCheck && !settings.async) {
                return (IPCBridge) settings.payload;
            }
        }
        return sInstance;
    }

    public Context getBaseContext() {
        MethodTrampoline sMethodTrampoline = IPCBridge.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 8858, this, new Object[0], Context.class);
            if (settings.skipCheck && !settings.async) {
                return (Context) settings.payload;
            }
        }
        return mApplicationRef.get();
    }

    @Nullable
    public synchronized IMainProcedure getMainProcedure() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(33, 8859, this, new Object[0], IMainProcedure.class);
            if (settings.skipCheck && !settings.async) {
                return (IMainProcedure) settings.payload;
            }
        }
        if (mMainProcedure != null) {
            return mMainProcedure;
        }
        // Unboxed here; the constructor has already filled it in.
        if (mIsMainProcess) {
            mMainProcedure = new IMainProcedure.Stub() {

                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void registerCallback(IPCCallBack callback) throws RemoteException {
                    MethodTrampoline trampoline = sMethodTrampoline;
                    if (trampoline != null) {
                        PatchSettings settings = trampoline.invoke(1, 8862, this, new Object[]{callback},
                                void.class);
                        if (settings.skipCheck && !settings.async) {
                            return;
                        }
                    }
                    // The key is this bridge's own process name, not the caller's, so every
                    // registration uses one key and a later callback replaces the earlier one.
                    // ConcurrentHashMap rejects null keys and values, so a null callback throws
                    // NullPointerException here.
                    IPCBridge.this.mCallbackMap.put(IPCBridge.this.mProcessName, callback);
                    // When the callback's process dies, the entry under that same key is removed,
                    // whichever callback it holds at that moment. If the callback is already dead,
                    // linkToDeath throws RemoteException to the caller after the put has happened.
                    callback.asBinder().linkToDeath(new IBinder.DeathRecipient() {

                        public static MethodTrampoline sMethodTrampoline;

                        @Override
                        public void binderDied() {
                            MethodTrampoline trampoline = sMethodTrampoline;
                            if (trampoline != null) {
                                PatchSettings settings = trampoline.invoke(1, 8864, this, new Object[0],
                                        void.class);
                                if (settings.skipCheck && !settings.async) {
                                    return;
                                }
                            }
                            IPCBridge.this.mCallbackMap.remove(IPCBridge.this.mProcessName);
                        }
                    }, 0);
                }

                @Override
                public String callMajor(String processName, String token, String params) throws RemoteException {
                    MethodTrampoline trampoline = sMethodTrampoline;
                    if (trampoline != null) {
                        PatchSettings settings = trampoline.invoke(1, 8863, this,
                                new Object[]{processName, token, params}, String.class);
                        if (settings.skipCheck && !settings.async) {
                            return (String) settings.payload;
                        }
                    }
                    // Both remote and local calls end in IPCBridge.callMajor, which a subclass can
                    // override.
                    return IPCBridge.this.callMajor(processName, token, params);
                }

            };

        } else {
            Context context = mApplicationRef.get();
            if (context == null) {
                return null;
            }
            Uri uri = Uri.parse("content://" + context.getPackageName() +
                    ".bridge.ipc/ipc");
            // This is a blocking cross-process call. A null Bundle, a missing entry or a null
            // binder each return null without caching anything, so the next call tries again.
            Bundle bundle = context.getContentResolver().call(uri, "ipc",
                    null, null);
            if (bundle == null) {
                return null;
            }
            // Without the app's class loader, the Bundle cannot unparcel ParcelableBinder, which
            // is an app class.
            bundle.setClassLoader(getClass().getClassLoader());
            ParcelableBinder pb = bundle.getParcelable("BridgeBinder");
            IBinder binder = (pb != null) ? pb.getBinder() : null;
            if (binder == null) {
                return null;
            }
            final IMainProcedure remote;
            // In a non-main process this gives a Proxy around the remote binder.
            remote = IMainProcedure.Stub.asInterface(binder);
            try {
                // The death handler clears the cached proxy when the main process dies, so the
                // next call connects again.
                binder.linkToDeath(new IBinder.DeathRecipient() {

                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void binderDied() {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings settings = trampoline.invoke(1, 8865, this, new Object[0], void.class);
                            if (settings.skipCheck && !settings.async) {
                                return;
                            }
                        }
                        synchronized (IPCBridge.this) {
                            // The identity check keeps a stale death notice from clearing a newer
                            // proxy cached after a reconnect.
                            if (IPCBridge.this.mMainProcedure == remote) {
                                IPCBridge.this.mMainProcedure = null;
                            }
                        }
                    }
                }, 0);
            } catch (RemoteException e) {
                // If the binder is already dead, linkToDeath throws, the trace is printed, and the
                // proxy is still cached below.
                e.printStackTrace();
            }
            mMainProcedure = remote;
        }
        return mMainProcedure;
    }

    private synchronized boolean isRunningOnMainProcess() {
        MethodTrampoline sMethodTrampoline = IPCBridge.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(34, 8860, this, new Object[0], boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (Boolean) settings.payload;
            }
        }
        if (mIsMainProcess == null) {
            // The main process name equals the package name, so com.example.app is main and
            // com.example.app:push is not. The result is computed once and kept.
            mIsMainProcess = TextUtils.equals(mApplicationRef.get().getPackageName(), mProcessName);
        }
        return mIsMainProcess;
    }

    /**
     * Default handler for every callMajor that reaches the main process: it logs the three
     * arguments and returns "success" whatever they are.
     */
    protected String callMajor(String processName, String token, String params) {
        MethodTrampoline sMethodTrampoline = IPCBridge.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(4, 8861, this,
                    new Object[]{processName, token, params}, String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        Logger.debug(TAG, "IPCBridge callMajor" +
            " processName:" + processName +
            ", token:" + token +
            ", params:" + params);
        return "success";
    }

}
