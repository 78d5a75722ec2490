package com.norvarel.platform.datatracker.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.norvarel.platform.datatracker.IDataTrackerProvider;
import com.norvarel.platform.datatracker.TrackerConfig;
import com.norvarel.qukan.lib.statistic.NetworkTypeUtil;

import java.util.HashMap;

/**
 * Shared lookups of the data tracker: the provider, the app version, the network type and the
 * headers of a report post.
 */
public class TrackerUtils {

    private static final String CONTENT_TYPE = "application/json; charset=utf-8";

    private static String sVersionName;
    private static String sVersionCode;

    public static IDataTrackerProvider getService() {
        return TrackerConfig.get().getProvider();
    }

    public static String getGlobalVersionName() {
        if (sVersionName == null) {
            loadVersion();
        }
        return sVersionName;
    }

    public static String getGlobalVersionCode() {
        if (sVersionCode == null) {
            loadVersion();
        }
        return sVersionCode;
    }

    private static synchronized void loadVersion() {
        Context context = TrackerConfig.get().getContext();
        if (context == null) {
            return;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sVersionName = info.versionName;
            sVersionCode = String.valueOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static NetworkTypeUtil.NetworkType getNetworkType() {
        return NetworkTypeUtil.getCurrentNetworkType();
    }

    /**
     * Headers of a post to the tracker server.
     */
    public static HashMap<String, String> getPostHead(String versionCode, String versionName) {
        HashMap<String, String> head = new HashMap<>();
        head.put("Content-Type", CONTENT_TYPE);
        if (versionCode != null) {
            head.put("version_code", versionCode);
        }
        if (versionName != null) {
            head.put("version_name", versionName);
        }
        return head;
    }

    /**
     * Headers of a post to the cmd tracker server.
     */
    public static HashMap<String, String> getCmdPostHead(String versionCode, String versionName) {
        HashMap<String, String> head = getPostHead(versionCode, versionName);
        head.put("tracker_type", "cmd");
        return head;
    }

    /**
     * Headers of a post to the inno tracker server.
     */
    public static HashMap<String, String> getInnoPostHead(String versionCode, String versionName) {
        HashMap<String, String> head = getPostHead(versionCode, versionName);
        head.put("tracker_type", "inno");
        return head;
    }
}
