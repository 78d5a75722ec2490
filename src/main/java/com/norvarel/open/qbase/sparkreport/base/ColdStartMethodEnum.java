/*
 * Each constant wraps one cold-start initialization step as an anonymous ConditionTask. The task
 * is built from a name, and sometimes from a boolean flag or a list of names it depends on. Each
 * step's init brings up one subsystem: ad SDKs, user session, tracking, identifiers, the player
 * cache, the router, sharing, the H5 runtime, performance monitoring or fast login. Several steps
 * choose between running on the calling thread and running on ThreadPool, based on a QBaseFacade
 * switch or the cold-start version in SparkTaskManager. The pool variants time their work and
 * report the elapsed milliseconds through SparkReporter.addAsyncInfo.
 */
package com.norvarel.open.qbase.sparkreport.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.iclicash.advlib.core.ICliFactory;
import com.iclicash.advlib.trdparty.components.Components;
import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.router.Configuration;
import com.norvarel.framework.router.Router;
import com.norvarel.open.biz.login.LoginManager;
import com.norvarel.open.biz.login.fastlogin.FastLoginManager;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.open.qbase.ad.AdInfo;
import com.norvarel.open.qbase.abswitch.SwitchConfigLoader;
import com.norvarel.open.qbase.account.UserSessionManager;
import com.norvarel.open.qbase.crash.CrashUploader;
import com.norvarel.open.qbase.inno.InnoSdkHelper;
import com.norvarel.open.qbase.player.PlayerSoManager;
import com.norvarel.open.qbase.share.ShareInfoProvider;
import com.norvarel.open.qbase.sparkreport.ReportVersionChecks;
import com.norvarel.open.qbase.sparkreport.SparkReporter;
import com.norvarel.open.qbase.sparkreport.task.SparkTaskManager;
import com.norvarel.open.qbase.trace.QPerfDynamicConfig;
import com.norvarel.open.qbase.utils.QBaseFacade;
import com.norvarel.open.qbase.videoplayer.AdVideoView;
import com.norvarel.open.qbase.videoplayer.utils.VideoCacheUtils;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.share.QShareApi;
import com.norvarel.qu.open.share.ShareAppidConfig;
import com.quaveza.perfmonitor.PerfMonitor;
import com.quaveza.perfmonitor.net.config.NetConfig;
import com.quaveza.perfmonitor.net.tracer.NetTracer;
import com.qukan.media.player.QkmPlayerView;
import com.belratia.sdk.api.config.TTObConfig;
import com.belratia.sdk.api.config.TTObSdk;

import java.io.File;
import java.util.Collections;

/**
 * 冷启动方法Api任务.
 *
 */
public enum ColdStartMethodEnum {

    /**
     * Like CPC, SHELL_AD and USER_INFO, this step overrides getPriority with -8; the other
     * constants keep ConditionTask's default.
     */
    INNO_SDK_MAIN(new ConditionTask("inno_sdk") {
        @Override
        public void init(Application application) {
            // The inno path reads UserSessionManager.getUser().getMemberId(), and that session is
            // set up by UserSessionManager.init in the USER_INFO step.
            innoInit(application);
        }

        @Override
        public int getPriority() {
            return -8;
        }
    }),


    CPC(new ConditionTask("cpc") {
        @Override
        public void init(Application application) {
            ICliFactory.obtainInstance(application, QBaseFacade.getCpcConfig());
            // Registers a factory under AdVideoView.TAG so the ad library can ask for video views
            // by that key. For example, newInstance(activity) yields an AdVideoView, while
            // newInstance() or newInstance("x") yields null.
            Components.getInstance().putComponents(AdVideoView.TAG, new Components.ComponentCallback() {
                @Override
                public <T> T newInstance(Object... as) {
                    if (as != null && as.length > 0 && as[0] instanceof Context) {
                        Context ctx = (Context) as[0];
                        // The cast to T is unchecked, so a caller that assigns the result to a
                        // type other than AdVideoView fails only at its own assignment.
                        return (T) new AdVideoView(ctx);
                    }
                    return null;
                }
            });
        }

        @Override
        public int getPriority() {
            return -8;
        }
    }),

    SHELL_AD(new ConditionTask("shell_ad", true) {
        @Override
        public void init(Application application) {
            initShellAd(application);
        }

        @Override
        public int getPriority() {
            return -8;
        }
    }),

    COLD_REPORT(new ConditionTask("cold_start_report_util_init") {
        @Override
        public void init(Application application) {
            SparkReporter.initAsyncTasks();
        }
    }),

    USER_INFO(new ConditionTask("user_info") {
        @Override
        public void init(Application application) {
            // The session is initialized before the switch config is fetched, and both calls get
            // the same application.
            UserSessionManager.init(application);
            SwitchConfigLoader.fetchConfig(application);
        }

        @Override
        public int getPriority() {
            return -8;
        }
    }),

    DATA_TRACKER(new ConditionTask("data_tracker") {
        @Override
        public void init(Application application) {
            // The same V1/V2 check on SparkTaskManager.coldStartVersion is made again in
            // FAST_LOGIN and initQRuntime.
            boolean isReportV1V2 = ReportVersionChecks.isReportV1OrV2(SparkTaskManager.coldStartVersion);
            // The cold-start switch is set ahead of DataTracker.init, and pending crashes are
            // uploaded only after the tracker has been initialized.
            DataTracker.setColdApplicationSwitch(isReportV1V2);
            DataTracker.init(application);

            CrashUploader.uploadPendingCrashes(application);
        }
    }),

    OA_ID(new ConditionTask("oa_id") {
        @Override
        public void init(Application application) {
            JFIdentifierManager.getInstance().initIdentifier(application);
        }
    }),

    PLAYER(new ConditionTask("player") {
        @Override
        public void init(Application application) {
            // mkdirs also creates any missing parent directories, so the absolute path given to
            // QkmSetCache names an existing folder when creation succeeds.
            File tmpDir = VideoCacheUtils.getCacheDir(application);
            if (!tmpDir.exists()) {
                tmpDir.mkdirs();
            }
            QkmPlayerView.QkmSetCache(tmpDir.getAbsolutePath(), 100);
            //启动播放器so预下载
            PlayerSoManager.getInstance().startDownload();
        }
    }),

    ROUTER(new ConditionTask("router") {
        @Override
        public void init(Application application) {
            // The module name is registered on the builder before build, and the resulting
            // configuration is what Router.initialize receives.
            Configuration config = new Configuration.Builder().registerModules("module_allspark").build();
            Router.initialize(config);
        }
    }),

    SHARE(new ConditionTask("share") {
        @Override
        public void init(Application application) {
            // The service result is dereferenced directly, so a missing provider throws here.
            ShareInfoProvider shareInfoProvider = QKServiceManager.getService(ShareInfoProvider.class);
            // The QQ, Sina and WeChat app ids all come from the one ShareInfoProvider and are
            // combined into a single config for QShareApi.init.
            ShareAppidConfig shareAppidConfig = new ShareAppidConfig.Builder()
                    .qqAppid(shareInfoProvider.getQqAppId())
                    .sinaAppid(shareInfoProvider.getSinaAppId())
                    .wxAppid(shareInfoProvider.getWxAppId())
                    .build();
            QShareApi.init(shareAppidConfig);
        }
    }),

    QRUNTIME_FAST_INIT(new ConditionTask("qruntime_fast_init") {
        @Override
        public void init(Application application) {
            initQRuntime(application);
        }
    }),

    PERF(new ConditionTask("perf", true) {
        @Override
        public void init(Application application) {
            initPerf(application);
        }
    }),

    /**
     * The dependency is the string "data_tracker", which must match DATA_TRACKER's task name
     * exactly; renaming either one breaks the link.
     */
    FAST_LOGIN(new ConditionTask("fast_login", Collections.singletonList("data_tracker")) {
        @Override
        public void init(Application application) {
            ((FastLoginManager) FastLoginManager.getInstance()).setNetworkFirst(ReportVersionChecks.isReportV1OrV2(SparkTaskManager.coldStartVersion));
            // Fast login is prepared after the network-first flag has been set on the
            // FastLoginManager singleton.
            LoginManager.getInstance().prepareFastLogin(application);
        }
    });

    /**
     * Public and non-final; the constructor assigns it once per constant.
     */
    public ConditionTask task;

    private ColdStartMethodEnum(ConditionTask task) {
        this.task = task;
    }

    /**
     * inno 预热
     */
    private static void innoInit(Application context) {
        // A true switch moves the whole inno start, callbacks included, onto the thread pool;
        // otherwise it runs on the caller's thread.
        if (QBaseFacade.isColdStartInnoAsync()) {
            initInnoAsync(context);
        } else {
            initInnoMain(context);
        }
    }

    private static void initInnoAsync(final Application context) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                initInnoMain(context);
                // The elapsed time is reported as a decimal string. For example, a start at 1000
                // ms and an end at 1250 ms report "250" under "inno_sdk_async".
                SparkReporter.addAsyncInfo("inno_sdk_async", "" + (System.currentTimeMillis() - startTime));
            }
        });
    }

    private static void initInnoMain(final Application context) {
        // initSdk runs on every OpenId callback, whatever its errorCode. The sub-channel result is
        // first stored under "inno_main_call_back_info" and then applied as the user id.
        InnoSdkHelper.start(context, UserSessionManager.getUser().getMemberId(), new InnoSdkHelper.OpenIdCallback() {
            @Override
            public void onOpenId(String openId, int errorCode, String message) {
                QBaseFacade.initSdk(context);
            }
        }, new InnoMain.SubChannelReturn() {
            @Override
            public void getResult(String s) {
                PreferenceUtil.putString(context, "inno_main_call_back_info", s);
                QBaseFacade.setUserId(s);
            }
        });
    }

    /**
     * QRuntime预热.
     */
    private static void initQRuntime(Context context) {

        // Both V1/V2 and every version that is neither V1/V2 nor V0 take the fast-then-late path;
        // only V0 takes the full synchronous init.
        if (ReportVersionChecks.isReportV1OrV2(SparkTaskManager.coldStartVersion)) {
            //极速版V1/V2, 快速异步初始化QRuntime
            QRuntimeInitV1(context);
        } else if (ReportVersionChecks.isReportV0(SparkTaskManager.coldStartVersion)) {
            //极速版v0, 快速同步初始化QRuntime
            QRuntimeInitV0(context);
        } else {
            //主站, 快速异步初始化QRuntime
            QRuntimeInitV1(context);
        }
    }

    private static void QRuntimeInitV0(Context context) {

        String appId = QBaseFacade.getAppId();

        // The whole QApp.init runs on the calling thread, with no deferred work and no timing
        // report.
        QApp.init(context, QBaseFacade.getH5Bridge(), appId);
        QApp.setEnableBridgeTracker(QBaseFacade.isBridgeReportEnabled());

    }

    private static void QRuntimeInitV1(final Context context) {

        String appId = QBaseFacade.getAppId();

        // fastInit and the bridge-tracker flag run on the calling thread. lateInit then runs on
        // the pool, and its duration is reported as "qruntime_late_init".
        QApp.fastInit(context, QBaseFacade.getH5Bridge(), appId);
        QApp.setEnableBridgeTracker(QBaseFacade.isBridgeReportEnabled());

        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {

                long startTime = System.currentTimeMillis();
                QApp.lateInit(context);
                SparkReporter.addAsyncInfo("qruntime_late_init", "" + (System.currentTimeMillis() - startTime));
            }
        });
    }


    private static void initPerf(Application context) {

        // An early return here skips every plugin, logger setup and startTrace.
        if (PerfMonitor.shouldSkipInit()) {
            return;
        }

        // One dynamic config, built from four facade values, feeds the three FPS switches,
        // NetConfig and TraceConfig.
        QPerfDynamicConfig perfDynamicConfig = new QPerfDynamicConfig(QBaseFacade.getPerfProcessName(),
                QBaseFacade.getPerfVersionName(),
                QBaseFacade.getPerfSampleRate(),
                QBaseFacade.getPerfNetHostExclude());

        //FPS监控插样开关
        boolean isTraceFPSSample = perfDynamicConfig.isFpsSampleEnabled();
        //FPS监控开关
        boolean isTraceFPS = perfDynamicConfig.isFpsTraceEnabled();
        //FPS上报开关
        boolean isTraceFPSUpload = perfDynamicConfig.isFpsUploadEnabled();

        PerfMonitor.Builder mBuilder = new PerfMonitor.Builder(context);

        //内存,CPU监控模块
        boolean isTraceMemory = QBaseFacade.isPerfMemoryMonitorEnabled();

        //调试模式
        boolean isDebug = QBaseFacade.isPerfDebug();

        //内存,CPU监控模块
        if (isTraceMemory) {
            // The memory/CPU plugin is added only when its switch is on, whereas the network and
            // activity tracers are always added.
            com.quaveza.perfmonitor.biz.memory.MemoryMonitorPlugin monitor = new com.quaveza.perfmonitor.biz.memory.MemoryMonitorPlugin(context);
            mBuilder.addPlugin(monitor);
        }

        //网络监控模块
        NetTracer mNetTracer = NetTracer.getInstance();
        NetConfig mNetConfig = new NetConfig(perfDynamicConfig, isDebug);
        mNetTracer.setConfig(mNetConfig);
        mBuilder.addPlugin(mNetTracer);

        //FPS监控
        com.quaveza.perfmonitor.trace.config.TraceConfig mTracerConfig = new com.quaveza.perfmonitor.trace.config.TraceConfig.Builder()
                .dynamicConfig(perfDynamicConfig).enableFpsSample(isTraceFPSSample)
                .enableFpsTrace(isTraceFPS).enableFpsUpload(isTraceFPSUpload).debug(isDebug).build();
        com.quaveza.perfmonitor.trace.ActivityTracer mActivityTracer = new com.quaveza.perfmonitor.trace.ActivityTracer(mTracerConfig);
        mBuilder.addPlugin(mActivityTracer);

        // All plugins are added before build, and tracing starts only after PerfMonitor.init has
        // run.
        PerfMonitor.init(mBuilder.build());

        // PerfLogger is installed only outside debug mode; in debug mode the existing logger
        // stays.
        if (!isDebug) {
            PerfMonitor.setLogger(new com.quaveza.perfmonitor.utils.PerfLogger());
        }

        mActivityTracer.startTrace();
    }

    /**
     * Shell 广告
     */
    private static void initShellAd(Context context) {
        // Same split as innoInit: a true switch runs the SDK setup on the pool and reports its
        // duration as "shell_ad_init_async".
        if (QBaseFacade.isShellAdInitAsync()) {
            initShellAdAsync(context);
        } else {
            initShellAdMain(context);
        }
    }

    private static void initShellAdAsync(final Context context) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                initShellAdMain(context);
                SparkReporter.addAsyncInfo("shell_ad_init_async", "" + (System.currentTimeMillis() - startTime));
            }
        });
    }

    private static void initShellAdMain(Context context) {
        // Any failure from the service lookup, whether an Exception or another Throwable, ends
        // shell-ad setup quietly without rethrowing.
        AdInfo adInfo = null;
        try {
            adInfo = QKServiceManager.getService(AdInfo.class);
        } catch (Exception e) {
            return;
        } catch (Throwable throwable) {
            return;
        }
        // TextUtils.isEmpty is true for both null and "", so either one skips TTObSdk.init.
        if (TextUtils.isEmpty(adInfo.getAdPlacementId())) {
            return;
        }

        // The placement id is passed as the SDK appId and the ad source as appName. The debug flag
        // follows adInfo.isAdEnabled(), and multi-process support comes from QBaseFacade.
        TTObConfig config = new TTObConfig.Builder()
                .appId(adInfo.getAdPlacementId())
                .useTextureView(false)
                .appName(adInfo.getAdSource())
                .titleBarTheme(-1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(adInfo.isAdEnabled())
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(QBaseFacade.isMultiProcessSupported())
                .build();

        TTObSdk.init(context, config);
    }




}
