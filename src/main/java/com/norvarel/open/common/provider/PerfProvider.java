/*
 * Gives the performance-monitoring module fixed settings: a semicolon-separated host exclusion
 * list, a sampling rate, whether memory monitoring and debug mode are on, a version name and a
 * process name. Every getter first offers the call to the static hook and returns the hook's
 * payload when its settings have skipCheck set and async clear; otherwise it returns the constant
 * below. Unlike the other providers in this package, its service declaration does not set
 * singleton.
 */
package com.norvarel.open.common.provider;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.qbase.perf.PerfInfo;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

@QkServiceDeclare(api = PerfInfo.class)
public class PerfProvider implements PerfInfo {
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public String getNetHostExclude() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5096, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async)
                return (String) patchSettings.payload;
        }
        // Hosts are separated by semicolons, and a trailing semicolon follows the last host.
        return "test-logserver.example;ddd.example;";
    }

    /**
     * With the unit given below, the default of 1000 samples 1000 / 10000, or one event in ten.
     */
    @Override
    public int getSampleRate() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5097, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return ((Integer) patchSettings.payload).intValue();
        }
        // A fixed sample rate, in parts per 10000.
        return 1000;
    }

    @Override
    public boolean isMemoryMonitorEnabled() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5098, this, new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return ((Boolean) patchSettings.payload).booleanValue();
        }
        // Memory monitoring is on by default.
        return true;
    }

    @Override
    public boolean isDebug() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5099, this, new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return ((Boolean) patchSettings.payload).booleanValue();
        }
        // Debug mode is off unless the hook supplies true.
        return false;
    }

    @Override
    public String getVersionName() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5100, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) return (String) patchSettings.payload;
        }
        // An empty string means no version is set.
        return "";
    }

    @Override
    public String getProcessName() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5101, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) return (String) patchSettings.payload;
        }
        // The process name is a fixed string rather than read from the running process.
        return "com.norvarel.open.qbase";
    }
}
