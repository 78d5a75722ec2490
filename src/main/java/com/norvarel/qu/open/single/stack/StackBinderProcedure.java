/*
 * Hands out IRuntimeOperate endpoints per QRuntimeProcess and turns calls on them into activity
 * launches. A process-wide singleton keeps one map from process key to endpoint.
 * getLocalRuntimeOperate fills that map with a stub running in this process. getRuntimeOperate
 * uses such a stub only when the target process is the current one; otherwise it fetches a proxy
 * through that process's content provider. Both kinds of endpoint end in openRuntimeActivity,
 * which picks the activity class and starts it. The lookup methods and the death callback all lock
 * on the instance.
 */
package com.norvarel.qu.open.single.stack;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.ProcessUtils;
import com.norvarel.qu.open.ipc.IRuntimeOperate;
import com.norvarel.qu.open.ipc.ParcelableBinder;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class StackBinderProcedure {
    /**
     * Message logging tag for use with
     * {@link android.util.Log}
     */
    private static final String TAG = "StackBinderProcedure";

    /**
     * Declared volatile so that the double-checked init publishes a fully built instance to other
     * threads.
     */
    protected static volatile StackBinderProcedure sInstance;

    public static MethodTrampoline sMethodTrampoline;
    /**
     * Application context for the context instance in order to be
     * independent of the particular processing
     */
    private final WeakReference<Context> mApplicationRef;

    /**
     * Current Process Name
     */
    private String mProcessName = null;

    /**
     * Multi-enterer process container
     */
    private HashMap<String, IRuntimeOperate> mRuntimeOperateMap;

    /**
     * Keeps only a weak reference to the context, so lookups that need it return null once it has
     * been collected. The current process name is resolved once, here, and is later compared
     * against targets in isOneProcess.
     */
    private StackBinderProcedure(Context context) {
        this.mApplicationRef = new WeakReference<>(context);
        this.mProcessName = ProcessUtils.getProcessName(context);
        this.mRuntimeOperateMap = new HashMap<>();
    }

    /**
     * Initializes the binder working class if not already initialized.
     *
     * @param context
     */
    private static void init(Context context) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(10, 9803, null, new Object[]{context}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Double-checked locking lets later calls skip the lock. Only the first context ever
        // passed is kept; contexts given in later getInstance calls are ignored.
        if (sInstance == null) {
            synchronized (StackBinderProcedure.class) {
                if (sInstance == null) {
                    sInstance = new StackBinderProcedure(context);
                }
            }
        }
    }

    public static StackBinderProcedure getInstance(Context context) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(9, 9804, null, new Object[]{context}, StackBinderProcedure.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (StackBinderProcedure) patchSettings.payload;
            }
        }

        init(context);
        return sInstance;
    }

    @Nullable
    public synchronized IRuntimeOperate getLocalRuntimeOperate(final Context context,
                                                               final QRuntimeProcess process) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(33, 9805, this, new Object[]{context, process}, IRuntimeOperate.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (IRuntimeOperate) patchSettings.payload;
            }
        }

        if (mRuntimeOperateMap == null) {
            mRuntimeOperateMap = new HashMap<>();
        }

        // The cache is shared with getRuntimeOperate, and whichever method runs first for a key
        // decides the stored endpoint. This method may therefore return a remote proxy that
        // getRuntimeOperate stored earlier.
        if (mRuntimeOperateMap.containsKey(process.key)) {
            return mRuntimeOperateMap.get(process.key);
        }

        // The stub captures the context and process passed here, not the weak reference, and
        // forwards each openRuntimeActivity call to the outer method with them. Calls that arrive
        // over IPC run on a binder thread.
        IRuntimeOperate.Stub binder = new IRuntimeOperate.Stub() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void openRuntimeActivity(String jumpMode, String taskId, boolean x5, String url,
                                            Bundle bundle) throws RemoteException {
                MethodTrampoline methodTrampoline1 = sMethodTrampoline;
                if (methodTrampoline1 != null) {
                    PatchSettings patchSettings = methodTrampoline1.invoke(1, 9810, this, new Object[]{jumpMode, taskId, new Boolean(x5), url, bundle}, void.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }

                StackBinderProcedure.this.openRuntimeActivity(context, process, jumpMode, taskId, x5, url, bundle);
            }
        };

        if (binder != null) {
            mRuntimeOperateMap.put(process.key, binder);
        }

        return binder;
    }

    /**
     * Get the connection of the given process
     */
    @Nullable
    public synchronized IRuntimeOperate getRuntimeOperate(final QRuntimeProcess process) {

        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(33, 9806, this, new Object[]{process}, IRuntimeOperate.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (IRuntimeOperate) patchSettings.payload;
            }
        }

        if (mRuntimeOperateMap == null) {
            mRuntimeOperateMap = new HashMap<>();
        }

        if (mRuntimeOperateMap.containsKey(process.key)) {
            return mRuntimeOperateMap.get(process.key);
        }

        // If the stored context has been collected, null is returned and nothing is cached, so a
        // later call tries again.
        final Context context = mApplicationRef.get();

        if (null == context) {
            return null;
        }

        IRuntimeOperate binder;

        // Example: in process pkg:qapp_runtime, a request for QRUNTIME matches, so a local stub is
        // built and no IPC happens. A request for MAIN from that same process goes through MAIN's
        // provider.
        if (isOneProcess(context, mProcessName, process.name)) {

            binder = new IRuntimeOperate.Stub() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void openRuntimeActivity(String jumpMode, String taskId, boolean x5, String url,
                                                Bundle bundle) throws RemoteException {
                    MethodTrampoline methodTrampoline = sMethodTrampoline;
                    if (methodTrampoline != null) {
                        PatchSettings patchSettings = methodTrampoline.invoke(1, 9811, this, new Object[]{jumpMode, taskId, new Boolean(x5), url, bundle}, void.class);
                        if (patchSettings.skipCheck && !patchSettings.async) {
                            return;
                        }
                    }

                    StackBinderProcedure.this.openRuntimeActivity(context, process, jumpMode, taskId, x5, url, bundle);
                }
            };

        } else {
            binder = getBinderFromContent(process);
        }

        // Null results are not cached, so a failed provider lookup is retried on the next call.
        if (binder != null) {
            mRuntimeOperateMap.put(process.key, binder);
        }

        return binder;
    }

    /**
     * Judging whether multiple processes and multi-resident processes are the same, in the main process return true 
     */
    private boolean isOneProcess(Context context, String processName, String name) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(2, 9807, this, new Object[]{context, processName, name}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }

        // Builds the package name plus the process suffix, for example pkg + ":qapp_runtime". An
        // empty suffix leaves the bare package name.
        StringBuilder structure = new StringBuilder();
        structure.append(context.getPackageName());
        if (!TextUtils.isEmpty(name)) {
            structure.append(name);
        }
        // TextUtils.equals compares character contents, so the StringBuilder can be compared
        // directly with the String; a null processName gives false.
        if (TextUtils.equals(processName, structure)) {
            return true;
        }

        return false;
    }

    /**
     * ContentProvider to get services through IPC
     */
    private IRuntimeOperate getBinderFromContent(final QRuntimeProcess process) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(2, 9808, this, new Object[]{process}, IRuntimeOperate.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (IRuntimeOperate) patchSettings.payload;
            }
        }

        final Context context = mApplicationRef.get();
        if (null == context) {
            return null;
        }

        Uri read = Uri.parse("content://" + context.getPackageName() + process.authorities);
        Bundle bundle = context.getContentResolver().call(
                read,
                "",
                process.name,
                null
        );
        // A null reply means there is no endpoint; null is returned and the caller does not cache
        // it.
        if (bundle == null) {
            return null;
        }
        // The Bundle is unparcelled lazily, so setting this class's loader first lets
        // getParcelable find the ParcelableBinder class.
        bundle.setClassLoader(getClass().getClassLoader());
        ParcelableBinder binder = bundle.getParcelable("ipc_stack_parcelable_binder");
        IBinder ib = null;

        if (binder != null) {
            ib = binder.getBinder();
        }

        if (ib == null) {
            return null;
        }

        // asInterface wraps a remote binder in a proxy; if the binder belongs to this process, it
        // returns the local stub directly.
        final IRuntimeOperate operate = IRuntimeOperate.Stub.asInterface(ib);
        try {
            // When the remote process dies, its proxy is dropped from the cache so the next lookup
            // asks the provider again.
            ib.linkToDeath(new IBinder.DeathRecipient() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void binderDied() {
                    MethodTrampoline methodTrampoline = sMethodTrampoline;
                    if (methodTrampoline != null) {
                        PatchSettings patchSettings = methodTrampoline.invoke(1, 9812, this, new Object[]{}, void.class);
                        if (patchSettings.skipCheck && !patchSettings.async) {
                            return;
                        }
                    }

                    synchronized (StackBinderProcedure.this) {
                        // The entry is removed only if it is still this proxy, so an endpoint
                        // stored later under the same key is kept. The callback locks on the outer
                        // instance, matching the synchronized lookup methods, because it runs on a
                        // binder thread.
                        if (mRuntimeOperateMap != null && mRuntimeOperateMap.get(process.key) == operate) {
                            mRuntimeOperateMap.remove(process.key);
                        }
                    }
                }
            }, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return operate;
    }

    public void openRuntimeActivity(Context context, QRuntimeProcess process, String jumpMode, String taskId, boolean x5, String url, Bundle bundle) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 9809, this, new Object[]{context, process, jumpMode, taskId, new Boolean(x5), url, bundle}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // The activity class depends on process, jump mode, task id and x5.
        Class activityClz = StackManager.getTask(process, jumpMode, taskId, x5);
        Intent intent = new Intent(context, activityClz);
        // NEW_TASK is required because the context here may be a provider or application context
        // rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("webview_url", url);
        intent.putExtra("show_bar", "true");
        intent.putExtra("full_screen", "0");
        intent.putExtra("show_loading", "false");
        intent.putExtra("task_id", taskId);
        // Caller extras are merged after the defaults, so a bundle key such as show_bar overrides
        // them. mode is written last, so jumpMode always wins over a mode key in the bundle.
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        intent.putExtra("mode", jumpMode);
        context.startActivity(intent);
    }
}
