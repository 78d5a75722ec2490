/*
 * Stand-in for part of the device-id SDK (com.sylelix.innosdk), which is not served: only the
 * members the app's copy of its code calls.
 */
package com.sylelix.innosdk.utils.process.info;

import java.io.IOException;

/** The text of /proc/<pid>/status; null when it cannot be read. */
public class ProcessStatus {
    public final String content;

    private ProcessStatus(String content) {
        this.content = content;
    }

    public static ProcessStatus get(int pid) {
        try {
            return new ProcessStatus(CommandExecutor.readFile("/proc/" + pid + "/status"));
        } catch (IOException e) {
            return new ProcessStatus(null);
        }
    }
}
