package com.norvarel.open.common.base;

import android.content.Context;
import android.os.SystemClock;

import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.callback.IAppEnvironment;
import com.norvarel.agile.lifecycle.ActivityTracker;
import com.norvarel.open.qbase.MultiDexApplication;
import com.tencent.mmkv.MMKV;

/**
 * Application base of the app: keeps the process-wide instance, the debug flag, the cold start
 * stamp, initialises MMKV, tracks live activities and starts the common lifecycle and the chat
 * client.
 */
public abstract class BaseApplication extends MultiDexApplication {

    private static BaseApplication instance;

    /**
     * Set by the concrete application in attachBaseContext, before super.attachBaseContext.
     */
    protected static boolean debugFlag;

    /**
     * When true, parts of the cold start run on the spark pool and the main screen defers its tabs.
     */
    protected boolean coldStartV2;

    /**
     * elapsedRealtime stamp of attachBaseContext; cleared by the first screen once reported.
     */
    private long appStartTime;

    private final BaseAppInitializer appInitializer = new BaseAppInitializer();

    public static BaseApplication getInstance() {
        return instance;
    }

    public static boolean isDebug() {
        return debugFlag;
    }

    public static IAppEnvironment.Environment getEnvironment() {
        // Follows debugFlag, so the answer is right only after the concrete application has set
        // it.
        return debugFlag ? IAppEnvironment.Environment.TEST : IAppEnvironment.Environment.RELEASE;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Stamped first, so the cold start time covers the whole attach.
        appStartTime = SystemClock.elapsedRealtime();
        // Set before super.attachBaseContext, so code that runs during attach can already reach
        // getInstance.
        instance = this;
        super.attachBaseContext(base);
        // The key-value stores (LocalPrefs, crash records) open MMKV without initialising it.
        MMKV.initialize(base);
    }

    @Override
    public void onCreate() {
        // The order is kept: beforeCreate runs before the base onCreate, and afterCreate runs
        // after the chat client exists.
        appInitializer.beforeCreate(this);
        super.onCreate();
        // Registered before the initializer's onCreate, so activities it starts are tracked.
        registerActivityLifecycleCallbacks(new ActivityTracker(this));
        appInitializer.onCreate(this);
        ITMessageClient.create(this, AppEnvironmentProvider.INSTANCE);
        appInitializer.afterCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, never on devices, so in production
        // the chat client is not terminated here.
        ITMessageClient.terminate();
    }

    public boolean isColdStartV2() {
        return coldStartV2;
    }

    public long getAppStartTime() {
        return appStartTime;
    }

    public void setAppStartTime(long appStartTime) {
        this.appStartTime = appStartTime;
    }
}
