package com.norvarel.qukan.basic;

/**
 * The app's build environment: flavor ("dev", "online", ...) and build type ("debug", "release"),
 * with the version the application sets at start. Held statically; the constructor sets it.
 */
public class AppConfig {

    private static String sFlavor = "";
    private static String sBuildType = "";
    private static String sVersionCode = "";
    private static String sVersionName = "";

    /**
     * Each new instance overwrites the process-wide flavor and build type, so the last one created
     * wins.
     */
    public AppConfig(String flavor, String buildType) {
        sFlavor = flavor;
        sBuildType = buildType;
    }

    public static String getFlavor() {
        return sFlavor;
    }

    /**
     * Only the exact lowercase "debug" counts. Before the constructor runs, the build type is
     * empty and this returns false.
     */
    public static boolean isDebug() {
        return "debug".equals(sBuildType);
    }

    public static String getVersionCode() {
        return sVersionCode;
    }

    public static void setVersionCode(String versionCode) {
        sVersionCode = versionCode;
    }

    public static String getVersionName() {
        return sVersionName;
    }

    public static void setVersionName(String versionName) {
        sVersionName = versionName;
    }
}
