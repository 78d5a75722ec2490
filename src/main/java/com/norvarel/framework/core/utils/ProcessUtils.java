/*
 * Finds out which process the app code is running in and compares it with the package name.
 * getProcessName caches its answer in a static field. It tries /proc/<pid>/cmdline first and falls
 * back to ActivityManager's running-process list. isMainProcess builds on getProcessName, while
 * isApplicationProcess uses the process name and Application given by App instead.
 */
package com.norvarel.framework.core.utils;


import com.norvarel.qukan.patch.PatchSettings;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ProcessUtils {

    /**
     * Cached result of getProcessName for this process. An empty or null value is looked up again
     * on the next call.
     */
    private static String processName;
    public static MethodTrampoline sMethodTrampoline;

    public static boolean isMainProcess(Context context) {
        MethodTrampoline trampoline = ProcessUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1336, null, new Object[]{context}, boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        String packageName = context.getPackageName();
        String processName = ProcessUtils.getProcessName(context);
        // A process name that cannot be found counts as the main process. For a package
        // com.example.app, the process com.example.app:push gives false.
        return processName == null || processName.equals(packageName);
    }

    /**
     * 获取当前进程名
     *
     * @param context context
     * @return process name
     */
    public static String getProcessName(Context context) {
        MethodTrampoline trampoline = ProcessUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1339, null, new Object[]{context}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        // Reading cmdline needs no system service, so it is tried before ActivityManager.
        processName = readProcessCmdline(android.os.Process.myPid());
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                processName = context.getApplicationInfo().packageName;
            }
            // Matches the current pid against the running processes. On a match, the name is both
            // cached and returned.
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return processName = process.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // May be null when neither source found the name.
        return processName;
    }

    private static String readProcessCmdline(int pid) {
        MethodTrampoline trampoline = ProcessUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(10, 1341, null, new Object[]{pid}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        BufferedReader bufferedReader = null;
        try {
            // cmdline holds NUL-separated arguments with no newline, so readLine returns the whole
            // content. trim then strips the trailing NUL characters, since they are at or below
            // the space character.
            bufferedReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String readLine = bufferedReader.readLine();
            if (!TextUtils.isEmpty(readLine)) {
                readLine = readLine.trim();
            }
            // null when the file is empty. Any read failure is caught below and also yields null.
            return readLine;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static boolean isApplicationProcess(Context context) {
        MethodTrampoline trampoline = ProcessUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1343, null, new Object[]{context}, boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        // Returns false when App has no Application or its package name is null.
        Application application = App.get();
        if (application == null) {
            return false;
        }

        String packageName = application.getPackageName();

        if (packageName == null) {
            return false;
        }

        // The process name comes from App.getProcessName rather than this class's getProcessName.
        String processName = App.getProcessName(context);
        if (packageName.equals(processName)) {
            return true;
        }

        return false;
    }
}
