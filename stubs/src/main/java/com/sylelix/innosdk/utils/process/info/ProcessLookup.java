/*
 * Stand-in for part of the device-id SDK (com.sylelix.innosdk), which is not served: only the
 * members the app's copy of its code calls.
 */
package com.sylelix.innosdk.utils.process.info;

import java.io.IOException;

/** Finds a process's name from /proc/<pid>/comm. */
class ProcessLookup {
    private final String name;

    private ProcessLookup(String name) {
        this.name = name;
    }

    static ProcessLookup get(int pid) {
        try {
            return new ProcessLookup(CommandExecutor.readFile("/proc/" + pid + "/comm").trim());
        } catch (IOException e) {
            return new ProcessLookup(null);
        }
    }

    String getName() {
        return name;
    }
}
