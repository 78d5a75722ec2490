/*
 * Holds process-wide settings and start-up for the app's web and runtime layer. init, or fastInit
 * followed by lateInit, creates the single QApp instance and starts the runtime, the JS API
 * resolver, the downloader, the web cache and the binder procedure. Most state sits in static
 * fields behind getters and setters, along with registries for activity classes, a task reporter
 * and keep-alive handlers. config must run before keep, because keep reads the stored
 * configuration to start the keep-alive service. Each method, constructors excepted, first checks
 * sMethodTrampoline: when one is set and its PatchSettings result has skipCheck true and async
 * false, the method returns that payload, or just returns, and skips its own body.
 */
package com.norvarel.qu.open;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.norvarel.bridge.base.JSApiResolver;
import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.util.BridgeUtils;
import com.norvarel.open.webcache.CacheConfig;
import com.norvarel.open.webcache.WebCacheManager;
import com.norvarel.open.webcache.utils.WebCacheHelper;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.keepalive.KeepAliveHandler;
import com.norvarel.qu.open.keepalive.TaskEventBroadcastReciever;
import com.norvarel.qu.open.keepalive.strategy.reporter.ITaskEventReporter;
import com.norvarel.qu.open.mdownload.real.QDown;
import com.norvarel.qu.open.process.QAppPreloadService;
import com.norvarel.qu.open.single.QRuntime;
import com.norvarel.qu.open.single.stack.StackManager;
import com.norvarel.qu.open.utlis.UrlUtils;
import com.norvarel.qu.open.web.bridge.basic.CommonUtil;
import com.norvarel.qu.open.web.ipc.BridgeBinderProcedure;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An instance holds only the context and locale bridge given to init or fastInit. Everything else
 * is static and so shared across the whole process.
 */
public class QApp {
    /**
     * Hook checked at the top of every QApp method; while it is null, each method runs its own
     * body. The nested QAppConfiguration class and the anonymous member provider each have their
     * own separate field of this name.
     */
    public static MethodTrampoline sMethodTrampoline;
    private static final String TAG = QApp.class.getSimpleName();

    /**
     * These static settings are only stored and returned by their own getters and setters; no
     * other QApp method reads them.
     */
    private static String packageNameForInno;
    private static boolean webDebuggable;
    private static String nativeId;
    private static String sCustomUserAgent;
    private static boolean enableNewBridge;
    /**
     * Only this flag starts true. webDebuggable and enableNewBridge start false, and the string
     * fields stay null until a setter, init or fastInit writes them.
     */
    private static boolean enableBridgeTracker = true; /*默认开启*/

    public static String getPackageNameForInno() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            // The pattern repeated in every method: the trampoline is asked first, and its payload
            // replaces the normal result only when skipCheck is true and async is false. Any other
            // combination falls through to the field read below.
            PatchSettings result = trampoline.invoke(9, 8614, null, new Object[0],
                    String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        return packageNameForInno;
    }

    public static void setPackageNameForInno(String packageNameForInno) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8615, null,
                    new Object[]{packageNameForInno}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        QApp.packageNameForInno = packageNameForInno;
    }

    public static boolean isWebDebuggable() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8616, null, new Object[0],
                    boolean.class);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }
        return webDebuggable;
    }

    public static void setWebDebuggable(boolean webDebuggable) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8617, null,
                    new Object[]{new Boolean(webDebuggable)}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        QApp.webDebuggable = webDebuggable;
    }

    /**
     * nativeId has no public setter; only init and fastInit write it.
     */
    public static String getNativeId() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8618, null, new Object[0],
                    String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        return nativeId;
    }

    public static boolean isEnableNewBridge() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8619, null, new Object[0],
                    boolean.class);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }
        return enableNewBridge;
    }

    public static void setEnableNewBridge(boolean enableNewBridge) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8620, null,
                    new Object[]{new Boolean(enableNewBridge)}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        QApp.enableNewBridge = enableNewBridge;
    }

    public static boolean isEnableBridgeTracker() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8621, null, new Object[0],
                    boolean.class);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }
        return enableBridgeTracker;
    }

    public static void setEnableBridgeTracker(boolean enableBridgeTracker) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8622, null,
                    new Object[]{new Boolean(enableBridgeTracker)}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        QApp.enableBridgeTracker = enableBridgeTracker;
    }

    private Context mContext;
    private IH5LocaleBridge mLocaleBridge;

    /**
     * Private, so instances come only from init and fastInit, which store the one they create in
     * mInstance.
     */
    private QApp(Context context, IH5LocaleBridge bridge) {
        mContext = context;
        mLocaleBridge = bridge;
    }

    /**
     * The one instance for the process. init and fastInit replace it only while isInitialized is
     * false.
     */
    private static QApp mInstance;

    public static QApp get() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8623, null, new Object[0],
                    QApp.class);
            if (result.skipCheck && !result.async) {
                return (QApp) result.payload;
            }
        }
        // Throws instead of returning null. Any caller reached before init or fastInit, such as
        // registerCpcSelfApi, fails here with IllegalArgumentException.
        if (mInstance == null) {
            throw new IllegalArgumentException("QApp instance is null.");
        }
        return mInstance;
    }

    /**
     * Volatile, so a thread that does not take the class lock still sees the flag once init or
     * fastInit has set it.
     */
    private volatile static boolean mInitialized;

    private static boolean isInitialized() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(10, 8624, null, new Object[0],
                    boolean.class);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }
        // Both parts must hold. In init and fastInit, mInstance is assigned a few steps before
        // mInitialized, so a start that is still in progress does not count yet.
        return mInitialized && mInstance != null;
    }


    public static String getCustomUserAgent() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8625, null, new Object[0],
                    String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        return sCustomUserAgent;
    }

    public static void setCustomUserAgent(String customUserAgent) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8626, null,
                    new Object[]{customUserAgent}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        QApp.sCustomUserAgent = customUserAgent;
    }

    /**
     * Synchronized on the class, so two concurrent init calls cannot both build an instance.
     * fastInit is not synchronized and does not take this lock.
     */
    public static synchronized void init(Context context, IH5LocaleBridge bridge, String nativeId) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(41, 8627, null,
                    new Object[]{context, bridge, nativeId}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // A second call, or a call after fastInit, returns here. After fastInit, therefore, the
        // resolver, downloader and web cache are set up only by lateInit.
        if (isInitialized()) {
            return;
        }
        mInstance = new QApp(context, bridge);
        QApp.nativeId = nativeId;
        // The resolver is prepared before mInitialized is set, while the runtime, downloader, web
        // cache and binder procedure start afterwards. isInitialized can therefore already report
        // true while those are still starting.
        BridgeHelper.initJSApiResolver();
        mInitialized = true;
        Logger.setEnabled(true);
        // From here on, QApp.get() already returns the new instance, because mInstance was
        // assigned above.
        QRuntime.getInstance().init(context);
        // QDown
        initQDownload(context);
        // 初始化网页缓存
        initWebCache(context);
        BridgeBinderProcedure.init(context);
        // Shows the configuration only if config ran before init; otherwise the text after the
        // label is empty. toString masks the secret.
        Log.i(TAG, "QApp config: " + (isConfigured() ? mConfiguration.toString() : ""));
    }

    /**
     * 快速启动 QRuntime，此方法初始化以后，需要再次调用
     * {@link QApp#lateInit(Context)} 方法初始化普通三方提供方
     */
    public static void fastInit(Context context, IH5LocaleBridge bridge, String nativeId) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8628, null,
                    new Object[]{context, bridge, nativeId}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        if (isInitialized()) {
            return;
        }
        // Same first steps as init, but without the JS API resolver, downloader and web cache.
        // Here mInitialized is set last, after the runtime and binder procedure have started.
        mInstance = new QApp(context, bridge);
        QApp.nativeId = nativeId;
        Logger.setEnabled(true);
        QRuntime.getInstance().init(context);
        BridgeBinderProcedure.init(context);
        mInitialized = true;
    }

    /**
     * 后期初始化 QRuntime 剩余其他三方提供方
     */
    public static synchronized void lateInit(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(41, 8629, null, new Object[]{context},
                    void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // There is no initialized check. Each call runs all three steps again, and the method runs
        // even if neither init nor fastInit has been called.
        BridgeHelper.initJSApiResolver();
        initQDownload(context);
        // 初始化网页缓存
        initWebCache(context);
    }


    private static void initWebCache(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(10, 8630, null, new Object[]{context},
                    void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Nothing is set up when the helper reports the cache as disabled. The builder values are
        // read from WebCacheHelper once, at this moment.
        if (WebCacheHelper.isEnabled()) {
            WebCacheManager.init(context,
                    new CacheConfig.Builder(context)
                            .setTestEnv(WebCacheHelper.isOfflineMode())
                            .setOfflineVersion(WebCacheHelper.getServerUrl())
                            .setEnabled(WebCacheHelper.isDebugMode())
                            .setCacheLimit(WebCacheHelper.getCacheSizeLimit())
                            .setMemberProvider(new CacheConfig.MemberIdProvider() {
                                // The anonymous provider's own trampoline field, separate from
                                // QApp.sMethodTrampoline.
                                public static MethodTrampoline sMethodTrampoline;

                                @Override
                                public String getMemberId() {
                                    MethodTrampoline trampoline = sMethodTrampoline;
                                    if (trampoline != null) {
                                        PatchSettings result = trampoline.invoke(1, 8657, this,
                                                new Object[0], String.class);
                                        if (result.skipCheck && !result.async) {
                                            return (String) result.payload;
                                        }
                                    }
                                    return WebCacheHelper.getCacheDirectory();
                                }
                            })
                            .build());
        }
    }

    private static void initQDownload(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(10, 8631, null, new Object[]{context},
                    void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // 初始化 QDown
        QDown.init(context);
    }

    public static void startPreload(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8632, null, new Object[]{context},
                    void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Delegates entirely to the preload service and reads no QApp state, so it does not depend
        // on init having run.
        QAppPreloadService.startPreload(context);
    }

    public static void registerCpcSelfApi() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8633, null, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Goes through get(), so this throws IllegalArgumentException if neither init nor fastInit
        // has run.
        CommonUtil.registerCpcSelfApi(get().getContext());
    }

    public IH5LocaleBridge getLocaleBridge() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 8634, this, new Object[0],
                    IH5LocaleBridge.class);
            if (result.skipCheck && !result.async) {
                return (IH5LocaleBridge) result.payload;
            }
        }
        return mLocaleBridge;
    }

    /**
     * Registration is by class: the handler's runtime class is what reaches JSApiResolver, so two
     * instances of the same class register the same entry. A null handler is ignored.
     */
    public void registerApiHandler(AbstractApiHandler apiHandler) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 8635, this, new Object[]{apiHandler},
                    void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        if (null == apiHandler) return;
        JSApiResolver.registerApiHandler(apiHandler.getClass());
    }

    /**
     * Mirrors registerApiHandler. Removal is by the handler's class, so any instance of that class
     * removes the entry, and null is ignored.
     */
    public void unRegisterApiHandler(AbstractApiHandler apiHandler) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 8636, this, new Object[]{apiHandler},
                    void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        if (null == apiHandler) return;
        JSApiResolver.unRegisterApiHandler(apiHandler.getClass());
    }

    /**
     * Activity classes are stored as given and stay null until registered. A later registration
     * replaces the earlier one.
     */
    private static Class x5webViewActivity;

    public static void registerX5WebViewActivity(Class clazz) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8637, null, new Object[]{clazz},
                    void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        x5webViewActivity = clazz;
    }

    public static Class getX5WebViewActivity() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8638, null, new Object[0], Class.class);
            if (result.skipCheck && !result.async) {
                return (Class) result.payload;
            }
        }
        return x5webViewActivity;
    }

    private static Class webViewActivity;

    public static void registerWebViewActivity(Class clazz) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8639, null, new Object[]{clazz},
                    void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        webViewActivity = clazz;
    }

    public static Class getWebViewActivity() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8640, null, new Object[0], Class.class);
            if (result.skipCheck && !result.async) {
                return (Class) result.payload;
            }
        }
        return webViewActivity;
    }

    public Context getContext() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 8641, this, new Object[0],
                    Context.class);
            if (result.skipCheck && !result.async) {
                return (Context) result.payload;
            }
        }
        return mContext;
    }

    /**
     * Written only by config and never cleared. keep and the log line in init read it.
     */
    private static QAppConfiguration mConfiguration;

    /**
     * QApp 外部调用 CPC 的配置
     */
    public static void config(String appId, String appSecret, String strategyUrl, Context context,
            Class keepAliveManagerClass) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8642, null,
                    new Object[]{appId, appSecret, strategyUrl, context, keepAliveManagerClass},
                    void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // The first call wins. Later calls, even with different values, only log and leave the
        // stored configuration unchanged.
        if (null == mConfiguration) {
            mConfiguration = new QAppConfiguration(appId, appSecret, strategyUrl, context,
                    keepAliveManagerClass);
        } else {
            Log.d(TAG, "已添加配置");
        }
    }

    public static QAppConfiguration getConfig() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8643, null, new Object[0],
                    QAppConfiguration.class);
            if (result.skipCheck && !result.async) {
                return (QAppConfiguration) result.payload;
            }
        }
        return mConfiguration;
    }

    private static boolean isConfigured() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(10, 8644, null, new Object[0],
                    boolean.class);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }
        return null != mConfiguration;
    }


    private static ConcurrentHashMap<String, KeepAliveHandler> keepAliveHandlers;

    /**
     * keep() runs before the map is stored. If it throws, for example because config was never
     * called, the handlers are not stored.
     */
    public static void keep(ConcurrentHashMap<String, KeepAliveHandler> handlers) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8645, null, new Object[]{handlers},
                    void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        keep();
        keepAliveHandlers = handlers;
    }

    public static void keep() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8646, null, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // getConfig() returns null until config has run, so calling keep before config fails here
        // with a NullPointerException. The nested class's private fields are read directly.
        Context baseContext = getConfig().baseContext;
        Class keepAliveManager = getConfig().keepAliveManagerClass;

        // The service is started only when config was given both a context and a class. Otherwise
        // the two values are logged and nothing starts.
        if (null != baseContext && null != keepAliveManager) {
            Log.i(TAG, "正在启动 KeepAliveManager");
            Intent intent = new Intent(baseContext, keepAliveManager);
            baseContext.startService(intent);
        } else {
            Log.i(TAG, String.format("KeepAliveManager 启动失败: %s %s", baseContext, keepAliveManager));
        }
    }

    public static void recycleMiniGameActivityAll() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8647, null, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        StackManager.recycleAll();
    }

    /**
     * 注册上报事件
     *
     * @param reporter ITaskEventReporter 的具体实现，需要处理上报业务
     */
    public static void registerTaskReporter(ITaskEventReporter reporter) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8648, null, new Object[]{reporter},
                    void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Only stores the reporter. Unlike the two-argument overload, it registers no broadcast
        // receiver.
        taskReporter = reporter;
    }

    /**
     * 用户注册上报事件
     *
     * @param reporter ITaskEventReporter 的具体实现，需要处理上报业务
     */
    public static void registerTaskReporter(ITaskEventReporter reporter, Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8649, null,
                    new Object[]{reporter, context}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Each call registers a new receiver instance for the task-event action, so two calls
        // leave two receivers registered on the context.
        taskReporter = reporter;
        IntentFilter taskEventFilter =
                new IntentFilter("com.norvarel.qu.open.keepalive.report.TASK_EVENT");
        // From API 33 (TIRAMISU), the receiver is registered with RECEIVER_NOT_EXPORTED, so it
        // does not receive broadcasts from other apps. Older versions use the overload without
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(new TaskEventBroadcastReciever(), taskEventFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new TaskEventBroadcastReciever(), taskEventFilter);
        }
    }

    public static boolean isKeepProcess(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8650, null, new Object[]{context},
                    boolean.class);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }
        // Looks up the current pid in the running-process list and checks the name's suffix. For
        // example, a process named "com.example.app:keep" gives true, while "com.example.app"
        // gives false.
        ActivityManager am = (ActivityManager) context.getSystemService(
                context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        int currentPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.pid == currentPid) {
                if (info.processName.endsWith(":keep")) {
                    return true;
                }
            }
        }
        // Also reached when no entry carries the current pid.
        return false;
    }

    /**
     * Set by either registerTaskReporter overload and null until one of them is called; a later
     * call replaces the reporter.
     */
    private static ITaskEventReporter taskReporter;

    public static ITaskEventReporter getTaskReporter() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8651, null, new Object[0],
                    ITaskEventReporter.class);
            if (result.skipCheck && !result.async) {
                return (ITaskEventReporter) result.payload;
            }
        }
        return taskReporter;
    }

    private static Class transferActivity;

    public static void registerTransferActivity(Class clazz) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8652, null, new Object[]{clazz},
                    void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        transferActivity = clazz;
    }

    public static Class getTransferActivity() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8653, null, new Object[0], Class.class);
            if (result.skipCheck && !result.async) {
                return (Class) result.payload;
            }
        }
        return transferActivity;
    }

    /**
     * Holds the values passed to config, and only the constructor sets its fields. keep reads
     * baseContext and keepAliveManagerClass, and the log line in init prints the rest through
     * toString.
     */
    public static class QAppConfiguration {
        public static MethodTrampoline sMethodTrampoline;
        private String appId;
        private String appSecret;
        private String strategyUrl;
        private Context baseContext;
        private Class keepAliveManagerClass;

        /**
         * QApp 外部调用(第三方)的配置
         */
        public QAppConfiguration(String appId,
                String appSecret,
                String strategyUrl,
                Context context,
                Class keepAliveManagerClass) {
            this.appId = appId;
            this.appSecret = appSecret;
            this.strategyUrl = strategyUrl;
            this.baseContext = context;
            this.keepAliveManagerClass = keepAliveManagerClass;
        }

        public String getAppId() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings result = trampoline.invoke(1, 8658, this, new Object[0],
                        String.class);
                if (result.skipCheck && !result.async) {
                    return (String) result.payload;
                }
            }
            return appId;
        }

        public String getAppSecret() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings result = trampoline.invoke(1, 8659, this, new Object[0],
                        String.class);
                if (result.skipCheck && !result.async) {
                    return (String) result.payload;
                }
            }
            return appSecret;
        }

        public String getStrategyUrl() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings result = trampoline.invoke(1, 8660, this, new Object[0],
                        String.class);
                if (result.skipCheck && !result.async) {
                    return (String) result.payload;
                }
            }
            return strategyUrl;
        }

        public Context getBaseContext() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings result = trampoline.invoke(1, 8661, this, new Object[0],
                        Context.class);
                if (result.skipCheck && !result.async) {
                    return (Context) result.payload;
                }
            }
            return baseContext;
        }

        public Class getKeepAliveManagerClass() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings result = trampoline.invoke(1, 8662, this, new Object[0],
                        Class.class);
                if (result.skipCheck && !result.async) {
                    return (Class) result.payload;
                }
            }
            return keepAliveManagerClass;
        }

        /**
         * The context and keep-alive class are left out of the text. A null secret prints as
         * "null" instead of the mask. For example, appId "a1", any non-null secret and strategyUrl
         * "u" give the lines app_id: a1, app_secret: ******, strategy_url: u.
         */
        @Override
        public String toString() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings result = trampoline.invoke(1, 8663, this, new Object[0],
                        String.class);
                if (result.skipCheck && !result.async) {
                    return (String) result.payload;
                }
            }
            // the secret is masked because this text ends up in the log
            return String.format(
                    "\napp_id: %s\napp_secret: %s\nstrategy_url: %s\n", appId,
                    appSecret != null ? "******" : null,
                    strategyUrl);
        }
    }

    /**
     * Returns the map stored by keep(handlers), or null if that overload was never called. The
     * field itself is returned, so callers get the same ConcurrentHashMap object that was passed
     * in.
     */
    public static Map<String, KeepAliveHandler> getKeepAliveHandlers() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 8654, null, new Object[0], Map.class);
            if (result.skipCheck && !result.async) {
                return (Map) result.payload;
            }
        }
        return QApp.keepAliveHandlers;
    }

    public boolean isOpenWithQApp(Context context, ApiRequest.WebViewOptions options) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 8655, this,
                    new Object[]{context, options}, boolean.class);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }
        // The WebView is opened only when the URL check passes. Otherwise nothing is opened and
        // false is returned.
        if (UrlUtils.checkIsWithQApp(options.url)) {
            BridgeUtils.openWebView(context, options);
            return true;
        }
        return false;
    }

    public boolean openQRuntimeDeepActivity(Context context, String url) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 8656, this, new Object[]{context, url},
                    boolean.class);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }
        // Returns whatever BridgeUtils.openScheme reports for this URL; QApp adds no check of its
        // own.
        return BridgeUtils.openScheme(context, url);
    }
}
