/*
 * Each constant wraps one ConditionTask whose init runs one piece of startup setup, and most also
 * override getPriority to return -8. Callers reach the task through the public task field and pass
 * in the Application. ColdStartProvider hands out H5Offline and ROUTERR, while RZApplication calls
 * UMENG_TASK, BUGLY and LOCALE_TIME_TASK directly. BUGLY relies on the static helpers, which read
 * this process's name from /proc to tell whether it runs in the main process.
 */
package com.norvarel.main.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.norvarel.behavior.BehaviorRecorder;
import com.norvarel.bridge.WebViewKeys;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.router.Configuration;
import com.norvarel.framework.router.Router;
import com.norvarel.open.common.base.BaseX5WebActivity;
import com.norvarel.open.common.base.WebViewConfig;
import com.norvarel.open.common.network.NetworkStateMonitor;
import com.norvarel.open.common.utils.AnalyticsHelper;
import com.norvarel.open.qbase.crash.CrashReporter;
import com.norvarel.open.qbase.sparkreport.base.ConditionTask;
import com.norvarel.open.webcache.WebCacheManager;
import com.norvarel.qukan.basic.LocaleTimeManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public enum ColdStartTaskEnum {

    /**
     * Asks for web cache updates only when WebCacheManager already reports being initialized;
     * otherwise the task does nothing and does not retry.
     */
    H5Offline(new ConditionTask("k7_checkH5Offline", true) {
        @Override
        public void init(Application context) {
            if (WebCacheManager.isInitialized()) {
                WebCacheManager.getInstance().checkUpdates();
            }
        }
    }),
    ROUTERR(new ConditionTask("k7_ba_initRouter", false) {
        @Override
        public void init(Application context) {
            // Router modules are registered in the listed order, and the names are passed exactly
            // as written.
            Router.initialize(new Configuration.Builder()
                    .registerModules("app"	                // 应用信息
                            , "common"	                    // 通用配置
                            , "person"	        // 账户个人信息
                            , "task"	            // 任务
                            , "notification"             //通知栏权限设置
                            , "luck"                         // 抽奖专栏
                            , "face"                         // 颜值音乐专栏
                            , "common")
                    .build());
            // The check is exact string equality on the whole URI, so a matching path with a query
            // string or a different scheme case gets no flag. On the three listed URIs it adds
            // FLAG_ACTIVITY_CLEAR_TOP, so an existing instance of the target activity is brought
            // back and the activities above it are closed. The interceptor returns false for every
            // request, matched or not.
            Router.addGlobalInterceptor((interceptorState, request) -> {
                if (TextUtils.equals(request.getUri().toString(),
                        "qt_friend_ship://com.norvarel.friendship/activity/main")
                        || TextUtils.equals(request.getUri().toString(),
                        "qt_friend_ship://com.norvarel.friendship/fragment/home/task")
                        || TextUtils.equals(request.getUri().toString(),
                        "qt_friend_ship://com.norvarel.friendship/fragment/home/my")) {
                    request.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                return false;
            });
        }

        @Override
        public int getPriority() {
            // H5Offline is the only constant that keeps the inherited priority; every other task
            // returns -8.
            return -8;
        }
    }),
    LOCALE_TIME_TASK(new ConditionTask("k7_ba_time_task", false) {
        @Override
        public void init(Application context) {
            LocaleTimeManager.getInstance().start();
        }

        @Override
        public int getPriority() {

            return -8;
        }
    }),
    NETWORK_STATE_RECEIVER(new ConditionTask("k7_ba_network_state_receiver", false) {
        @Override
        public void init(Application context) {
            NetworkStateMonitor.getInstance().register(context);
        }

        @Override
        public int getPriority() {

            return -8;
        }
    }),
    BUGLY(new ConditionTask("k7_ba_bugly", false) {
        @Override
        public void init(Application context) {
            initBugly(context);
        }

        private void initBugly(Application context) {

            // The same literal is passed to initCrashReport below, so setup is skipped only when
            // that id is empty.
            if (TextUtils.isEmpty("YOUR_BUGLY_APP_ID")) {
                //appId 为空时不进行初始化
                return;
            }
            String packageName = context.getPackageName();
            String processName = ColdStartTaskEnum.getProcessName(android.os.Process.myPid());
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            // Uploads happen from the main process, or when the process name cannot be read
            // (null). For example, a process named package + ":push" does not upload.
            strategy.setUploadProcess(processName == null || processName.equals(packageName));
            strategy.setAppChannel(AppUtil.getChannel(context));
            // Computed once and captured by the callback below. Behavior records are only
            // registered in the main process, so only the main process appends them to crash data.
            final boolean isMain = ColdStartTaskEnum.isMainProcess(context);
            if (isMain) {
                BehaviorRecorder.register(context);
                BehaviorRecorder.addExtraKey("task_url");
                BehaviorRecorder.addExtraKey(WebViewKeys.webviewUrl);
            }
            strategy.setCrashHandleCallback(new CrashReporter() {
                @Override
                public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                    // Builds on whatever map the parent reporter returns, creating an empty one if
                    // it returns null, so the two extra keys are always added.
                    Map<String, String> map = super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
                    if (null == map) {
                        map = new HashMap<>();
                    }
                    map.put("ba_base_web_url", BaseX5WebActivity.url);
                    map.put("is_use_x5", WebViewConfig.x5Status);
                    if (isMain) {
                        BehaviorRecorder.appendRecordsTo(map);//行为捕获信息填充
                    }
                    return map;
                }

                @Override
                public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                    return super.onCrashHandleStart2GetExtraDatas(crashType, errorType, errorMessage, errorStack);
                }
            });
            // The debug argument comes from RZApplication.isDebug, so crash reporting follows the
            // app's debug flag.
            CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", RZApplication.isDebug(), strategy);
        }

        @Override
        public int getPriority() {
            return -8;
        }
    }),
    UMENG_TASK(new ConditionTask("k7_ba_umeng", false) {
        @Override
        public void init(Application context) {
            AnalyticsHelper.initUmeng(context);

        }

        @Override
        public int getPriority() {
            return -8;
        }
    });


    /**
     * Set once by the constructor. It is public and not final, so callers read it directly.
     */
    public ConditionTask task;

    /**
     * 停止 FinalizerWatchdogDaemon 线程
     */
    private static void fixTimeout() {
        try {
            Class<?> TimeoutExceptionClass = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Method method2 = TimeoutExceptionClass.getSuperclass().getDeclaredMethod("stop");
            method2.setAccessible(true);
            Field fieldWD = TimeoutExceptionClass.getDeclaredField("INSTANCE");
            fieldWD.setAccessible(true);
            method2.invoke(fieldWD.get(null));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取进程名称
     */
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/" + "cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns true when the process name equals the package name, or when it cannot be read
     * (null). An empty first line compares unequal, so it counts as not the main process.
     */
    public static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        String processName = ColdStartTaskEnum.getProcessName(android.os.Process.myPid());
        return processName == null || processName.equals(packageName);
    }

    ColdStartTaskEnum(ConditionTask task) {
        this.task = task;
    }

    private static boolean checkVersionPosition(Context context, int idx, String[] where) {
        String versionName = getVersionName(context);
        String[] versions = versionName.split("\\.");
        boolean r = false;
        if (versions.length > idx) {
            for (String where1 : where) {
                r |= versions[idx].equals(where1);

            }
        }
        return r;
    }

    private static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
