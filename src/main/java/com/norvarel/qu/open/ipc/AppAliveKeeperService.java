/*
 * Android service that holds no state of its own and only stays started: onStartCommand returns
 * START_STICKY and onBind returns null. Every lifecycle method first checks the static trampoline,
 * and when one is set and the returned settings have skipCheck set and async clear, it returns the
 * payload instead of running the body below.
 */
package com.norvarel.qu.open.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 应用存活
 */

public class AppAliveKeeperService extends Service {

    public static final String TAG = "AppAliveKeeperService";
    /**
     * Each method reads this field once into a local, so a concurrent change cannot swap the
     * trampoline between the null check and the invoke call.
     */
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public void onCreate() {
        MethodTrampoline sMethodTrampoline = AppAliveKeeperService.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 8838, this, new Object[0], void.class);
            // An early return here also skips super.onCreate().
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MethodTrampoline sMethodTrampoline = AppAliveKeeperService.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 8840, this,
                    new Object[]{intent, flags, startId}, int.class);
            if (settings.skipCheck && !settings.async) {
                // The payload must be a non-null Integer, because a null payload fails when it is
                // unboxed to int.
                return (Integer) settings.payload;
            }
        }
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after its process is killed and to
        // call onStartCommand again, possibly with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        MethodTrampoline sMethodTrampoline = AppAliveKeeperService.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 8841, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        MethodTrampoline sMethodTrampoline = AppAliveKeeperService.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 8839, this, new Object[]{intent}, IBinder.class);
            if (settings.skipCheck && !settings.async) {
                return (IBinder) settings.payload;
            }
        }
        // With no binder returned, clients cannot bind to this service.
        return null;
    }

}
