/*
 * Binds a Service whose own work is limited to setting up a main-thread Handler and posting a task
 * to it when bound. startPreload binds with BIND_AUTO_CREATE, so the system creates the service if
 * needed, runs onCreate, then onBind; onBind posts a Runnable to the main looper and returns a
 * null binder. The posted Runnable and the anonymous ServiceConnection each declare their own
 * static sMethodTrampoline, separate from the class's field, and their bodies only consult it. As
 * in every method here, a trampoline result with skipCheck set and async clear ends the method
 * early.
 */
package com.norvarel.qu.open.process;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * Preload service, bound through {@link #startPreload(Context)}.
 */
public class QAppPreloadService extends Service {
    public static MethodTrampoline sMethodTrampoline;  	private Handler mainHandler;

    @Override
    public void onCreate() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 9228, this, new Object[0], Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        super.onCreate();
        // Bound to the main looper, so tasks posted from onBind run on the main thread; onBind
        // relies on this field, which exists because the system calls onCreate before onBind.
        mainHandler = new Handler(Looper.getMainLooper());

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 9229, this, new Object[]{intent}, IBinder.class);
            if (invoke.skipCheck && !invoke.async) {
                return (IBinder) invoke.payload;
            }
        }
        mainHandler.post(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                // this.sMethodTrampoline reads the Runnable's own static field, not the service's,
                // so it is null unless it is set on this anonymous class.
                MethodTrampoline methodTrampoline = this.sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings invoke = methodTrampoline.invoke(1, 9231, this, new Object[0], Void.TYPE);
                    if (invoke.skipCheck && !invoke.async) {
                        return;
                    }
                }
            }
        });
        // A null binder gives the bound client no interface to call.
        return null;
    }

    public static void startPreload(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            // A static method has no instance, so null is passed where other methods pass this.
            PatchSettings patchSettings = trampoline.invoke(9, 9230, null, new Object[]{context}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        Intent intent = new Intent(context, QAppPreloadService.class);
        context.bindService(intent, new ServiceConnection() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                MethodTrampoline methodTrampoline = this.sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings invoke = methodTrampoline.invoke(1, 9232, this, new Object[]{componentName, iBinder}, Void.TYPE);
                    if (invoke.skipCheck && !invoke.async) {
                        return;
                    }
                }

            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                MethodTrampoline methodTrampoline = this.sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings invoke = methodTrampoline.invoke(1, 9233, this, new Object[]{componentName}, Void.TYPE);
                    if (invoke.skipCheck && !invoke.async) {
                        return;
                    }
                }

            }
        }, Context.BIND_AUTO_CREATE);
    }
}
