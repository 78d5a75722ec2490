/*
 * Holds shared string keys and values for WebView properties, URL tags and parameters, the user
 * agent marker, the deeplink scheme, login types and step-counter records, plus two int codes for
 * web activity info. Nothing in this class reads them. The fields are public static, and the ones
 * not marked final can be reassigned at runtime, so readers see whatever value is current.
 */
package com.norvarel.qu.open;

/**
 * Global Qapp Const
 */
public class Const {
    // WebViewProps
    public static String WEBVIEW_URL = "webview_url";
    public static String WEBVIEW_MODE = "webview_mode";
    public static String KEY_PROC_START_TIME = "proc_start_time";
    public static String KEY_PROC_END_TIME = "proc_end_time";
    public static String WEBVIEW_SUPPORT_TRANSLUCENT_STATUS_BAR = "webview_support_translucent_status_bar";
    public static String WEBVIEW_CUSTOM_STATUS_BAR_TINT_RESOURCE = "webview_custom_status_bar_tint_resource";
    public static String WEBVIEW_CUSTOM_STATUS_BAR_TINT_RESOURCE_M = "webview_custom_status_bar_tint_resource_m";
    public static String WEBVIEW_SUPPORT_CUSTOM_STATUS_BAR = "webview_support_custom_status_bar";
    //是否需要使用QAPP Webview 用于解析对应JSBridge
    public static String QAPP_URL_TAG = "useQAppWebview=true";
    //是否需要告诉h5现在是独立的qapp
    public static String URL_STANDALONE_PARAM = "qapp_standalone";
    /**
     * Value meant to go with URL_STANDALONE_PARAM.
     */
    public static String URL_STANDALONE_PARAM_VALUE = "1";
    //QAPPUA
    public static String QAPP_UA = "qapp";
    // Deeplink Scheme
    public static String QAPP_DEEPLINK_SCHEME = "qruntime";
    //打开web 信息获取
    public static final int WEB_ACTIVITY_OPEN = 100017;
    public static final int WEB_ACTIVITY_TOTAL = 100018;
    //本地视频
    public static final String MAKE_VIDEO_BY_PICTURE = "make_video_by_picture";
    // 微信登录
    public static final String TYPE_WEIXIN_LOGIN = "weixin";
    // QQ登录
    public static final String TYPE_QQ_LOGIN = "qq";
    // 微博登录
    public static final String TYPE_WEIBO_LOGIN = "weibo";

    public static final String KEY_RECORD_STEP_COUNTER = "key_record_step_counter";
    public static final String KEY_RECORD_STEP_DATE = "key_record_step_date";
    public static final String KEY_TODAY_FIRST_TIME = "key_today_first_time";
}
