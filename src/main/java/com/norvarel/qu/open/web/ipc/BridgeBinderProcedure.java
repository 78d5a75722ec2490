/*
 * Keeps one shared object per process that hands out an IBinderProcedure, the channel through
 * which calls reach the main process. In the main process that channel is a local Stub whose
 * callMajor runs the named method through InnerJavascriptInterface. Other processes fetch the main
 * process's binder through BridgeContentProvider.call, wrap it in a Proxy, and keep it until the
 * process behind it dies. getInstance returns null until init has run. Each method except the
 * constructor first consults sMethodTrampoline, and when it reports skipCheck without async, its
 * payload is returned in place of the method's own work.
 */
package com.norvarel.qu.open.web.ipc;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.ProcessUtils;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.web.bridge.basic.InnerJavascriptInterface;
import com.norvarel.qu.open.web.bridge.basic.InnerParameter;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.lang.ref.WeakReference;

/**
 * 跨进程代理类
 */
public class BridgeBinderProcedure {

    private static final String TAG = BridgeBinderProcedure.class.getSimpleName();
    /**
     * Volatile so that the unsynchronized null check in init sees a fully built instance published
     * by another thread.
     */
    private static volatile BridgeBinderProcedure sInstance = null;
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Weak, so holding the singleton does not keep the context alive; get() can therefore return
     * null, which getBinderProcedure checks before the provider lookup.
     */
    private final WeakReference<Context> mApplicationRef;
    private String mProcessName = null;
    /**
     * Cached answer of isRunningOnMainProcess; the constructor fills it in and getBinderProcedure
     * reads it unboxed.
     */
    private Boolean mIsMainProcess = null;
    /**
     * Current channel, built once and then reused; the death recipient resets it to null so that
     * the next getBinderProcedure call fetches it again.
     */
    private IBinderProcedure mBinderProcedure = null;
    private InnerJavascriptInterface mInnerJavascriptInterface = null;

    private BridgeBinderProcedure(Context context) {
        mApplicationRef = new WeakReference<>(context);
        // The process name must be set before the next line, which compares it with the package
        // name.
        mProcessName = ProcessUtils.getProcessName(context);
        mIsMainProcess = isRunningOnMainProcess();
        mInnerJavascriptInterface = new InnerJavascriptInterface(context, "IPCWebView");
    }

    public static void init(Context context) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(9, 10378, null, new Object[]{context}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Double-checked locking: only the first call builds the instance, and later calls keep
        // the first context.
        if (sInstance == null) {
            synchronized (BridgeBinderProcedure.class) {
                if (sInstance == null) {
                    sInstance = new BridgeBinderProcedure(context);
                }
            }
        }
    }

    private synchronized boolean isRunningOnMainProcess() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(34, 10379, this, new Object[0], boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean) patchSettings.payload;
            }
        }
        if (mIsMainProcess == null) {
            // A process is main when its name equals the package name: for package com.example,
            // process com.example is main while com.example:web is not.
            mIsMainProcess = TextUtils.equals(mApplicationRef.get().getPackageName(), mProcessName);
        }
        return mIsMainProcess;
    }

    public static BridgeBinderProcedure getInstance() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(9, 10380, null, new Object[0], BridgeBinderProcedure.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (BridgeBinderProcedure) patchSettings.payload;
            }
        }
        return sInstance;
    }

    public Context getContext() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 10381, this, new Object[0], Context.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Context) patchSettings.payload;
            }
        }
        return mApplicationRef.get();
    }

    /**
     * Synchronized on this object, the same lock the death recipient takes, so building, reading
     * and clearing the cached channel do not interleave. Returns null when the context is gone,
     * the provider answers with nothing, or the bundle holds no binder.
     */
    @Nullable
    public synchronized IBinderProcedure getBinderProcedure() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(33, 10382, this, new Object[0], IBinderProcedure.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (IBinderProcedure) patchSettings.payload;
            }
        }
        if (mBinderProcedure != null) {
            return mBinderProcedure;
        }

        // In the main process the channel is an in-process Stub, so calls made here, or arriving
        // from other processes through the provider, run this object's private callMajor.
        if (mIsMainProcess) {
            // Local Binder
            mBinderProcedure = new IBinderProcedure.Stub() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public String callMajor(String processName, String methodNameStr, String argStr, IBinderCallBack callback) throws RemoteException {
                    MethodTrampoline methodTrampoline = sMethodTrampoline;
                    if (methodTrampoline != null) {
                        PatchSettings patchSettings = methodTrampoline.invoke(1, 10384, this, new Object[]{processName, methodNameStr, argStr, callback}, String.class);
                        if (patchSettings.skipCheck && !patchSettings.async) {
                            return (String) patchSettings.payload;
                        }
                    }
                    return BridgeBinderProcedure.this.callMajor(processName, methodNameStr, argStr, callback);
                }
            };
        } else {
            // remote binder, fetched from the main process through the content provider
            final Context application = mApplicationRef.get();
            if (application == null) {
                return null;
            }

            ContentResolver contentResolver = application.getContentResolver();
            Bundle bundle = contentResolver.call(Uri.parse("content://" + application.getPackageName() + ".web.bridge.ipc/ipc"), "ipc", null, null);
            if (bundle == null) {
                return null;
            }
            // 允许传递 Parcelable
            bundle.setClassLoader(getClass().getClassLoader());
            // This read depends on the class loader set just above, so that the bundle can rebuild
            // ParcelableBinder from this app's classes.
            ParcelableBinder parcelableBinder = bundle.getParcelable("ipc_parcelable_binder");
            IBinder binderProcedure = parcelableBinder != null ? parcelableBinder.getBinder() : null;

            if (binderProcedure == null) {
                return null;
            }

            // Yields a Proxy that sends each callMajor through transact, unless the binder turns
            // out to be local.
            final IBinderProcedure binder = IBinderProcedure.Stub.asInterface(binderProcedure);
            try {
                // Watches the remote process so that a dead binder is dropped from the cache
                // instead of being reused.
                binderProcedure.linkToDeath(new IBinder.DeathRecipient() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void binderDied() {
                        MethodTrampoline methodTrampoline = sMethodTrampoline;
                        if (methodTrampoline != null) {
                            PatchSettings patchSettings = methodTrampoline.invoke(1, 10385, this, new Object[0], void.class);
                            if (patchSettings.skipCheck && !patchSettings.async) {
                                return;
                            }
                        }
                        synchronized (BridgeBinderProcedure.this) {
                            // Clears the cache only when it still holds this very binder.
                            if (mBinderProcedure == binder) {
                                mBinderProcedure = null;
                            }
                        }
                    }
                }, 0);
            } catch (RemoteException e) {
                // A failed link is only printed; the binder is cached anyway.
                e.printStackTrace();
            }
            mBinderProcedure = binder;
        }
        return mBinderProcedure;
    }

    /**
     * Serves calls in the main process. It turns the method name and argument string into an
     * InnerParameter and returns early when checking leaves a non-empty result in it. Otherwise it
     * invokes the method with the callback passed along and returns the result string of what
     * invokeCallMethod gives back.
     */
    private String callMajor(String processName, String methodNameStr, String argStr, IBinderCallBack callBack) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(2, 10383, this, new Object[]{processName, methodNameStr, argStr, callBack}, String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        Logger.debug(TAG, "IPCBridge callMajor processName:" + processName + ", methodNameStr:" + methodNameStr + ", argStr:" + argStr);
        InnerParameter innerParameter = mInnerJavascriptInterface.getInnerParameter(methodNameStr, argStr);
        mInnerJavascriptInterface.checkInnerParameter(innerParameter);
        if (!TextUtils.isEmpty(innerParameter.result)) {
            return innerParameter.result;
        }

        InnerParameter result = mInnerJavascriptInterface.invokeCallMethod(innerParameter, callBack);
        mInnerJavascriptInterface.checkInnerParameter(innerParameter);
        return result.result;
    }
}
