/*
 * Holds shared keys and two remote image addresses as public static strings; they are not final,
 * so they can be reassigned at runtime.
 */
package com.norvarel.open.common;

/**
 * 通用常量
 */
public class CommonConstants {

    public static String keyOtherUrl = "key_other_url";

    public static String urlTimerDouble = "https://cdn.assets.example/app/timer_double.webp";
    public static String urlTimerCoinIcon = "https://cdn.assets.example/app/ic_timer_coin.png";

    public static String keyDesktopShortcut = "desktop_shortcut";

    // 冷启动 cold_start 耗时
    public static String keyRequestColdStartTime = "key_request_cold_start_time_on_resume";
}
