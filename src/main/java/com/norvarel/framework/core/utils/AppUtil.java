/*
 * Supplies app identity data: a distribution channel, the package's PackageInfo, the version code
 * and name, and a helper that opens an APK in the system installer. The channel, version code and
 * version name are kept in static fields after the first successful read, so later calls skip the
 * lookups. The channel comes from ChannelUtils when DeviceUtil.isHuawei() holds and the main
 * package is running. Otherwise it comes from the Walle channel info stored in the APK, with a
 * fixed fallback. Each method first offers its call to sMethodTrampoline, returning that result's
 * payload when skipCheck is set and async is not.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.provider.FileUriHelper;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;

public class AppUtil {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Null or empty means not read yet; getChannel treats both alike.
     */
    private static String cachedChannel;

    private static String cachedVersionName = null;

    /**
     * -1 marks not read; getVersionCode only trusts values above zero, so a failed or zero read is
     * tried again on the next call.
     */
    private static int cachedVersionCode = -1;

    public static String getChannel(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 874, null, new Object[]{context}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }
        // The ChannelUtils value is taken only when non-empty; otherwise the Walle lookup below
        // runs.
        if (DeviceUtil.isHuawei() && isMainAppPackage(context)) {
            String channel = ChannelUtils.getChannel();
            if (!TextUtils.isEmpty(channel)) {
                cachedChannel = channel;
                return cachedChannel;
            }
        }
        String channel = "";
        try {
            // A null ChannelInfo yields the fallback at once; an exception leaves channel empty,
            // which the check below also turns into the fallback.
            com.meituan.android.walle.ChannelInfo channelInfo = com.meituan.android.walle.WalleChannelReader.getChannelInfo(context);
            channel = channelInfo == null ? "d004" : channelInfo.getChannel();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (TextUtils.isEmpty(channel)) {
            channel = "d004";
        }
        // One leading d is dropped: the fallback d004 becomes 004, while a channel without that
        // prefix is kept unchanged.
        if (channel.startsWith("d")) {
            channel = channel.substring(1);
        }
        cachedChannel = channel;
        return cachedChannel;
    }

    /**
     * True only for two fixed package names, a release name and its .debug variant; a null context
     * gives false.
     */
    private static boolean isMainAppPackage(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(10, 875, null, new Object[]{context}, Boolean.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Boolean) patchResult.payload).booleanValue();
            }
        }
        if (context == null) {
            return false;
        }
        String packageName = context.getPackageName();
        if (TextUtils.equals(packageName, "com.norvarel.qukan") || TextUtils.equals(packageName, "com.norvarel.qukan.debug")) {
            return true;
        }
        return false;
    }

    public static PackageInfo getPackageInfo(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 876, null, new Object[]{context}, PackageInfo.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (PackageInfo) patchResult.payload;
            }
        }
        // Uses the application context's package with flags 0; a NameNotFoundException is logged
        // and null returned. context must be non-null.
        PackageInfo packageInfo = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return packageInfo;
    }

    public static int getVersionCode() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 877, null, new Object[0], Integer.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Integer) patchResult.payload).intValue();
            }
        }
        if (cachedVersionCode > 0) {
            return cachedVersionCode;
        }
        // Reads through the App singleton, so no Context is needed; a failure is logged and 0
        // returned without caching.
        int i = 0;
        try {
            cachedVersionCode = App.get().getPackageManager().getPackageInfo(App.get().getPackageName(), 0).versionCode;
            i = cachedVersionCode;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return i;
    }

    public static String getVersionName() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 878, null, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }
        // On failure the fixed string 1.0.1 is returned but not cached, so the next call tries the
        // lookup again.
        try {
            cachedVersionName = App.get().getPackageManager().getPackageInfo(App.get().getPackageName(), 0).versionName;
            return cachedVersionName;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return "1.0.1";
        }
    }

    public static void installApk(Context context, String apkPath) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 889, null, new Object[]{context, apkPath}, Void.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Nothing happens when no file exists at apkPath.
        File file = new File(apkPath);
        if (file.exists()) {
            Intent intent = new Intent("android.intent.action.VIEW");
            // The provider authority is the package name plus .provider, e.g. package a.b gives
            // a.b.provider; the APK MIME type routes the intent to the package installer.
            intent.setDataAndType(FileUriHelper.getFileUri(context, context.getPackageName() + ".provider", file), "application/vnd.android.package-archive");
            // The read grant covers the provider URI, and FLAG_ACTIVITY_NEW_TASK is needed when
            // context is not an Activity.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
