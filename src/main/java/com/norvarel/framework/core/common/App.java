/*
 * Global access to the Application object, a main-thread Handler and the current process name,
 * plus helpers that run work once a looper goes idle. attachBaseContext fills the static instance
 * that get() prefers; before that, get() falls back to a lazily cached object found by
 * ApplicationProvider or set through setApplicationContext. getProcessName tries /proc first and
 * then ActivityManager, and caches the first non-empty answer in a static field. Every method
 * first offers the call to the static MethodTrampoline; when that returns settings with skipCheck
 * set and async clear, its payload (or nothing) is returned and the body never runs.
 */
package com.norvarel.framework.core.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * Application
 * 提供全局的 Application 对象和主线程 Handler
 */
public class App extends Application{

    public static final String TAG = "QuKan";

    /**
     * Set at the end of attachBaseContext; while null, get() uses the static fallback instead.
     */
    private static App instance;

    /**
     * Bound to the main looper; stays null until attachBaseContext runs, so uiHandler() returns
     * null before then.
     */
    private Handler mainHandler;

    //当前进程名
    private static String processName;

    /**
     * Hook consulted at the top of each method with a numeric id, the receiver (null for static
     * methods), the arguments and the expected return type.
     */
    public static MethodTrampoline sMethodTrampoline;

    //Application对象
    private static Application applicationContext;

    /**
     * Static and public, so it can also be written directly, bypassing debug(boolean).
     */
    public static boolean debug;//调试模式开关

    /**
     * Milliseconds since boot from elapsedRealtime, taken as the first step of attachBaseContext;
     * -1 means that step has not run.
     */
    public long startupTime = -1;

    @Override
    public void attachBaseContext(Context base) {
        // When the hook takes over here, startupTime, mainHandler and instance all stay unset, and
        // super.attachBaseContext is not called either.
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 612, this, new Object[]{base}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Read before super.attachBaseContext so the time covers the base context being attached.
        startupTime = SystemClock.elapsedRealtime();
        mainHandler = new Handler(Looper.getMainLooper());
        super.attachBaseContext(base);
        // From this point on get() returns this object rather than the fallback copy.
        instance = this;
    }

    @Override
    public void onCreate() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 613, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onCreate();
    }

    /**
     * 获取系统Application 对象
     *
     * @return Application
     */
    public static Application get() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 614, null, new Object[0], Application.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Application) patchSettings.payload;
            }
        }
        // Fallback is looked up only once and then cached; a null result from findApplication is
        // not cached, so the lookup is retried on the next call.
        if (instance == null) {
            if (applicationContext == null) {
                applicationContext = ApplicationProvider.findApplication();
            }
            return applicationContext;
        }
        return instance;
    }

    public static void setApplicationContext(Application application) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 615, null, new Object[]{application}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Only consulted by get() while instance is still null; once attachBaseContext has run,
        // this value is ignored.
        applicationContext = application;
    }

    public Handler uiHandler() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 616, this, new Object[0], Handler.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Handler) patchSettings.payload;
            }
        }
        // Returns null if called before attachBaseContext has created the handler.
        return mainHandler;
    }

    /**
     * 获取当前进程名
     */
    public static String getProcessName(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 617, null, new Object[]{context}, String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // The cached name wins; otherwise the /proc read is tried before the ActivityManager
        // query, and each result is stored in the static field before it is checked.
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        //read from cmdline
        processName = readProcessNameFromProc();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        //cmdLine read failed, try ActivityManager.getRunningAppProcesses
        processName = getProcessNameFromSystem(context);
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        // Empty result is returned without a non-empty value cached, so the next call repeats both
        // lookups.
        return "";
    }

    public static String getProcessNameFromSystem(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 618, null, new Object[]{context}, String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // Walks the running processes and matches on this process's pid; the first entry with the
        // same pid supplies the name.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int myPid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        for (int i = 0; i < processInfoList.size(); i++) {
            ActivityManager.RunningAppProcessInfo info = processInfoList.get(i);
            if (myPid == info.pid) {
                return info.processName;
            }
        }
        // No matching pid yields null, which getProcessName treats the same as an empty name.
        return null;
    }

    /**
     * 从 /proc/&lt;pid&gt;/cmdline 读取当前进程名
     *
     * @return 进程名
     */
    private static String readProcessNameFromProc() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(10, 619, null, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        BufferedReader cmdlineReader = null;
        try {
            // For pid 1234 this opens /proc/1234/cmdline; the file has no newline, so readLine
            // returns its whole content.
            File cmdlineFile = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            cmdlineReader = new BufferedReader(new FileReader(cmdlineFile));
            String processName = cmdlineReader.readLine();
            // trim strips leading and trailing characters at or below the space character, which
            // includes the NUL bytes that end the cmdline text.
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            // Any read failure, including a missing file, is logged and reported as null so the
            // caller moves on to ActivityManager.
            return null;
        } finally {
            // Reader is closed on every path; a close failure is only logged and does not change
            // the returned value.
            if (null != cmdlineReader) {
                try {
                    cmdlineReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void runUiIdleMessage(final Runnable runnable) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 620, null, new Object[]{runnable}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Checked before any queueing, so a null task fails at once rather than when the queue
        // goes idle.
        if (null == runnable) {
            throw new NullPointerException("runnable Must be unNUll!");
        }
        // Only the main thread may call this; the branch below relies on it.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be running on ui thread!");
        }
        // MessageQueue is reached through Looper.getQueue from API 23 (M) on; on older releases
        // Looper.myQueue gives the same main queue because of the thread check above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                public static MethodTrampoline sMethodTrampoline;

                public boolean queueIdle() {
                    if (sMethodTrampoline != null) {
                        PatchSettings methodPatch = sMethodTrampoline.invoke(1, 624, this, new Object[0], Boolean.TYPE);
                        if (methodPatch.skipCheck && !methodPatch.async) {
                            return ((Boolean) methodPatch.payload).booleanValue();
                        }
                    }
                    runnable.run();
                    // Returning false removes the idle handler, so the task runs once, the first
                    // time the main queue has no pending messages.
                    return false;
                }
            });
        } else {
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                public static MethodTrampoline sMethodTrampoline;

                public boolean queueIdle() {
                    if (sMethodTrampoline != null) {
                        PatchSettings methodPatch2 = sMethodTrampoline.invoke(1, 625, this, new Object[0], Boolean.TYPE);
                        if (methodPatch2.skipCheck && !methodPatch2.async) {
                            return ((Boolean) methodPatch2.payload).booleanValue();
                        }
                    }
                    // Same one-shot behaviour as the API 23 branch: run once, then drop the
                    // handler.
                    runnable.run();
                    return false;
                }
            });
        }
    }

    public static void runIdleMessage(final Runnable runnable) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 621, null, new Object[]{runnable}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (null == runnable) {
            throw new NullPointerException("runnable Must be unNUll!");
        }
        // Queues on the calling thread's own looper, so the task runs on that thread when it next
        // idles rather than on the main thread.
        if (Looper.myLooper() != null) {
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                public static MethodTrampoline sMethodTrampoline;

                public boolean queueIdle() {
                    if (sMethodTrampoline != null) {
                        PatchSettings methodPatch = sMethodTrampoline.invoke(1, 626, this, new Object[0], Boolean.TYPE);
                        if (methodPatch.skipCheck && !methodPatch.async) {
                            return ((Boolean) methodPatch.payload).booleanValue();
                        }
                    }
                    runnable.run();
                    return false;
                }
            });
        } else {
            // Thread without a looper: the task goes to the main thread as an ordinary message
            // after 1 ms, not as an idle handler, so it does not wait for the queue to empty.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public static MethodTrampoline sMethodTrampoline;

                public void run() {
                    if (sMethodTrampoline != null) {
                        PatchSettings methodPatch = sMethodTrampoline.invoke(1, 627, this, new Object[0], Void.TYPE);
                        if (methodPatch.skipCheck && !methodPatch.async) {
                            return;
                        }
                    }
                    runnable.run();
                }
            }, 1);
        }
    }

    public static void debug(boolean isDebug) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 622, null, new Object[]{new Boolean(isDebug)}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Static flag, so the setting is shared by every caller in the process.
        App.debug = isDebug;
    }

    public static boolean isDebug() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 623, null, new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        return debug;
    }
}
