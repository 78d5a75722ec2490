/*
 * Holds shared web view settings: x5Status, written by BrowserBaseX5WebView, and three fixed code
 * lists.
 */
package com.norvarel.open.common.base;

public class WebViewConfig {

    /**
     * x5加载状态
     * 0 系统内核 （包括加载失败）、1 X5内核加载成功、-1 未知状态
     */
    public static String x5Status = "-1";

    public final static String[] preferredCodes = {"099"};
    public final static String[] systemCodes = {"001", "003"};
    public final static String[] x5Codes = {"002"};
}
