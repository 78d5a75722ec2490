/*
 * Broadcast receiver whose onReceive does nothing beyond the optional trampoline check, so a
 * broadcast only has the effect of being delivered to the process that hosts it.
 */
package com.norvarel.qu.open.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 仅做进程唤醒
 */
public class WakeupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Even a non-skipping trampoline result leads to no work, since the body after the check
        // is empty.
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8884, this, new Object[]{context, intent}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

    }

    /**
     * Hook consulted by onReceive; null skips the check entirely.
     */
    public static MethodTrampoline sMethodTrampoline;
}
