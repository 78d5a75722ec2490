/*
 * Logs one info line on run, unless a registered static trampoline intercepts the call and signals
 * a synchronous skip.
 */
package com.norvarel.qu.open.keepalive;


import com.norvarel.qukan.patch.PatchSettings;
import android.util.Log;

import com.norvarel.qukan.patch.MethodTrampoline;

/**
 * 拉活处理函数
 */
public class KeepAliveHandler {

    private final static String TAG = "KeepAliveHandler";

    public static MethodTrampoline sMethodTrampoline;

    public KeepAliveHandler() {

    }


    public void run() {
        // Reads the static field once so the null check and the invoke use the same instance.
        MethodTrampoline sMethodTrampoline = KeepAliveHandler.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // A hot patch may replace this method's body
            PatchSettings result = sMethodTrampoline.invoke(1, 8885, this, new Object[0], void.class);
            // Returns early only when skipCheck is set and async is clear; otherwise the log line
            // still runs.
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        Log.i(TAG, "KeepAliveHandler -> run()");
    }

}
