/*
 * Reports how long a web page was shown, as tracker events. reportTimeForWeb picks the route by
 * the host app's package name: four known package names send a cmd event through reportForCmd with
 * a topic chosen per name, and any other package sends V2 and/or V3 events as allowed by
 * sUsageTracker, which setUsageDataTracker changes. The three report methods build the same
 * extra-info map from the current URL, title, target URL and its source, app_id and tag_id query
 * values, the session id and the time. Each method first consults sMethodTrampoline and returns
 * early, skipping its body, when the settings have skipCheck true and async false.
 */
package com.norvarel.qu.open.utlis;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashMap;

/**
 * 上报统计
 * 打点埋点
 */

public class ReportUtil {
    /**
     * Hook checked at the start of each method; while null, each method runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;
    private static final String WEBVIEW = "QRuntimeWebView";
    private static final String PACKAGE_NAME_QTT = "com.norvarel.qukan";
    private static final String PACKAGE_NAME_QTT_DEBUG = "com.norvarel.qukan.debug";
    private static final String PACKAGE_NAME_MIDU = "com.lechuan.midunovel";
    private static final String PACKAGE_NAME_MIDU_DEBUG = "com.lechuan.midunovel.debug";
    private static final String PACKAGE_NAME_MDWZ = "com.lechuan.mdwz";
    private static final String PACKAGE_NAME_MDWZ_DEBUG = "com.lechuan.mdwz.debug";

    /**
     * Static and shared by every caller; it starts as V2, so only V2 events are sent until
     * setUsageDataTracker changes it.
     */
    private static UsageTracker sUsageTracker = UsageTracker.V2;

    /**
     * NONE sends no V2 or V3 events, ALL sends both.
     */
    public enum UsageTracker {
        NONE, V2, V3, ALL;

        public static MethodTrampoline sMethodTrampoline;
    }

    public static void setUsageDataTracker(UsageTracker usageTracker) {
        if (sMethodTrampoline != null) {
            final PatchSettings ret = sMethodTrampoline.invoke(9, 10054, null, new Object[]{usageTracker}, Void.TYPE);
            if (ret.skipCheck && !ret.async) {
                return;
            }
        }
        // Only affects the tracker route, not package names that go through reportForCmd.
        ReportUtil.sUsageTracker = usageTracker;
    }

    /**
     * web内部页面上报
     *
     * @param context
     * @param currentUrl
     * @param cmd
     * @param time
     * @param title
     * @param sessionId
     * @param targetUrl
     */
    public static void reportTimeForWeb(Context context, String currentUrl, int cmd, long time, String title, String targetUrl, String sessionId) {

        if (sMethodTrampoline != null) {
            final PatchSettings ret = sMethodTrampoline.invoke(9, 10055, null, new Object[]{context, currentUrl, Integer.valueOf(cmd), Long.valueOf(time), title, targetUrl, sessionId}, Void.TYPE);
            if (ret.skipCheck && !ret.async) {
                return;
            }
        }

        // A null context yields "", which matches no package constant and so takes the tracker
        // route.
        String packName = getPackageName(context);
        // 不同包名cmd数据隔离
        if (TextUtils.equals(packName, PACKAGE_NAME_QTT)) {
            reportForCmd("qukan_client_collect_v2", currentUrl, cmd, time, title, targetUrl, sessionId);
        } else if (TextUtils.equals(packName, PACKAGE_NAME_QTT_DEBUG)) {
            reportForCmd("qtt_test_log", currentUrl, cmd, time, title, targetUrl, sessionId);
        } else if (TextUtils.equals(packName, PACKAGE_NAME_MIDU)) {
            // This package name and its debug name both use an empty topic.
            reportForCmd("", currentUrl, cmd, time, title, targetUrl, sessionId);
        } else if (TextUtils.equals(packName, PACKAGE_NAME_MIDU_DEBUG)) {
            reportForCmd("", currentUrl, cmd, time, title, targetUrl, sessionId);
        }
        // 其他添加tracker
        else {
            // The two checks are independent, so ALL sends two events per call and NONE sends
            // none.
            if (isUsageDataV2()) {
                reportForTrackerV2(currentUrl, cmd, time, title, targetUrl, sessionId);
            }
            if (isUsageDataV3()) {
                reportForTrackerV3(currentUrl, cmd, time, title, targetUrl, sessionId);
            }
        }
    }

    private static boolean isUsageDataV3() {
        if (sMethodTrampoline != null) {
            final PatchSettings ret = sMethodTrampoline.invoke(10, 10056, null, new Object[0], Boolean.TYPE);
            if (ret.skipCheck && !ret.async) {
                return (boolean) ret.payload;
            }
        }
        // True for ALL or V3, unless the hook returns its own payload.
        return sUsageTracker == UsageTracker.ALL || sUsageTracker == UsageTracker.V3;
    }


    private static boolean isUsageDataV2() {
        if (sMethodTrampoline != null) {
            final PatchSettings ret = sMethodTrampoline.invoke(10, 10057, null, new Object[0], Boolean.TYPE);
            if (ret.skipCheck && !ret.async) {
                return (boolean) ret.payload;
            }
        }
        // True for ALL or V2, unless the hook returns its own payload.
        return sUsageTracker == UsageTracker.ALL || sUsageTracker == UsageTracker.V2;
    }

    private static void reportForTrackerV3(String currentUrl, int cmd, long time, String title, String targetUrl, String sessionId) {

        if (sMethodTrampoline != null) {
            final PatchSettings ret = sMethodTrampoline.invoke(10, 10058, null, new Object[]{currentUrl, Integer.valueOf(cmd), Long.valueOf(time), title, targetUrl, sessionId}, Void.TYPE);
            if (ret.skipCheck && !ret.async) {
                return;
            }
        }

        // Keys are added only for non-empty values, but cmd is always present as a string.
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(currentUrl))
            map.put("webKey", currentUrl);
        if (!TextUtils.isEmpty(title))
            map.put("title", title);
        map.put("cmd", String.valueOf(cmd));

        if (!TextUtils.isEmpty(targetUrl)) {
            map.put("targetUrl", targetUrl);
            try {
                // getQueryParameter throws for a non-hierarchical URI such as "mailto:x"; the
                // catch then keeps targetUrl but skips source, app_id and tag_id.
                Uri uri = Uri.parse(targetUrl);
                String source = uri.getQueryParameter("source");
                if (!TextUtils.isEmpty(source))
                    map.put("source", source);

                String appId = uri.getQueryParameter("app_id");
                if (!TextUtils.isEmpty(appId))
                    map.put("app_id", appId);

                String tagId = uri.getQueryParameter("tag_id");
                if (!TextUtils.isEmpty(tagId))
                    map.put("tag_id", tagId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(sessionId)) {
            map.put("session_id", sessionId);
        }

        // The time is stored as a boxed long, not as a string.
        map.put("useTime", time);
        try {
            // Differs from the V2 event in using newInnoEvent and setting the platform to
            // "android"; tracker failures are printed, not rethrown.
            DataTracker.newInnoEvent().page(WEBVIEW).event("stay_time").action("show").platform("android").extendInfo(map).track();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void reportForTrackerV2(String currentUrl, int cmd, long time, String title, String targetUrl, String sessionId) {

        if (sMethodTrampoline != null) {
            final PatchSettings ret = sMethodTrampoline.invoke(10, 10059, null, new Object[]{currentUrl, Integer.valueOf(cmd), Long.valueOf(time), title, targetUrl, sessionId}, Void.TYPE);
            if (ret.skipCheck && !ret.async) {
                return;
            }
        }

        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(currentUrl))
            map.put("webKey", currentUrl);
        if (!TextUtils.isEmpty(title))
            map.put("title", title);
        map.put("cmd", String.valueOf(cmd));

        if (!TextUtils.isEmpty(targetUrl)) {
            map.put("targetUrl", targetUrl);
            try {
                Uri uri = Uri.parse(targetUrl);
                String source = uri.getQueryParameter("source");
                if (!TextUtils.isEmpty(source))
                    map.put("source", source);

                String appId = uri.getQueryParameter("app_id");
                if (!TextUtils.isEmpty(appId))
                    map.put("app_id", appId);

                String tagId = uri.getQueryParameter("tag_id");
                if (!TextUtils.isEmpty(tagId))
                    map.put("tag_id", tagId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(sessionId)) {
            map.put("session_id", sessionId);
        }
        map.put("useTime", time);
        try {
            // Same page, event and action as the V3 event, but built by newEvent with no platform
            // set.
            DataTracker.newEvent().page(WEBVIEW).event("stay_time").action("show").extendInfo(map).track();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义cmd，不同包名
     *
     * @param topic
     * @param currentUrl
     * @param cmd
     * @param time
     * @param title
     * @param targetUrl
     * @param sessionId
     */
    public static void reportForCmd(String topic, String currentUrl, int cmd, long time, String title, String targetUrl, String sessionId) {

        if (sMethodTrampoline != null) {
            final PatchSettings ret = sMethodTrampoline.invoke(9, 10060, null, new Object[]{topic, currentUrl, Integer.valueOf(cmd), Long.valueOf(time), title, targetUrl, sessionId}, Void.TYPE);
            if (ret.skipCheck && !ret.async) {
                return;
            }
        }

        // Unlike the V2 and V3 maps, cmd is not put in this map; it is set on the event itself
        // below.
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(currentUrl))
            map.put("webKey", currentUrl);
        if (!TextUtils.isEmpty(title))
            map.put("title", title);

        if (!TextUtils.isEmpty(targetUrl)) {
            map.put("targetUrl", targetUrl);
            try {
                Uri uri = Uri.parse(targetUrl);
                String source = uri.getQueryParameter("source");
                if (!TextUtils.isEmpty(source))
                    map.put("source", source);

                String appId = uri.getQueryParameter("app_id");
                if (!TextUtils.isEmpty(appId))
                    map.put("app_id", appId);

                String tagId = uri.getQueryParameter("tag_id");
                if (!TextUtils.isEmpty(tagId))
                    map.put("tag_id", tagId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(sessionId)) {
            map.put("session_id", sessionId);
        }
        map.put("useTime", time);

        try {
            // Topic and cmd come from the caller, so a topic of "" is passed through unchanged.
            DataTracker.newCmdEvent()
                    .topic(topic)
                    .cmd(cmd)
                    .map(map)
                    .track();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取包名，如果为空返回空字符串
     *
     * @param context
     * @return
     */
    private static String getPackageName(Context context) {

        if (sMethodTrampoline != null) {
            final PatchSettings ret = sMethodTrampoline.invoke(10, 10061, null, new Object[]{context}, String.class);
            if (ret.skipCheck && !ret.async) {
                return (String) ret.payload;
            }
        }

        if (context == null)
            return "";
        // Gives the host app's package name, which reportTimeForWeb compares against the package
        // constants.
        return context.getPackageName();
    }

}
