/*
 * Application entry point. It sets the debug flag before the base context is attached and fills in
 * the app configuration afterwards. onCreate then runs the framework and main initializers,
 * enables logging only in debug, and runs the Umeng, Bugly and locale-time cold-start tasks. Those
 * tasks run on SparkThreadPool when the inherited coldStartV2 flag is set, or inline otherwise.
 * Last, it registers SocialFragmentActivity as both web view activities.
 */
package com.norvarel.main.application;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.main.init.MainInitializer;
import com.norvarel.open.common.base.BaseApplication;
import com.norvarel.open.qbase.sparkreport.task.SparkThreadPool;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.QApp;
import com.norvarel.qukan.basic.AppConfig;
import com.torletor.base.activity.SocialFragmentActivity;

public class RZApplication extends BaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        // Kills the process on API levels below 18 (JELLY_BEAN_MR2) before any setup runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            System.exit(0);
        }
        // Compares two different literals, so the inherited debugFlag is false and isDebug, Logger
        // and crash reporting all see release mode.
        debugFlag = TextUtils.equals("online", "dev");
        super.attachBaseContext(base);
        initAppConfig();
    }

    public static boolean isDebug() {

        return debugFlag;
    }

    @Override
    public void onCreate() {
        App.debug(isDebug());
        super.onCreate();


        MainInitializer.init(this);

        Logger.setEnabled(isDebug());

        // In the pooled path, Umeng runs in one runnable while Bugly and then locale time run in
        // another, so only those two keep their order. onCreate returns without waiting for either
        // runnable.
        if (coldStartV2) {
            SparkThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    ColdStartTaskEnum.UMENG_TASK.task.init(RZApplication.this);
                }
            });
        } else {
            ColdStartTaskEnum.UMENG_TASK.task.init(this);
        }

        if (coldStartV2) {
            SparkThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    ColdStartTaskEnum.BUGLY.task.init(RZApplication.this);
                    ColdStartTaskEnum.LOCALE_TIME_TASK.task.init(RZApplication.this);
                }
            });
        } else {
            ColdStartTaskEnum.BUGLY.task.init(this);
            ColdStartTaskEnum.LOCALE_TIME_TASK.task.init(this);
        }
        QApp.registerWebViewActivity(SocialFragmentActivity.class);
        QApp.registerX5WebViewActivity(SocialFragmentActivity.class);
    }

    private AppConfig initAppConfig() {
        AppConfig config = new AppConfig("online", "release");
        AppConfig.setVersionCode("1");
        AppConfig.setVersionName("1.0");
        return config;
    }


}
