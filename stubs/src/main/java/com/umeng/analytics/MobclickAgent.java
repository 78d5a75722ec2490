package com.umeng.analytics;

/**
 * Stand-in for Umeng's analytics agent (an outside analytics service): it keeps the settings it is
 * given and sends nothing.
 */
public class MobclickAgent {

    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    private static PageMode pageMode = PageMode.AUTO;
    private static boolean catchUncaughtExceptions = true;
    private static String profileId;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    /**
     * Only stored; unlike Umeng's agent, no crash handler is installed.
     */
    public static void setCatchUncaughtExceptions(boolean enable) {
        catchUncaughtExceptions = enable;
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onProfileSignIn(String id) {
        profileId = id;
    }

    public static void onProfileSignOff() {
        profileId = null;
    }
}
