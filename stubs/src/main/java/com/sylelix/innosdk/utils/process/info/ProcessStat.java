/*
 * Stand-in for part of the device-id SDK (com.sylelix.innosdk), which is not served: only the
 * members the app's copy of its code calls.
 */
package com.sylelix.innosdk.utils.process.info;

import java.io.IOException;

/** The text of /proc/<pid>/stat; null when it cannot be read. */
public class ProcessStat {
    public final String content;

    private ProcessStat(String content) {
        this.content = content;
    }

    public static ProcessStat get(int pid) {
        try {
            return new ProcessStat(CommandExecutor.readFile("/proc/" + pid + "/stat"));
        } catch (IOException e) {
            return new ProcessStat(null);
        }
    }
}
