/*
 * Loads the popup manager's display config off the calling thread: PopManager's constructor hands
 * a task from create to ThreadUtil, and run calls PopManager.loadConfig. Both create and run first
 * consult the static trampoline, whose payload, when its settings have skipCheck without async,
 * replaces the new task or skips the load.
 */
package com.norvarel.qukan.pop;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class ConfigLoadTask implements Runnable {
    public static MethodTrampoline sMethodTrampoline;

    private final PopManager manager;

    private ConfigLoadTask(PopManager manager) {
        this.manager = manager;
    }

    public static Runnable create(PopManager manager) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings _settings = methodTrampoline.invoke(9, 11269, null, new Object[]{manager}, Runnable.class);
            if (_settings.skipCheck && !_settings.async) {
                return (Runnable) _settings.payload;
            }
        }
        return new ConfigLoadTask(manager);
    }

    @Override
    public void run() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings _settings = methodTrampoline.invoke(1, 11268, this, new Object[0], void.class);
            if (_settings.skipCheck && !_settings.async) {
                return;
            }
        }
        // Running here means the preference read and JSON parse happen on the ThreadUtil thread,
        // not on the first caller of getInstance.
        this.manager.loadConfig();
    }
}
