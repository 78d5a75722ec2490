package com.quaveza.perfmonitor.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtil {

    /**
     * Name of the current process, or "" when it cannot be found.
     */
    public static String getProcessName(Context context) {
        if (context == null) {
            return "";
        }
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // A null list, or one without this process, gives "".
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    // Matched by the pid of the calling process.
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return "";
    }
}
