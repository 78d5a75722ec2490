/*
 * Lists the processes that can host runtime activities, each with a lookup key, a process-name
 * suffix, a provider authority suffix and activity classes taken from StackConstants. A static map
 * built once from values() lets getProcessByKey turn a string key back into a constant, falling
 * back to MAIN. QRUNTIME and QRUNTIME_TRUE share their name, authority and classes but differ in
 * key, so both "1" and "true" resolve to the runtime process data.
 */
package com.norvarel.qu.open.single.stack;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description: 自定义进程数组
 */
public enum QRuntimeProcess {
    /**
     * With an empty name, StackBinderProcedure.isOneProcess compares the current process name with
     * the bare package name.
     */
    MAIN("0",
            "",
            ".stack.ipc.main",
            StackConstants.SINGLE_TASK_MAIN,
            StackConstants.WEBVIEW_TASK_MAIN,
            StackConstants.X5_SINGLE_TASK_MAIN,
            StackConstants.X5_WEBVIEW_TASK_MAIN,
            StackConstants.WEB_STANDARD_TASK_MAIN,
            StackConstants.X5_WEB_STANDARD_TASK_MAIN),
    QRUNTIME("1",
            ":qapp_runtime",
            ".stack.ipc.qruntime",
            StackConstants.SINGLE_TASK_QRUNTIME,
            StackConstants.WEBVIEW_TASK_QRUNTIME,
            StackConstants.X5_SINGLE_TASK_QRUNTIME,
            StackConstants.X5_WEBVIEW_TASK_QRUNTIME,
            StackConstants.WEB_STANDARD_TASK_QRUNTIME,
            StackConstants.X5_WEB_STANDARD_TASK_QRUNTIME),
    QRUNTIME_TRUE("true",
            ":qapp_runtime",
            ".stack.ipc.qruntime",
            StackConstants.SINGLE_TASK_QRUNTIME,
            StackConstants.WEBVIEW_TASK_QRUNTIME,
            StackConstants.X5_SINGLE_TASK_QRUNTIME,
            StackConstants.X5_WEBVIEW_TASK_QRUNTIME,
            StackConstants.WEB_STANDARD_TASK_QRUNTIME,
            StackConstants.X5_WEB_STANDARD_TASK_QRUNTIME);

    /**
     * Keys must be distinct: the static map holds one constant per key, so a duplicate would
     * overwrite the earlier one. StackBinderProcedure also caches endpoints by this key.
     */
    public String key;
    public String name;
    public String authorities;
    public ArrayList<Class<?>> singleTask;
    public ArrayList<Class<?>> webViewTask;
    public ArrayList<Class<?>> x5SingleTask;
    public ArrayList<Class<?>> x5WebViewTask;
    public Class webStandardTask;
    public Class x5WebStandardTask;
    /**
     * The map is filled in the static block below rather than in the constructor, because enum
     * constants are built before the remaining static fields are initialized, so the map is still
     * null while the constructors run.
     */
    private static HashMap<String, QRuntimeProcess> sQRuntimeProcess = new HashMap<>();

    public static MethodTrampoline sMethodTrampoline;

    QRuntimeProcess(String key,
                    String name,
                    String authorities,
                    ArrayList<Class<?>> singleTask,
                    ArrayList<Class<?>> webViewTask,
                    ArrayList<Class<?>> x5SingleTask,
                    ArrayList<Class<?>> x5WebViewTask,
                    Class webStandardTask,
                    Class x5WebStandardTask) {
        this.key = key;
        this.name = name;
        this.authorities = authorities;
        this.singleTask = singleTask;
        this.webViewTask = webViewTask;
        this.x5SingleTask = x5SingleTask;
        this.x5WebViewTask = x5WebViewTask;
        this.webStandardTask = webStandardTask;
        this.x5WebStandardTask = x5WebStandardTask;
    }

    static {
        QRuntimeProcess[] values = QRuntimeProcess.values();
        for (QRuntimeProcess process : values) {
            sQRuntimeProcess.put(process.key, process);
        }
    }

    /**
     * 通过key 标记值获取具体的process
     */
    public static QRuntimeProcess getProcessByKey(String key) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(9, 9801, null, new Object[]{key}, QRuntimeProcess.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (QRuntimeProcess) patchSettings.payload;
            }
        }

        // Unknown and null keys give MAIN: for example "true" gives QRUNTIME_TRUE and "2" gives
        // MAIN, so the result is null only if the trampoline supplies null.
        QRuntimeProcess qRuntimeProcess = sQRuntimeProcess.get(key);
        return qRuntimeProcess == null ? MAIN : qRuntimeProcess;
    }
}
