/*
 * String keys and values for configuring a web view screen, covering status bar styling, the URL,
 * the QAPP mode choice and process timing.
 */
package com.norvarel.bridge;

public class WebViewKeys {

    public static String supportCustomStatusBar = "webview_support_custom_status_bar";

    public static String supportTranslucentStatusBar = "webview_support_translucent_status_bar";

    public static String customStatusBarTintResource = "webview_custom_status_bar_tint_resource";

    public static String customStatusBarTintResourceM = "webview_custom_status_bar_tint_resource_m";

    public static String webviewUrl = "webview_url";

    /**
     * qapp and qappStandalone below are the mode values described for this key.
     */
    public static String webviewMode = "webview_mode";  /*是否是QAPP模式*/
    public static String qapp = "qapp"; /*QAPP  不带Standalone*/
    public static String qappStandalone = "qapp_standalone";/*QAPP Standalone 模式*/

    public static String flagOn = "1";
    /**
     * Holds a whole key=value pair, unlike the bare key names around it.
     */
    public static String useQAppWebview = "useQAppWebview=true";

    public static String qruntime = "qruntime";

    //启动起止时间
    public static String procStartTime = "proc_start_time";//进程开始时间
    public static String procEndTime = "proc_end_time";//进程结束时间
}
