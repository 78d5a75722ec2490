/*
 * Installs itself as the process-wide uncaught exception handler. On a crash it writes device
 * details and stack traces to a per-day log file under the app's external files directory. init
 * must run first: it stores the Application that collectDeviceInfo and saveCrashLog use, and it
 * saves the previous default handler. uncaughtException calls handleCrash, which collects device
 * info and then saves the log, and finally either hands the crash to that saved handler or ends
 * the process. Every method can be cut short by sMethodTrampoline in the same way as the other
 * helpers.
 */
package com.norvarel.open.common.utils;


import com.norvarel.qukan.patch.PatchSettings;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.norvarel.agile.core.AgileCore;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * The handler that was the default before init replaced it; it is null if init has not run or
     * if no handler was installed.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Created eagerly once per class load; the constructor is private, so getInstance is the only
     * way to reach it.
     */
    private static CrashHandler instance = new CrashHandler();
    /**
     * One formatter shared by the header line in saveCrashLog and by buildCrashFileName.
     */
    private static DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());

    private Application application;
    private String crashDirName = "/crash/";
    /**
     * Filled by collectDeviceInfo and read by saveCrashLog; it is never cleared, so later crashes
     * overwrite entries with the same keys.
     */
    private Map<String, String> deviceInfo = new HashMap<>();

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(41, 5380, null, new Object[0], CrashHandler.class);
            if (result.skipCheck && !result.async) {
                return (CrashHandler) result.payload;
            }
        }
        return instance;
    }

    /**
     * Calling this again replaces the saved previous handler with the current default, which at
     * that point is this instance itself.
     */
    public void init(Application appContext) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 5381, this, new Object[]{appContext}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        application = appContext;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 5382, this, new Object[]{thread, ex}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // The unpatched handleCrash returns false on both of its paths, so whenever a previous
        // handler exists the crash is passed on to it after logging. The kill and exit branch runs
        // only when there was no previous handler or when the trampoline returned true.
        if (!handleCrash(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            AgileCore.getInstance().onProcessExit();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * A null throwable returns false right away without writing anything. Otherwise the device
     * info must be collected before saveCrashLog reads it.
     */
    private boolean handleCrash(Throwable ex) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(2, 5383, this, new Object[]{ex}, boolean.class);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }
        if (ex == null) {
            return false;
        }
        collectDeviceInfo(application);
        saveCrashLog(ex);
        return false;
    }

    /**
     * A missing package name is ignored, so only the version entries are skipped.
     */
    private void collectDeviceInfo(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(2, 5384, this, new Object[]{context}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Reads every static field declared on android.os.Build by reflection and stores its
        // toString under the field's name. A field that throws, for example because its value is
        // null, is skipped on its own and does not end the loop.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
            }
        }
    }

    private String saveCrashLog(Throwable ex) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(2, 5385, this, new Object[]{ex}, String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        // Each device entry becomes one "key=value" line, in HashMap order.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // Walks the cause chain and prints each cause's own stack trace after the top-level one.
        Throwable cause = ex.getCause();
        while (null != cause) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        sb.append("\n");

        try {
            long timestamp = System.currentTimeMillis();
            String fileName = buildCrashFileName(timestamp);

            String time = timeFormat.format(new Date(timestamp));
            // The time and raw timestamp header is inserted at the front, so it appears above the
            // device lines even though it is built last.
            sb.insert(0, time + "  stamp:" + timestamp + "\n");

            // The path is the external files directory followed by "/crash/"; mkdirs creates the
            // folder on first use.
            String path = application.getExternalFilesDir(null) + crashDirName;
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Opened in append mode, so every crash on the same day is added to the same file. Any
            // failure while writing is logged and the method returns null instead of a file name.
            FileOutputStream fos = new FileOutputStream(path + fileName, true);
            fos.write(sb.toString().getBytes());
            fos.close();
            return fileName;
        } catch (Exception e) {
            Log.e("seafood", "an error occured while writing file...", e);
        }
        return null;
    }

    /**
     * The formatter gives "yyyy-MM-dd-HH-mm-ss", and substring(0, 10) keeps only "yyyy-MM-dd", so
     * the name is "crash-yyyy-MM-dd.log" with one file per calendar day.
     */
    public static String buildCrashFileName(long timestamp) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 5386, null, new Object[]{new Long(timestamp)}, String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        return "crash-" + timeFormat.format(new Date(timestamp)).substring(0, 10) + ".log";
    }
}
