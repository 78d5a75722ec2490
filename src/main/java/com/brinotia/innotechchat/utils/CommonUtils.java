package com.brinotia.innotechchat.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * Byte order helpers for the socket frames, and process checks.
 */
public class CommonUtils {

    /**
     * The low len bytes of value, most significant first.
     */
    public static byte[] big_intToByte(int value, int len) {
        // Example: value 258 with len 2 gives {0x01, 0x02}. Java shifts an int by 8*i mod 32, so
        // with len above 4 the bytes repeat instead of becoming leading zeros.
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[len - 1 - i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }

    /**
     * Reads the bytes as an unsigned big-endian number.
     */
    public static int big_bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            // Example: {0x01, 0x02} gives 258. Only the last 4 bytes survive, and 4 bytes with the
            // top bit set give a negative int.
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /**
     * The 8 bytes from offset as a long, little-endian when littleEndian is set, else big-endian.
     */
    public static long longFrom8Bytes(byte[] input, int offset, boolean littleEndian) {
        long value = 0;
        for (int count = 0; count < 8; ++count) {
            // shift is the byte's position times 8. Big-endian puts input[offset] in bits 56 to
            // 63.
            int shift = (littleEndian ? count : (7 - count)) << 3;
            // The mask removes the sign extension of the byte, so 0x80 adds 0x80, not
            // 0xFFFFFFFFFFFFFF80.
            value |= ((long) 0xff << shift) & ((long) input[offset + count] << shift);
        }
        return value;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string when the package info is not found.
            return "";
        }
    }

    private static String getProcessName(Context context) {
        // From Android 9 the name is read directly, without asking ActivityManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Null when the process is not found, which makes isMainProcess false.
        return null;
    }

    /**
     * True in the process named after the package.
     */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }

    /**
     * Whether the service may be started now: from Android 8 on an app can start a service only
     * while it is in the foreground.
     */
    public static boolean isCanRunService(Context context, String serviceClassName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        // With no process list the answer is false.
        if (processes == null) {
            return false;
        }
        String processName = getProcessName(context);
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName != null && info.processName.equals(processName)) {
                // Lower importance values are more important, so only foreground or higher passes.
                return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
