/*
 * Collects cold-start timings into one shared parameter map and uploads them once all the expected
 * work has reported in. Static setters write launch, step and business timestamps during startup,
 * while hookHandler wraps the main thread handler to flag an unusual launch. reportColdStart marks
 * the reporter ready and starts a daemon timer. Its ReportTask checks every two seconds whether
 * the async and business counts match the expected totals, then cancels the timer and sends the
 * map to DataTracker and the app log. Every method first consults a static trampoline and returns
 * early, with its payload where a value is due, when the result has skipCheck set and async clear.
 */
package com.norvarel.open.qbase.sparkreport;

import android.app.ActivityThread;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.framework.core.utils.ProcessUtils;
import com.norvarel.open.qbase.sparkreport.task.SparkTaskManager;
import com.norvarel.open.qbase.utils.QBaseFacade;
import com.norvarel.open.qbase.videoplayer.utils.LocalPrefs;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.log.Logger;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.utils.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class SparkReporter {

    /**
     * The handler callback that was installed before hookHandler ran, wrapped so the replacement
     * can still forward each message to it.
     */
    private static Handler.Callback delegateCallback;

    /**
     * Wall-clock millis set by markLaunchTime and also stored in params under launch_time.
     */
    public static long launchTime;

    /**
     * Set true by reportColdStart; ColdStartCallbacks checks it so the cold-start report is
     * started only once.
     */
    private static boolean ready;

    /**
     * Daemon timer running ReportTask; the task cancels it itself once the report has been sent.
     */
    private static Timer reportTimer;

    /**
     * Created lazily by the replacement callback; once it is true, later handler messages skip the
     * launch check.
     */
    private static AtomicBoolean handled;

    public static MethodTrampoline sMethodTrampoline;

    /**
     * Report fields keyed by name, filled by the static setters and merged with the other maps
     * when the report is sent.
     */
    private static final HashMap<String, Object> params = new HashMap<>();

    /**
     * Results passed to addAsyncInfo; merged into params when the report is sent.
     */
    private static final ConcurrentHashMap<String, Object> asyncInfo = new ConcurrentHashMap<>();

    /**
     * Counts addAsyncInfo calls, not distinct keys, so a repeated key still adds one; ReportTask
     * compares it with asyncTasks.size().
     */
    private static AtomicInteger asyncCount = new AtomicInteger(0);

    /**
     * First timestamp of each business event, keyed as biz_ plus the event name.
     */
    private static final HashMap<String, Object> bizStamps = new HashMap<>();

    /**
     * Names of the async tasks expected before reporting, filled by initAsyncTasks; the checks use
     * only its size.
     */
    private static List<String> asyncTasks = new ArrayList<>();

    /**
     * Reference point for recordStepTime; zero until markStepStart or the first recordStepTime
     * call sets it.
     */
    private static long lastTimestamp;

    public static boolean isReady() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6224, null, new Object[0], boolean.class);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }
        return ready;
    }

    private static void setReady(boolean ready) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(10, 6225, null, new Object[]{ready}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        SparkReporter.ready = ready;
    }

    public static void initAsyncTasks() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6226, null, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Must run before ReportTask checks, because the expected count is this list's size.
        // Example: version v1 with shell async on and inno async off gives two entries, so the
        // report waits for two addAsyncInfo calls. Version v0 with both flags off gives none, so
        // checkAllTasksDone passes on its first run.
        switch (QBaseFacade.getReportVersion()) {
            case "v0":
                break;
            case "v1":
                asyncTasks.add("qruntime_late_init");
                break;
            default:
                asyncTasks.add("qruntime_late_init");
                break;
        }
        if (QBaseFacade.isColdStartShellAsync()) {
            asyncTasks.add("shell_ad_init_async");
        }
        if (QBaseFacade.isColdStartInnoAsync()) {
            asyncTasks.add("inno_sdk_async");
        }
    }

    public static void recordBizEvent(String event, long timestamp) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6227, null, new Object[]{event, timestamp}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        SparkReporter.recordBizTimeStamp(event, timestamp, false);
    }

    public static void recordBizTimeStamp(String event, long timestamp, boolean end) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6228, null, new Object[]{event, timestamp, end}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Only events listed in the report model's eventNames are stored, under biz_ plus the
        // name. The first timestamp wins, and a repeat sets biz_stamp_duplicate, but only before
        // biz_end_time exists. Example: recording login twice keeps biz_login at the first time.
        Log.d("recordBizTimeStamp", "event: " + event);
        BizReportModel reportModel = QBaseFacade.getReportModel();
        String eventName = "biz_" + event;
        if (reportModel != null && reportModel.eventNames != null && reportModel.eventNames.contains(event)) {
            if (bizStamps.containsKey(eventName)) {
                if (!params.containsKey("biz_end_time")) {
                    params.put("biz_stamp_duplicate", eventName);
                    Log.d("sparkReport", eventName + "biz_stamp_duplicate");
                }
            } else {
                bizStamps.put(eventName, timestamp);
            }
        }

        // The end time keeps its first value, so a later call with end set leaves it unchanged;
        // this runs even for events not listed in eventNames.
        if (end) {
            if (!params.containsKey("biz_end_time")) {
                params.put("biz_end_time", timestamp);
            }
        }
    }

    /**
     * 记录步骤间差值
     */
    public static void recordStepTime(String field) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6229, null, new Object[]{field}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Example: a previous mark at 1000 and now at 1350 stores 350 under the field, while with
        // no previous mark it stores 0; either way now becomes the next reference.
        long now = System.currentTimeMillis();
        long costTime = 0;
        if (lastTimestamp != 0) {
            costTime = now - lastTimestamp;
        }
        SparkReporter.putCappedTime(field, costTime);
        lastTimestamp = now;
    }

    /**
     * 记录起始时间点，不统计消耗时间。
     */
    public static void markStepStart() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6230, null, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        lastTimestamp = System.currentTimeMillis();
    }

    public static void addAsyncInfo(String key, String value) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6231, null, new Object[]{key, value}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Each call adds one to the async count even for a key already seen, so exactly one call
        // per expected task keeps the totals equal.
        asyncInfo.put(key, value);
        asyncCount.incrementAndGet();
    }

    private static void setFlag(String flag) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(10, 6232, null, new Object[]{flag}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // checkVersionChange may later replace this with the number 1 or 2 when the report is
        // sent.
        params.put("flag", flag);
    }

    public static void reportColdStart(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6233, null, new Object[]{context}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Ready is set before the upload check, so even with upload disabled ColdStartCallbacks
        // does not start the report again.
        SparkReporter.setReady(true);
        if (!QBaseFacade.isReportUploadEnabled()) {
            return;
        }
        long now = System.currentTimeMillis();
        SparkReporter.params.put("end_time", now);

        Log.d("sparkReport", "asyncCount: " + asyncCount.get() + " count: " + "version:" + SparkTaskManager.coldStartVersion);
        // A daemon timer, so it does not keep the process alive; the first check runs at once and
        // then every 2000 ms until a check cancels it.
        reportTimer = new Timer(true);
        reportTimer.schedule(new ReportTask(context), 0, 2 * 1000);
    }

    public static void putCappedTime(String field, long value) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6234, null, new Object[]{field, value}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        long costTime = value;


        // Example: 12500 is stored as 10000, while 800 stays 800.
        if (value > 10 * 1000) {
            costTime = 10 * 1000;
        }

        // store the value capped at 10 seconds
        SparkReporter.params.put(field, costTime);
    }

    /**
     * 记录started application的时间戳
     */
    public static void markLaunchTime() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6235, null, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Kept both in the public field and in the report map, so the report carries the same
        // value.
        launchTime = System.currentTimeMillis();
        SparkReporter.params.put("launch_time", launchTime);
    }

    public static void putTime(String field, long value) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6236, null, new Object[]{field, value}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        SparkReporter.params.put(field, value);
    }

    private static void sendColdStartReport(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(10, 6237, null, new Object[]{context}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Fixed fields are written first, then asyncInfo, bizStamps and extras are merged in that
        // order, so a later map replaces an earlier value with the same key and extras win.
        SparkReporter.params.put("spark_version", QBaseFacade.getReportVersion());
        SparkReporter.params.put("process", ProcessUtils.getProcessName(context));
        SparkReporter.params.put("cold_start_version", SparkTaskManager.coldStartVersion);
        SparkReporter.params.put("is_shell_sdk_init_async", QBaseFacade.isColdStartShellAsync());
        SparkReporter.params.put("is_inno_sdk_init_async", QBaseFacade.isColdStartInnoAsync());
        SparkReporter.params.put("native_id", QBaseFacade.getAppId());
        SparkReporter.params.put("build_type", QBaseFacade.getBuildType());
        // Runs before the merges so it can set flag, which a merged map carrying a flag key would
        // then replace.
        checkVersionChange(context);

        params.putAll(asyncInfo);
        if (!bizStamps.isEmpty()) {
            params.putAll(bizStamps);
        }
        Map<String, Object> extras = QBaseFacade.getReportExtras();
        if (extras != null) {
            params.putAll(extras);
        }
        // The whole map goes to DataTracker as extend info on a single event.
        DataTracker.newInnoEvent().topic("mid_allspark").platform("android")
                .page("cold_start_application").event("allspark_cold_start")
                .extendInfo(params).track();

        // The same map is copied into JSON for the app log; a key whose value JSONObject rejects
        // is printed and left out.
        Set<String> keys = params.keySet();
        JSONObject json = new JSONObject();
        for (String key : keys) {
            try {
                json.put(key, params.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AppLogger.error("app_start_time", json.toString());
    }

    private static void checkVersionChange(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(10, 6238, null, new Object[]{context}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // flag becomes 1 when no version was saved before, and 2 when the saved one differs, as
        // with saved A and current B; an unchanged version keeps the value from setFlag. The
        // current version is then saved for the next start.
        String appName = LocalPrefs.getString("cold_start_app_name");
        String versionName = getVersionName(context);
        if (TextUtils.isEmpty(appName)) {
            params.put("flag", 1);
        } else {
            if (!appName.equals(getVersionName(context))) {
                params.put("flag", 2);
            }
        }
        LocalPrefs.putString("cold_start_app_name", versionName);
    }

    private static String getVersionName(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(10, 6239, null, new Object[]{context}, String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        try {
            // Any failure, such as a missing package, yields null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Wraps the main thread handler's callback to flag how the process was started.
     */
    public static void hookHandler(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 6240, null, new Object[]{context}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Reaches the main thread handler through ActivityThread's getHandler by reflection, keeps
        // its old mCallback in delegateCallback, then sets a replacement; any failure is swallowed
        // and startup goes on without the flag.
        try {
            Class<?> atClass = ActivityThread.currentActivityThread().getClass();
            Method getHandlerMethod = atClass.getDeclaredMethod("getHandler");
            getHandlerMethod.setAccessible(true);
            Handler origin = (Handler) getHandlerMethod.invoke(ActivityThread.currentActivityThread());
            Field mCallback = ReflectUtils.findField(origin, "mCallback");
            Handler.Callback originCallback = (Handler.Callback) mCallback.get(origin);
            delegateCallback = new ChainedHandlerCallback(originCallback);
            Handler.Callback replaceCallback = new Handler.Callback() {
                private static final int MSG_LAUNCH_ACTIVITY = 100;

                private static final int fullStart = 159;

                public static MethodTrampoline sMethodTrampoline;

                @Override
                public boolean handleMessage(Message msg) {
                    MethodTrampoline trampoline = sMethodTrampoline;
                    if (trampoline != null) {
                        PatchSettings result = trampoline.invoke(1, 6241, this, new Object[]{msg}, boolean.class);
                        if (result.skipCheck && !result.async) {
                            return (Boolean) result.payload;
                        }
                    }
                    try {
                        // Only the first message with a non-null obj is inspected; handled is set
                        // before the check, so every later message goes straight to the delegate.
                        if (handled == null) {
                            handled = new AtomicBoolean(false);
                        }
                        if (!handled.get()) {
                            Object obj = msg.obj;
                            int currentMsg = msg.what;
                            if (obj != null) {
                                handled.set(true);
                                // From API 28 on, the obj is not read as text, and a launch counts
                                // as normal when what equals fullStart.
                                boolean is28 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
                                boolean isFullStart = is28 && (currentMsg == fullStart);
                                String info;
                                if (is28) {
                                    info = "is 9.x dont need obj";
                                } else {
                                    info = obj.toString();
                                }
                                // Builds package/class of the launcher activity, left empty when
                                // there is no launch intent or component.
                                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(App.get().getPackageName());
                                String launchIntentString = "";
                                if (launchIntent != null) {
                                    ComponentName componentName = launchIntent.getComponent();
                                    if (componentName != null) {
                                        String pkgName = componentName.getPackageName();
                                        String className = componentName.getClassName();
                                        if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(className)) {
                                            launchIntentString = pkgName + "/" + className;
                                        }
                                    }
                                }
                                // Normal when it is the full-start message on API 28 or later, or
                                // the launch message whose obj text contains the launcher
                                // component; anything else stores flag as what and info joined by
                                // #.
                                if (isFullStart || (currentMsg == MSG_LAUNCH_ACTIVITY && !TextUtils.isEmpty(launchIntentString) && info.contains(launchIntentString))) {
                                    Logger.debug("normal start MainActivity");
                                } else {
                                    Logger.debug("just mark");
                                    setFlag(currentMsg + "#" + info);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                    // Returns the delegate's result, or false when there is none, so the handler
                    // still goes on to its own handleMessage whenever the old callback would have
                    // let it.
                    return delegateCallback != null && delegateCallback.handleMessage(msg);
                }
            };
            // Set before the swap, so the report carries 0 unless the first inspected message
            // marks something else or checkVersionChange replaces it.
            setFlag("0");
            ReflectUtils.setFieldValue(Handler.class, origin, "mCallback", replaceCallback);
        } catch (Exception e) {

        }
    }

    /**
     * Timer task that decides on each tick whether the cold-start report may be sent, using the
     * strategy from the report model.
     */
    public static class ReportTask extends TimerTask {
        public static MethodTrampoline sMethodTrampoline;

        private Context context;

        ReportTask(Context context) {
            super();
            this.context = context;
        }

        @Override
        public void run() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings result = trampoline.invoke(1, 6242, this, new Object[0], void.class);
                if (result.skipCheck && !result.async) {
                    return;
                }
            }
            Log.d("ReportTask", "bizLogMap: " + bizStamps.size());
            BizReportModel model = QBaseFacade.getReportModel();
            // Without a report model the auto strategy is used, and any strategy other than the
            // two named falls back to it.
            BizReportModel.ReportStrategy strategy = model == null ? BizReportModel.ReportStrategy.REPORT_AUTO : model.strategy;
            switch (strategy) {
                case REPORT_AUTO:
                    checkAllTasksDone();
                    break;
                case REPORT_AFTER_ACTIVITY_ON_START:
                    checkWithStrategy(model);
                    break;
                default:
                    checkAllTasksDone();
                    break;
            }
        }

        private void checkWithStrategy(BizReportModel model) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings result = trampoline.invoke(2, 6243, this, new Object[]{model}, void.class);
                if (result.skipCheck && !result.async) {
                    return;
                }
            }
            int total = 0;
            if (model != null) {
                total = model.bizType;
            }

            Log.d("ReportTask", "total " + total + " now finish " + bizStamps.size());
            // Example: bizType 3 and two expected async tasks need a total of five, such as three
            // business stamps plus two async calls.
            if (bizStamps.size() + asyncCount.get() == asyncTasks.size() + total) {
                Log.d("ReportTask", "real report ," + "total " + total + " now finish " + bizStamps.size());
                // Cancelled before sending, so the report goes out once even though the task runs
                // on a repeating schedule.
                reportTimer.cancel();
                sendColdStartReport(context);
            }
        }

        private void checkAllTasksDone() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings result = trampoline.invoke(2, 6244, this, new Object[0], void.class);
                if (result.skipCheck && !result.async) {
                    return;
                }
            }
            // Business stamps are ignored here; only the async call count must equal the expected
            // list size.
            if (asyncCount.get() == asyncTasks.size()) {
                reportTimer.cancel();
                sendColdStartReport(context);
            }
        }
    }
}
