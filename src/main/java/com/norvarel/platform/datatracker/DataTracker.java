/*
 * Collects analytics events through three fluent request builders and hands each event to a
 * TrackerService as a flat key-value map. A process-wide singleton holds the TrackerServiceManager
 * that picks the services. The singleton is built either by init() or lazily by the first get().
 * Each builder's track() fetches the singleton, asks the manager for a service by strategy and
 * calls onEvent. trackImmediate() asks for the instant service instead. The two page-tracking
 * builders share state through TrackerConfig: onPageShow records the referer and a timestamp, and
 * onPageLeave reads that timestamp back to compute use_time. post() calls post() on every service
 * held in the manager's three service maps.
 */
package com.norvarel.platform.datatracker;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.model.Module;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.platform.datatracker.service.DelayTrackerStrategy;
import com.norvarel.platform.datatracker.service.TrackerServiceManager;
import com.norvarel.platform.datatracker.utils.TrackerLog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * DataTracker
 * 数据上报工具
 */
public final class DataTracker implements Module {

    private static final String TAG = "DataTracker";

    /**
     * Returned by moduleName() and moduleVersion() to identify this class to the Module framework
     * it implements.
     */
    private static final String MODULE_DATATRACKER_NAME = "dataTracker";

    private static final int MODULE_DATATRACKER_VERSION = 1;

    // 页面名，由字母、数字、下划线、斜线、点组成
    private static Pattern sPagePattern = Pattern.compile("[a-zA-Z0-9_/.]+");
    // 事件名，由字母、数字、下划线、点组成
    private static Pattern sEventPattern = Pattern.compile("[a-zA-Z0-9_.]+");
    // 元素名，由字母、数字、下划线、点组成
    private static Pattern sElementPattern = Pattern.compile("[a-zA-Z0-9_.]+");

    private static boolean coldApplicationSwitch;

    private Context mContext;

    /**
     * Built once in the constructor and never replaced. Every builder's track path and post() read
     * it through the singleton, and they return quietly when it is null.
     */
    private TrackerServiceManager mTrackerServiceManager = null;

    /**
     * Cached result of the QKServiceManager lookup. While the lookup keeps returning null, the
     * field stays null and each later call looks it up again.
     */
    private static IDataTrackerProvider mProvider;

    /**
     * Set true only as the last step of init, after mInstance is assigned. Being volatile, a
     * thread that sees true also sees the finished singleton.
     */
    private static volatile boolean mInitialized;

    /**
     * Copied from provider.isDebugMode() during init, so it reads false until init has run.
     */
    private static boolean sIsDebug;

    /**
     * Assigned only inside the synchronized init. get() reads it without taking the lock.
     */
    private static DataTracker mInstance;

    // 单例模式
    public static DataTracker get() {
        // The first access with no instance runs init with App.get() and the service-located
        // provider. If that lookup returns null, init throws IllegalArgumentException, so any
        // tracking call made before a provider is registered fails here.
        if (mInstance == null) {
            init(App.get(), getDataTrackerProvider());
        }
        return mInstance;
    }

    private static boolean isInitialized() {
        // Both conditions must hold, so a half-finished init, where the instance exists but the
        // flag is unset, still counts as not initialized.
        return mInitialized && mInstance != null;
    }

    private static IDataTrackerProvider getDataTrackerProvider() {
        // Lazy lookup, repeated on each call until it returns a non-null provider.
        if (mProvider == null) {
            mProvider = QKServiceManager.getService(IDataTrackerProvider.class);
        }
        return mProvider;
    }

    public static boolean isDebug() {
        return sIsDebug;
    }

    /**
     * Each factory returns a fresh builder. A builder touches the singleton only when track or
     * trackImmediate is called, and those calls may be what triggers the lazy init.
     */
    public static DataTrackerRequest newEvent() {
        return new DataTrackerRequest();
    }

    public static CmdDataTrackerRequest newCmdEvent() {
        return new CmdDataTrackerRequest();
    }

    public static InnoDataTrackerRequest newInnoEvent() {
        return new InnoDataTrackerRequest();
    }

    /**
     * The strategy comes from the provider when the provider supplies one. Otherwise a
     * DelayTrackerStrategy is used, so the manager is always constructed with a non-null strategy.
     */
    private DataTracker(Context context, IDataTrackerProvider provider) {
        mContext = context;
        IStrategy strategy = provider != null ? provider.getTrackerStrategy() : null;
        if (strategy == null) {
            strategy = new DelayTrackerStrategy();
        }
        mTrackerServiceManager = new TrackerServiceManager(context, strategy);
    }

    /**
     * Same as the two-argument form, using the provider from the service lookup. A failed lookup
     * makes it throw IllegalArgumentException.
     */
    public synchronized static void init(Context context) {
        init(context, getDataTrackerProvider());
    }

    /**
     * Once init has succeeded, later calls return at once and ignore their context and provider.
     * Being synchronized, two threads racing through get() cannot both build an instance.
     */
    public synchronized static void init(Context context, IDataTrackerProvider provider) {
        if (isInitialized()) {
            return;
        }

        // This check runs before any static state changes, so a failed call leaves the class
        // uninitialized and a later call can still succeed.
        if (null == provider) {
            throw new IllegalArgumentException("DataTracker provider is null.");
        }

        // 调试模式判断
        sIsDebug = provider != null && provider.isDebugMode();

        // The long-lived singleton and TrackerConfig get the application context when one is
        // available. If getApplicationContext returns null, the caller's context is used as given.
        Context applicationContext = context.getApplicationContext();
        context = applicationContext != null ? applicationContext : context;

        // 统计配置初始化
        TrackerConfig.init(context, provider);

        // 初始化单例
        mInstance = new DataTracker(context, provider);

        // Set last, so if TrackerConfig.init or the constructor throws, isInitialized stays false
        // and the next init call tries again.
        mInitialized = true;
    }

    /**
     * Builder for command events. It performs no field validation, and the caller's map is merged
     * flat into the top-level parameters instead of being nested.
     */
    public static class CmdDataTrackerRequest {

        private String mTopic;

        /**
         * -1 means unset. getParams writes cmd only when the value is greater than zero, so 0 and
         * negative values are dropped as well.
         */
        private int mCmd = -1;

        private String mAction;

        private String mMetric;

        private String mAppName;

        private Map<String, Object> mHashMap;

        private IStrategy mStrategy;

        public CmdDataTrackerRequest topic(String topic) {
            this.mTopic = topic;
            return this;
        }

        public CmdDataTrackerRequest cmd(int cmd) {
            this.mCmd = cmd;
            return this;
        }

        public CmdDataTrackerRequest action(String action) {
            this.mAction = action;
            return this;
        }

        public CmdDataTrackerRequest metric(String metric) {
            this.mMetric = metric;
            return this;
        }

        public CmdDataTrackerRequest app(String app) {
            this.mAppName = app;
            return this;
        }

        /**
         * Stored by reference. getParams copies the entries into a new map, so the fixed keys it
         * adds never change the caller's map.
         */
        public CmdDataTrackerRequest map(Map map) {
            this.mHashMap = map;
            return this;
        }

        public CmdDataTrackerRequest strategy(IStrategy strategy) {
            this.mStrategy = strategy;
            return this;
        }

        /**
         * Returns the explicit topic first. When that is null or empty, it falls back to the map's
         * "topic" entry converted with toString. Example: with the topic unset and a map of
         * {topic=news}, the result is "news".
         */
        public String getTopic() {
            if (TextUtils.isEmpty(mTopic) && mHashMap != null && mHashMap.get("topic") != null) {
                return mHashMap.get("topic").toString();
            }

            return mTopic;
        }

        /**
         * Which cmd service is used depends on mStrategy and the manager. DataTracker.get() may
         * run init here and throw if no provider can be found.
         */
        public void track() {
            DataTracker dataTracker = DataTracker.get();
            TrackerServiceManager trackerServiceManager = dataTracker.mTrackerServiceManager;
            if(trackerServiceManager == null){
                return;
            }
            TrackerService trackerService = trackerServiceManager.getCmdTrackerService(mStrategy);
            if (trackerService == null) {
                return;
            }
            trackerService.onEvent(getParams());
        }

        /**
         * Goes to the manager's instant cmd service. Any strategy set on this builder is ignored.
         */
        public void trackImmediate(){
            DataTracker dataTracker = DataTracker.get();
            TrackerServiceManager trackerServiceManager = dataTracker.mTrackerServiceManager;
            if(trackerServiceManager == null){
                return;
            }
            TrackerService trackerService = trackerServiceManager.getCmdInstantTrackerService();
            if (trackerService == null) {
                return;
            }
            trackerService.onEvent(getParams());
        }

        /**
         * The map's entries go in first and the explicit fields after them, so a non-empty topic,
         * cmd, action, metric or app overwrites the same key from the map. Example: map {action=a}
         * with action("b") sends action=b, while leaving action unset sends a.
         */
        private HashMap<String, Object> getParams() {
            HashMap<String, Object> params = new HashMap<String, Object>();

            // 添加扩展信息
            if (mHashMap != null && !mHashMap.isEmpty()) {
                params.putAll(mHashMap);
            }

            if (!TextUtils.isEmpty(mTopic)) {
                params.put("topic", mTopic);
            }

            if (mCmd > 0) {
                params.put("cmd", mCmd);
            }

            if (!TextUtils.isEmpty(mAction)) {
                params.put("action", mAction);
            }

            if (!TextUtils.isEmpty(mMetric)) {
                params.put("metric", mMetric);
            }

            if (!TextUtils.isEmpty(mAppName)) {
                params.put("app", mAppName);
            }

            return params;
        }
    }

    /**
     * Builder for inno events. Event, page and platform are required, and page must match
     * sPagePattern. Extend info is sent nested under extend_info, and os_code is added to every
     * event.
     */
    public static class InnoDataTrackerRequest {

        // 话题
        private String mTopic;

        // 事件，必填
        private String mEvent;

        // view_page: show leave
        private String mAction;

        // 页面，必填，由字母、数字、下划线、斜线、点组成
        private String mPage;

        // 模块名
        private String mModule;

        // 来源模块ID
        private String mRefModuleId;

        // 平台，必填
        private String mPlatform;

        // 上一页面路径
        private String mReferer;

        // 来源事件ID
        private String mReferEventId;

        private String nm;

        // app名称
        private String mAppName;

        // 业务方数据
        private HashMap<String, Object> mExtendInfo;

        // 策略
        private IStrategy mStrategy;

        public InnoDataTrackerRequest topic(String topic) {
            this.mTopic = topic;
            return this;
        }

        public InnoDataTrackerRequest action(String action) {
            this.mAction = action;
            return this;
        }

        public InnoDataTrackerRequest event(String event) {
            this.mEvent = event;
            return this;
        }

        public InnoDataTrackerRequest app(String appName) {
            this.mAppName = appName;
            return this;
        }

        /**
         * The first non-null map is kept by reference. Later calls putAll into that same map, so
         * later keys win and the caller's first map is changed. Passing null drops everything
         * collected so far.
         */
        public InnoDataTrackerRequest extendInfo(HashMap extendInfo) {
            if (this.mExtendInfo != null && extendInfo != null) {
                this.mExtendInfo.putAll(extendInfo);
            } else {
                this.mExtendInfo = extendInfo;
            }
            return this;
        }

        public InnoDataTrackerRequest module(String module) {
            this.mModule = module;
            return this;
        }

        public InnoDataTrackerRequest refModuleId(String refModuleId) {
            this.mRefModuleId = refModuleId;
            return this;
        }

        public InnoDataTrackerRequest page(String page) {
            this.mPage = page;
            return this;
        }

        public InnoDataTrackerRequest platform(String platform) {
            this.mPlatform = platform;
            return this;
        }

        public InnoDataTrackerRequest referer(String referer) {
            this.mReferer = referer;
            return this;
        }

        public InnoDataTrackerRequest referEventId(String referEventId) {
            this.mReferEventId = referEventId;
            return this;
        }

        public InnoDataTrackerRequest nm(String nm) {
            this.nm = nm;
            return this;
        }

        /**
         * Example: appUseTime(5000L) gives event=app_use_time, page=view_page and extend_info
         * {app_use_time=5000}. A platform must still be set, or checkParamsInvalid rejects the
         * event.
         */
        public InnoDataTrackerRequest appUseTime(long time) {
            mEvent = "app_use_time";
            mPage = "view_page";
            if (mExtendInfo == null) {
                mExtendInfo = new HashMap<>();
            }
            mExtendInfo.put("app_use_time", time);
            return this;
        }

        public InnoDataTrackerRequest strategy(IStrategy strategy) {
            this.mStrategy = strategy;
            return this;
        }

        /**
         * Sets the show action and view_page event, then records the page in TrackerConfig as the
         * referer and stamps its show time, which onPageLeave reads for the same page name. With
         * an empty page, only the action and event are set.
         */
        public InnoDataTrackerRequest onPageShow() {
            this.mAction = "show";
            this.mEvent = "view_page";

            String newPage = null;
            if (this.mPage != null && this.mPage instanceof String) {
                newPage = this.mPage;
            }

            if (!TextUtils.isEmpty(newPage)) {
                TrackerConfig.get().setReferer(newPage);
                TrackerConfig.get().addPageTimestamp(newPage);
            }

            return this;
        }

        /**
         * Stay time is the current time minus the timestamp stored by onPageShow for this page
         * name. use_time is written only when both the stored time and the difference are
         * positive; every other case only logs. Example: shown at 1000 ms and left at 4500 ms
         * gives use_time=3500.
         */
        public InnoDataTrackerRequest onPageLeave() {
            this.mAction = "leave";
            this.mEvent = "use_time";

            String page = null;
            if (this.mPage != null && this.mPage instanceof String) {
                page = this.mPage;
            }

            if (!TextUtils.isEmpty(page)) {
                long oldTime = TrackerConfig.get().getPageTimestamp(page);
                if (oldTime > 0) {
                    long stayInPage = System.currentTimeMillis() - oldTime;
                    if (stayInPage > 0) {
                        if (this.mExtendInfo == null) {
                            this.mExtendInfo = new HashMap<String, Object>();
                        }
                        this.mExtendInfo.put("use_time", stayInPage);
                    } else {
                        TrackerLog.d(TAG, "Tracker: onPageLeave, " + page + " stay error");
                    }
                } else {
                    TrackerLog.d(TAG, "Tracker: onPageLeave, " + page + " old time error");
                }
            } else {
                TrackerLog.d(TAG, "Tracker: onPageLeave, " + page + " is null");
            }

            return this;
        }

        /**
         * Returns true at the first failing rule, checked in this order: event empty, page empty,
         * platform empty, page format. Example: "home/main.v2" passes the format check, while
         * "home page" fails because of the space.
         */
        private boolean checkParamsInvalid() {

            if (TextUtils.isEmpty(mEvent)) {
                TrackerLog.e(TAG, "checkParamsInvalid, event is empty");
                return true;
            }

            if (TextUtils.isEmpty(mPage)) {
                TrackerLog.e(TAG, "checkParamsInvalid, page is empty");
                return true;
            }

            if (TextUtils.isEmpty(mPlatform)) {
                TrackerLog.e(TAG, "checkParamsInvalid, platform is empty");
                return true;
            }

            if (!sPagePattern.matcher(mPage).matches()) {
                TrackerLog.e(TAG, "checkParamsInvalid, page is wrong format");
                return true;
            }

            return false;
        }

        /**
         * Validation runs before DataTracker.get(), so a rejected event never triggers the lazy
         * init. The service is chosen from mStrategy.
         */
        public void track() {
            if (checkParamsInvalid()) {
                return;
            }
            DataTracker dataTracker = DataTracker.get();
            TrackerServiceManager trackerServiceManager = dataTracker.mTrackerServiceManager;
            if(trackerServiceManager == null){
                return;
            }
            TrackerService trackerService = trackerServiceManager.getInnoTrackerService(mStrategy);
            if (trackerService == null) {
                return;
            }
            trackerService.onEvent(getParams());
        }

        /**
         * Same checks as track, but the event goes to the instant inno service and mStrategy is
         * ignored.
         */
        public void trackImmediate() {
            if (checkParamsInvalid()) {
                return;
            }
            DataTracker dataTracker = DataTracker.get();
            TrackerServiceManager trackerServiceManager = dataTracker.mTrackerServiceManager;
            if(trackerServiceManager == null){
                return;
            }
            TrackerService trackerService = trackerServiceManager.getInnoInstantTrackerService();
            if (trackerService == null) {
                return;
            }
            trackerService.onEvent(getParams());
        }

        /**
         * Builds a new map on every call and adds each field only when it is non-empty. Extend
         * info sits as one nested value under extend_info, so its keys never collide with
         * top-level keys. Unlike DataTrackerRequest, no referer is filled in from TrackerConfig.
         */
        public HashMap<String, Object> getParams() {
            HashMap<String, Object> params = new HashMap<String, Object>();

            if (!TextUtils.isEmpty(mTopic)) {
                params.put("topic", mTopic);
            }

            if (!TextUtils.isEmpty(mEvent)) {
                params.put("event", mEvent);
            }

            if (!TextUtils.isEmpty(mAction)) {
                params.put("action", mAction);
            }

            if (!TextUtils.isEmpty(mAppName)) {
                params.put("app", mAppName);
            }

            // 添加扩展信息
            if (mExtendInfo != null && !mExtendInfo.isEmpty()) {
                params.put("extend_info", mExtendInfo);
            }

            if (!TextUtils.isEmpty(mModule)) {
                params.put("module", mModule);
            }

            if (!TextUtils.isEmpty(mRefModuleId)) {
                params.put("ref_module_id", mRefModuleId);
            }

            if (!TextUtils.isEmpty(mPage)) {
                params.put("page", mPage);
            }

            if (!TextUtils.isEmpty(mPlatform)) {
                params.put("platform", mPlatform);
            }

            if (!TextUtils.isEmpty(mReferer)) {
                params.put("referer", mReferer);
            }

            if (!TextUtils.isEmpty(mReferEventId)) {
                params.put("refer_event_id", mReferEventId);
            }

            if (!TextUtils.isEmpty(nm)) {
                params.put("nm", nm);
            }

            // Added unconditionally, so even an event with every optional field empty carries the
            // device API level.
            params.put("os_code", Build.VERSION.SDK_INT);

            return params;
        }
    }

    /**
     * General page builder. The page is required and pattern-checked, at least one of event and
     * element must be set, and each of them is pattern-checked when present. The page id and
     * referer id are sent inside extend_info.
     */
    public static class DataTrackerRequest {

        // 事件，必填，event:element 至少存在一个
        private String mEvent;

        // 元素名，由字母、数字、下划线、点组成
        private String mElement;

        // view_page: show leave
        private String mAction;

        // 页面，必填，由字母、数字、下划线、斜线、点组成
        private String mPage;

        // 页面ID
        private String mPageId;

        private String mReferer;

        private String mRefererId;

        // 模块名
        private String mModule;

        // app名称
        private String mAppName;

        // 话题名
        private String mTopic;

        // 平台
        private String mPlatform;

        // 业务方数据
        private HashMap<String, Object> mExtendInfo;

        // 策略
        private IStrategy mStrategy;

        /**
         * Clears the page id so that an id set by an earlier page(page, id) call does not stick to
         * a different page.
         */
        public DataTrackerRequest page(String page) {
            this.mPage = page;
            this.mPageId = null;
            return this;
        }

        /**
         * The id is not a top-level key: getParams puts it into extend info as extend_page_id.
         */
        public DataTrackerRequest page(String page, String pageId) {
            this.mPage = page;
            this.mPageId = pageId;
            return this;
        }

        public DataTrackerRequest module(String module) {
            this.mModule = module;
            return this;
        }

        public DataTrackerRequest event(String event) {
            this.mEvent = event;
            return this;
        }

        public DataTrackerRequest element(String element) {
            this.mElement = element;
            return this;
        }

        public DataTrackerRequest action(String action) {
            this.mAction = action;
            return this;
        }

        /**
         * Same merge rule as the inno builder: the first map is kept by reference, later maps are
         * merged into it, and null clears it.
         */
        public DataTrackerRequest extendInfo(HashMap map) {
            if (this.mExtendInfo != null && map != null) {
                this.mExtendInfo.putAll(map);
            } else {
                this.mExtendInfo = map;
            }
            return this;
        }

        public DataTrackerRequest topic(String topic) {
            this.mTopic = topic;
            return this;
        }

        public DataTrackerRequest app(String appName) {
            this.mAppName = appName;
            return this;
        }

        /**
         * Clears the referer id so that it always belongs to the referer it was set with.
         */
        public DataTrackerRequest referer(String referer) {
            this.mReferer = referer;
            this.mRefererId = null;
            return this;
        }

        public DataTrackerRequest referer(String referer, String refererId) {
            this.mReferer = referer;
            this.mRefererId = refererId;
            return this;
        }

        public DataTrackerRequest platform(String platform) {
            this.mPlatform = platform;
            return this;
        }

        /**
         * Records this page and its id as the current referer in TrackerConfig and stamps the show
         * time. An empty page becomes null and takes its id with it, so nothing is recorded for
         * it.
         */
        public DataTrackerRequest onPageShow() {
            this.mAction = "show";
            this.mEvent = "view_page";
            final String page = TextUtils.isEmpty(this.mPage) ? null : this.mPage;
            final String pageId = page != null ? this.mPageId : null;

            if (!TextUtils.isEmpty(page)) {
                TrackerConfig.get().setReferer(page, pageId);
                TrackerConfig.get().addPageTimestamp(page);
            }

            return this;
        }

        /**
         * Same stay-time rule as the inno builder: use_time is written only when the stored show
         * time and the difference are both positive.
         */
        public DataTrackerRequest onPageLeave() {

            this.mAction = "leave";
            this.mEvent = "use_time";
            final String page = this.mPage;

            if (!TextUtils.isEmpty(page)) {
                long oldTime = TrackerConfig.get().getPageTimestamp(page);
                if (oldTime > 0) {
                    final long stayInPage = System.currentTimeMillis() - oldTime;
                    if (stayInPage > 0) {
                        if (this.mExtendInfo == null) {
                            this.mExtendInfo = new HashMap<String, Object>();
                        }
                        this.mExtendInfo.put("use_time", stayInPage);
                    } else {
                        TrackerLog.d(TAG, "Tracker: onPageLeave, " + page + " stay error");
                    }
                } else {
                    TrackerLog.d(TAG, "Tracker: onPageLeave, " + page + " old time error");
                }
            } else {
                TrackerLog.d(TAG, "Tracker: onPageLeave, " + page + " is null");
            }

            return this;
        }

        public DataTrackerRequest strategy(IStrategy strategy) {
            this.mStrategy = strategy;
            return this;
        }

        /**
         * After validation, an empty referer is filled from TrackerConfig, the store that
         * onPageShow updates. The filled values are written back into this builder, so tracking
         * the same builder again reuses them.
         */
        public void track() {
            if (checkParamsInvalid()) {
                return;
            }

            if (TextUtils.isEmpty(this.mReferer)) {
                this.mReferer = TrackerConfig.get().getReferer();
                this.mRefererId = TrackerConfig.get().getRefererId();
            }

            DataTracker dataTracker = DataTracker.get();
            TrackerServiceManager trackerServiceManager = dataTracker.mTrackerServiceManager;
            if(trackerServiceManager == null){
                return;
            }
            TrackerService trackerService = trackerServiceManager.getTrackerService(mStrategy);
            if (trackerService == null) {
                return;
            }
            trackerService.onEvent(getParams());
        }

        /**
         * Same steps as track, but the event goes to the instant service and mStrategy is ignored.
         */
        public void trackImmediate() {
            if (checkParamsInvalid()) {
                return;
            }

            if (TextUtils.isEmpty(this.mReferer)) {
                this.mReferer = TrackerConfig.get().getReferer();
                this.mRefererId = TrackerConfig.get().getRefererId();
            }

            DataTracker dataTracker = DataTracker.get();
            TrackerServiceManager trackerServiceManager = dataTracker.mTrackerServiceManager;
            if(trackerServiceManager == null){
                return;
            }
            TrackerService trackerService = trackerServiceManager.getInstantTrackerService();
            if (trackerService == null) {
                return;
            }
            trackerService.onEvent(getParams());
        }

        /**
         * Rules are checked in order and the first failure returns true. Example: element "btn.ok"
         * with no event passes, while event "click-1" fails because the hyphen is outside
         * sEventPattern.
         */
        private boolean checkParamsInvalid() {

            if (TextUtils.isEmpty(mPage)) {
                TrackerLog.e(TAG, "checkParamsInvalid, page is empty");
                return true;
            }

            if (!sPagePattern.matcher(mPage).matches()) {
                TrackerLog.e(TAG, "checkParamsInvalid, page is wrong format");
                return true;
            }

            if (TextUtils.isEmpty(mEvent) && TextUtils.isEmpty(mElement)) {
                TrackerLog.e(TAG, "checkParamsInvalid, event and element is empty");
                return true;
            }

            if (!TextUtils.isEmpty(mElement) && !sElementPattern.matcher(mElement).matches()) {
                TrackerLog.e(TAG, "checkParamsInvalid, element is wrong format");
                return true;
            }

            if (!TextUtils.isEmpty(mEvent) && !sEventPattern.matcher(mEvent).matches()) {
                TrackerLog.e(TAG, "checkParamsInvalid, event is wrong format");
                return true;
            }

            return false;
        }

        /**
         * The page id and referer id are written into mExtendInfo itself, creating it when absent,
         * before extend_info is added. Example: page("home", "42") with no extend info yields
         * extend_info {extend_page_id=42}. Because mExtendInfo can be the caller's map from
         * extendInfo, these keys also appear in that map.
         */
        private HashMap<String, Object> getParams() {
            HashMap<String, Object> params = new HashMap<String, Object>();

            if (!TextUtils.isEmpty(mPage)) {
                params.put("page", mPage);
            }

            if (!TextUtils.isEmpty(mReferer)) {
                params.put("referer", mReferer);
            }

            if (!TextUtils.isEmpty(mPageId)) {
                if (this.mExtendInfo == null) {
                    this.mExtendInfo = new HashMap<String, Object>();
                }
                this.mExtendInfo.put("extend_page_id", mPageId);
            }

            if (!TextUtils.isEmpty(mRefererId)) {
                if (this.mExtendInfo == null) {
                    this.mExtendInfo = new HashMap<String, Object>();
                }
                this.mExtendInfo.put("extend_referer_id", mRefererId);
            }

            if (!TextUtils.isEmpty(mModule)) {
                params.put("module", mModule);
            }

            if (!TextUtils.isEmpty(mEvent)) {
                params.put("event", mEvent);
            }

            if (!TextUtils.isEmpty(mElement)) {
                params.put("element", mElement);
            }

            if (!TextUtils.isEmpty(mAction)) {
                params.put("action", mAction);
            }

            // 添加扩展信息
            if (mExtendInfo != null && !mExtendInfo.isEmpty()) {
                params.put("extend_info", mExtendInfo);
            }

            if (!TextUtils.isEmpty(mTopic)) {
                params.put("topic", mTopic);
            }

            if (!TextUtils.isEmpty(mAppName)) {
                params.put("app", mAppName);
            }

            if (!TextUtils.isEmpty(mPlatform)) {
                params.put("platform", mPlatform);
            }

            return params;
        }
    }

    /**
     * Calls post() on every non-null service in the plain, cmd and inno maps, in that order. A
     * null map is skipped, and nothing happens before the manager exists.
     */
    public void post() {
        if (mTrackerServiceManager == null) {
            return;
        }

        HashMap<String, TrackerService> trackerServiceMap = mTrackerServiceManager.getTrackerServiceMap();
        if (trackerServiceMap != null) {
            for (TrackerService trackerService : trackerServiceMap.values()) {
                if (trackerService != null) {
                    trackerService.post();
                }
            }
        }

        HashMap<String, TrackerService> cmdTrackerServiceMap = mTrackerServiceManager.getCmdTrackerServiceMap();
        if (cmdTrackerServiceMap != null) {
            for (TrackerService trackerService : cmdTrackerServiceMap.values()) {
                if (trackerService != null) {
                    trackerService.post();
                }
            }
        }

        HashMap<String, TrackerService> innoTrackerServiceMap = mTrackerServiceManager.getInnoTrackerServiceMap();
        if (innoTrackerServiceMap != null) {
            for (TrackerService trackerService : innoTrackerServiceMap.values()) {
                if (trackerService != null) {
                    trackerService.post();
                }
            }
        }
    }

    /**
     * Only a positive duration is sent. The request passes validation as built, with event
     * app_use_time, page view_page and platform android, and goes through track with no strategy
     * set on the builder.
     */
    public void postAppUseTime(long useTime) {
        if (mTrackerServiceManager.getInnoTrackerServiceMap() == null) {
            return;
        }

        if (useTime > 0) {
            InnoDataTrackerRequest req = newInnoEvent().appUseTime(useTime).platform("android");
            req.track();
        }
    }

    @Deprecated
    public static void setColdApplicationSwitch(boolean coldApplicationSwitch) {
        DataTracker.coldApplicationSwitch = coldApplicationSwitch;
    }

    @Deprecated
    public static boolean isColdApplicationSwitch() {
        return coldApplicationSwitch;
    }

    @Override
    public String moduleName() {
        return MODULE_DATATRACKER_NAME;
    }

    @Override
    public int moduleVersion() {
        return MODULE_DATATRACKER_VERSION;
    }
}
