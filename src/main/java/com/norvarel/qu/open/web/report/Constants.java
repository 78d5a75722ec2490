/*
 * Holds shared string keys and int result codes for bridge event reporting; Utils uses the topic
 * and platform values for every event it tracks.
 */
package com.norvarel.qu.open.web.report;

public class Constants {
    public static final String BRIDGE_TOPIC_NAME = "mid_qruntime";
    public static final String BRIDGE_METHOD_NAME ="dsbridge_method";
    public static final String BRIDGE_PLATFORM = "android";
    /**
     * -1 marks no result, 0 marks success, and failures use the 1000 to 1004 range.
     */
    public static final int BRIDGE_NONE = -1;
    public static final int BRIDGE_OK = 0;
    public static final int BRIDGE_ERROR_NO_API_CLASS = 1000;
    public static final int BRIDGE_ERROR_NO_METHOD = 1001;
    public static final int BRIDGE_ERROR_PARAMS = 1002;
    public static final int BRIDGE_ERROR_ANNOTATION = 1003;
    public static final int BRIDGE_ERROR_API_IMPLEMENT = 1004;
    //Webview的Native层的错误上报
    public static final String BRIDGE_PAGE_WEBVIEW = "WebView";
    public static final String BRIDGE_PAGE_X5_WEBVIEW = "X5WebView";
    //Webview的上报参数设置
    public static final String BRIDGE_EVENT_METHOD_NAME = "name";
    public static final String BRIDGE_EVENT_METHOD_CODE = "code";
    public static final String BRIDGE_EVENT_METHOD_MSG = "msg";
    public static final String BRIDGE_EVENT_METHOD_NATIVEID = "native_id";
    public static final String BRIDGE_EVENT_METHOD_PAGE = "page_se";
    public static final String BRIDGE_EVENT_METHOD_URL = "url";


}
