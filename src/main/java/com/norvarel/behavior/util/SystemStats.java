/*
 * Reports runtime memory in megabytes and the active thread count, which ActivityLifecycleRecorder
 * attaches to onStart records. Both methods defer to an installed sMethodTrampoline when its
 * result has skipCheck set and async clear.
 */
package com.norvarel.behavior.util;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;

/**
 * 系统状态
 */
public class SystemStats {
    public static MethodTrampoline sMethodTrampoline;

    public static String describeMemory() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invokeResult = trampoline.invoke(9, 205, null, new Object[0], String.class);
            if (invokeResult.skipCheck && !invokeResult.async) {
                return (String) invokeResult.payload;
            }
        }
        // Each figure is bytes divided by 1048576, shown as a float. For example, a 268435456-byte
        // maximum gives "maxMemory:256.0". Free memory counts only space within the current heap
        // size.
        return "maxMemory:" + (float) (Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024)) +
                "--totalMemory:" + (float) (Runtime.getRuntime().totalMemory() * 1.0 / (1024 * 1024)) +
                "--freeMemory:" + (float) (Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024));
    }

    public static int getThreadCount() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invokeResult = trampoline.invoke(9, 206, null, new Object[0], int.class);
            if (invokeResult.skipCheck && !invokeResult.async) {
                return (Integer) invokeResult.payload;
            }
        }
        // This is an estimate of the live threads in the calling thread's group and its subgroups,
        // not a count for the whole process.
        return Thread.activeCount();
    }
}
