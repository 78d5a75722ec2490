/*
 * Collects the string keys used for entries in the tracking event maps.
 */
package com.norvarel.platform.datatracker;

/**
 * Of these, the event classes reference only TOPIC and ACTION. getTopic reads TOPIC, and make
 * writes the event name under ACTION. TrackEvent writes log_id, saveTime, event_time, session_id,
 * app and topic as literals, and app and topic match APP and TOPIC.
 */
public class Constants {

    /**
     * 应用名称
     */
    public static final String APP = "app";

    /**
     * 事件唯一标识
     */
    public static final String CMD = "cmd";

    /**
     * 行为ID
     */
    public static final String ACTION = "action";

    /**
     * 元素ID
     */
    public static final String ELEMENT = "element";

    /**
     * 事件类型
     */
    public static final String EVENT = "event";

    /**
     * 模块ID
     */
    public static final String MODULE = "module";

    /**
     * 事件名称，为扩展字段
     */
    public static final String NM = "nm";

    /**
     * 操作系统内部主版本号
     */
    public static final String OS_CODE = "os_code";

    public static final String PAGE = "page";

    /**
     * 平台
     */
    public static final String PLATFORM = "platform";

    /**
     * 页面来源ID
     */
    public static final String REFERER = "referer";

    /**
     * 来源事件的元素ID
     */
    public static final String REFER_EVENT_ID = "refer_event_id";

    /**
     * 来源模块ID
     */
    public static final String REFER_MODULE_ID = "ref_module_id";

    /**
     * 端内和创新上报通用字段，标识日志事件类型
     */
    public static final String TOPIC = "topic";
    /**
     *  监控
     */
    public static final String METRIC="metric";

    /**
     * 扩展字段：页面ID
     */
    public static final String EXTEND_PAGE_ID = "extend_page_id";

    /**
     * 扩展字段：来源ID
     */
    public static final String EXTEND_REFERER_ID = "extend_referer_id";

    /**
     * 扩展字段：附加信息
     */
    public static final String EXTEND_INFO = "extend_info";


}
