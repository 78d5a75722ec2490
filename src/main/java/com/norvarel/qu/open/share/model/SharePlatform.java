/*
 * Numbers one to nine, one for each share platform or way, from SHARE_WX to SHARE_SYS.
 */
package com.norvarel.qu.open.share.model;

public class SharePlatform {

    /**
     * These are plain static ints rather than compile-time constants, so they cannot serve as
     * switch case labels.
     */
    public static int SHARE_WX = 1;
    public static int SHARE_TIMELINE = 2;
    public static int SHARE_QQ = 3;
    public static int SHARE_QZONE = 4;
    public static int SHARE_SINA = 5;
    public static int SHARE_ALI = 6;
    public static int SHARE_ALITIMELINE = 7;
    public static int SHARE_SMS = 8;
    public static int SHARE_SYS = 9;
}
