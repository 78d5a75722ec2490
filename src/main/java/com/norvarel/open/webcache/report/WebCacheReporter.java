/*
 * Turns web cache events (page loads, package download, unzip, delete, patch and update requests)
 * into maps of named fields. It sends them to Prometheus trackers and, for all but update
 * requests, also to a DataTracker command event. getInstance lazily builds one instance with
 * double-checked locking once the web cache manager is initialized, creating the shared page timer
 * and reading the sample rate from config. reportEvent calls sendToTracker and then trackRequest,
 * which moves itself onto an executor through TrackTask when called on the main thread. The
 * config's isSampled flag picks the Prometheus tracker and decides whether the DataTracker event
 * is sent at once or subject to sampleRate.
 */
package com.norvarel.open.webcache.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.open.webcache.WebCacheInterceptor;
import com.norvarel.open.webcache.core.WebCacheManager;
import com.norvarel.open.webcache.model.CachePackage;
import com.norvarel.open.webcache.model.CacheResource;
import com.norvarel.open.webcache.prometheus.PrometheusPersistentTrackerService;
import com.norvarel.open.webcache.prometheus.PrometheusStrategy;
import com.norvarel.open.webcache.prometheus.PrometheusTrackerService;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.datatracker.lifecycle.ActivityLifecycleCallbacksAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * WebCache 统一埋点上报器 — 单例模式
 *
 * <ul>
 *   <li>{@code getInstance()}: 线程安全获取单例</li>
 *   <li>{@code isInitialized()}: 检查初始化状态</li>
 * </ul>
 *
 * <ul>
 *   <li>采样: 默认 100</li>
 *   <li>生命周期: ActivityLifecycleCallbacksAdapter, Activity stop -> 持久化 Tracker post()</li>
 * </ul>
 *
 * <ul>
 *   <li>webview: 页面加载开始/完成/失败</li>
 *   <li>download/unzip/delete/patch: 离线包下载、解压、删除、合并各阶段</li>
 *   <li>PerfTimer: 页面耗时统计</li>
 * </ul>
 *
 * <ul>
 *   <li>trackRequest(): 主线程时切到线程池再上报 CmdDataTrackerRequest</li>
 *   <li>sendToTracker(): PrometheusTrackerService</li>
 *   <li>持久化: PrometheusPersistentTrackerService</li>
 * </ul>
 *
 */
public class WebCacheReporter implements CacheReporter {

    /**
     * Written only inside the locked block of getInstance; volatile lets the unlocked first check
     * see a fully published reference.
     */
    private static volatile CacheReporter instance;
    /**
     * Written after instance, loadTimer and sampleRate, so a thread that reads it as true through
     * this volatile also sees those earlier writes.
     */
    private static volatile boolean initialized = false;
    /**
     * Returned by getInstance whenever the web cache manager is not initialized; it is built once
     * with the class.
     */
    private static CacheReporter sNoopReporter = new NoopWebCacheReporter();

    /**
     * Receives every field map from sendToTracker while config isSampled is false.
     */
    private PrometheusTrackerService primaryTracker;
    /**
     * Receives field maps while isSampled is true; it is also linked as the primary tracker's
     * backup and is flushed with post on each activity stop.
     */
    private PrometheusPersistentTrackerService backupTracker;
    /**
     * Static and shared by every page, holding start times keyed by url between onPageStart and
     * onPageFinish.
     */
    private static PerfTimer loadTimer;

    /**
     * Percentage of sampled DataTracker events kept; the default 100 keeps all of them because
     * nextInt(100) never reaches 100. Only the DataTracker side uses it.
     */
    private static int sampleRate = 100;
    private Random random = new Random();

    /**
     * 获取单例实例。
     */
    public static CacheReporter getInstance() {
        // When the web cache is not initialized, the shared no-op reporter is returned and nothing is ever
        // constructed, so no lifecycle callback gets registered.
        if (!com.norvarel.open.webcache.WebCacheManager.isInitialized()) return sNoopReporter;

        // Double-checked: the outer test skips the lock once built, and the inner one stops a
        // thread that waited on the lock from building a second instance.
        if (!isInitialized()) {
            synchronized (WebCacheReporter.class) {
                if (!isInitialized()) {
                    Context context = com.norvarel.open.webcache.WebCacheManager.getInstance().getContext();
                    instance = new WebCacheReporter(context);
                    // The timer is created together with the instance, because onPageFinish reads
                    // loadTimer without a null check.
                    loadTimer = new PerfTimer();
                    // With no config the rate keeps its current value, which is 100 on the first
                    // build.
                    if (com.norvarel.open.webcache.WebCacheManager.getInstance().getConfig() != null) {

                        sampleRate = com.norvarel.open.webcache.WebCacheManager.getInstance().getConfig().getSampleRate();
                    }
                    initialized = true;
                }
            }
        }
        return instance;
    }

    /**
     * 检查是否已初始化。
     */
    public static boolean isInitialized() {
        // Both must hold, so a set flag with a null instance still counts as not initialized.
        return (initialized && instance != null);
    }

    /**
     * 构造器。
     * @param context 上下文，为 Application 时注册生命周期回调
     */
    public WebCacheReporter(Context context) {
        PrometheusStrategy prometheusStrategy = new PrometheusStrategy();
        if (primaryTracker == null) {
            // The primary tracker is built first because the persistent backup is constructed
            // around it; the two are then linked both ways.
            primaryTracker = new PrometheusTrackerService(context);
        }
        if (backupTracker == null) {
            backupTracker = new PrometheusPersistentTrackerService(context, prometheusStrategy, primaryTracker);
        }
        if (primaryTracker.getBackupTrackerService() == null) {
            primaryTracker.setBackupTrackerService(backupTracker);
        }

        // Only an Application can register activity callbacks here; with any other context, or
        // null, the backup tracker is never told to post from here.
        if (context != null && context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
                @Override
                public void onActivityStopped(Activity activity) {
                    super.onActivityStopped(activity);
                    // Each stopped activity asks the backup tracker to post what it holds.
                    if (backupTracker != null) {
                        backupTracker.post();
                    }
                }
            });
        }
    }


    @Override
    public void onPageStart(String url) {
        // Events are sent only for urls that map to a known package; for any other url nothing is
        // reported and no start time is recorded.
        if (TextUtils.isEmpty(url)) return;
        CachePackage pkg = WebCacheManager.getInstance().findModuleByUrl(url);
        if (pkg == null) return;
        boolean isCache = WebCacheInterceptor.hasCachedDirectory(com.norvarel.open.webcache.WebCacheManager.getInstance().getContext(), url);
        if (loadTimer == null) loadTimer = new PerfTimer();
        // The start time is keyed by url. onPageFinish reads it and clears it to compute loadTime.
        loadTimer.recordStart(url);
        Map<String, Object> ext = new HashMap<>();
        // Within the webview channel, status 1 marks a start, 2 a finish and 3 an error; the
        // download channel uses 0, 1 and 2 for start, success and error.
        ext.put("status", 1);
        ext.put("url", url);
        ext.put("offlineId", pkg.getPackageId());
        // True only when the url has a cached directory and the package is flagged offline.
        ext.put("offline", isCache && pkg.isOffline());
        ext.put("type", pkg.getType());
        // Concatenation with an empty string sends the version in its string form.
        ext.put("version", "" + pkg.getVersion());
        ext.put("isDownloaded", pkg.isDownloaded() ? 1 : 0);
        ext.put("channel", "webview");
        reportEvent(ext);
    }

    @Override
    public void onPageFinish(String url) {
        if (TextUtils.isEmpty(url)) return;
        CachePackage pkg = WebCacheManager.getInstance().findModuleByUrl(url);
        if (pkg == null) return;
        boolean isCache = WebCacheInterceptor.hasCachedDirectory(com.norvarel.open.webcache.WebCacheManager.getInstance().getContext(), url);
        // This assumes onPageStart already ran for this url. What getStart returns for an
        // unrecorded url decides loadTime.
        long start = loadTimer.getStart(url);
        // Milliseconds since the recorded start, e.g. a start at 1000 and a finish at 1450 give a
        // loadTime of 450.
        long duration = System.currentTimeMillis() - start;
        // Cleared so a later load of the same url must record its own start.
        loadTimer.clearStart(url);
        Map<String, Object> ext = new HashMap<>();
        ext.put("status", 2);
        ext.put("url", url);
        ext.put("offlineId", pkg.getPackageId());
        ext.put("offline", isCache && pkg.isOffline());
        ext.put("type", pkg.getType());
        ext.put("version", "" + pkg.getVersion());
        ext.put("isDownloaded", pkg.isDownloaded() ? 1 : 0);
        ext.put("loadTime", duration);
        ext.put("channel", "webview");
        reportEvent(ext);
    }

    @Override
    public void onPageError(String url, String msg) {
        if (TextUtils.isEmpty(url)) return;
        CachePackage pkg = WebCacheManager.getInstance().findModuleByUrl(url);
        if (pkg == null) return;
        boolean isCache = WebCacheInterceptor.hasCachedDirectory(com.norvarel.open.webcache.WebCacheManager.getInstance().getContext(), url);
        Map<String, Object> ext = new HashMap<>();
        ext.put("status", 3);
        ext.put("url", url);
        ext.put("offlineId", pkg.getPackageId());
        ext.put("offline", isCache && pkg.isOffline());
        ext.put("type", pkg.getType());
        ext.put("version", "" + pkg.getVersion());
        ext.put("isDownloaded", pkg.isDownloaded() ? 1 : 0);
        ext.put("msg", msg);
        ext.put("channel", "webview");
        reportEvent(ext);
    }

    @Override
    public void onDownloadStart(CacheResource resource) {
        if (resource == null) return;
        Map<String, Object> ext = new HashMap<>();
        ext.put("status", 0);
        ext.put("type", resource.getType());
        ext.put("offlineId", resource.getPackageId());
        ext.put("version", "" + resource.getVersion());
        ext.put("bagUrl", resource.getBagUrl());
        ext.put("channel", "download");
        reportEvent(ext);
    }

    @Override
    public void onDownloadSuccess(CacheResource resource, long downloadTime) {
        if (resource == null) return;
        Map<String, Object> ext = new HashMap<>();
        ext.put("status", 1);
        ext.put("type", resource.getType());
        ext.put("offlineId", resource.getPackageId());
        ext.put("version", "" + resource.getVersion());
        ext.put("bagUrl", resource.getBagUrl());
        ext.put("downloadTime", downloadTime);
        ext.put("channel", "download");
        reportEvent(ext);
    }

    @Override
    public void onDownloadError(CacheResource resource, String msg) {
        if (resource == null) return;
        Map<String, Object> ext = new HashMap<>();
        ext.put("status", 2);
        // The resource's current download failure count is sent with each error.
        ext.put("failCount", resource.getDownloadFailCount());
        ext.put("type", resource.getType());
        ext.put("offlineId", resource.getPackageId());
        ext.put("version", "" + resource.getVersion());
        ext.put("bagUrl", resource.getBagUrl());
        ext.put("msg", msg);
        ext.put("channel", "download");
        reportEvent(ext);
    }

    @Override
    public void onUnzipSuccess(CacheResource resource, long unzipTime) {
        if (resource == null) return;
        Map<String, Object> ext = new HashMap<>();
        ext.put("status", 1);
        ext.put("offlineId", resource.getPackageId());
        ext.put("version", "" + resource.getVersion());
        ext.put("unzipTime", unzipTime);
        ext.put("channel", "unzip");
        reportEvent(ext);
    }

    @Override
    public void onUnzipError(CacheResource resource, String msg) {
        if (resource == null) return;
        Map<String, Object> ext = new HashMap<>();
        ext.put("status", 2);
        ext.put("failCount", resource.getUnzipFailCount());
        ext.put("offlineId", resource.getPackageId());
        ext.put("version", "" + resource.getVersion());
        ext.put("msg", msg);
        ext.put("channel", "unzip");
        reportEvent(ext);
    }

    @Override
    public void onDeleteSuccess(CachePackage pkg, String msg, String type) {
        if (pkg == null) return;
        Map<String, Object> ext = new HashMap<>();
        ext.put("status", 1);
        // type here is the caller's argument, not the package's type as in the page events.
        ext.put("type", type);
        ext.put("offlineId", pkg.getPackageId());
        ext.put("version", "" + pkg.getVersion());
        ext.put("msg", msg);
        ext.put("channel", "delete");
        reportEvent(ext);
    }

    @Override
    public void onDeleteError(CachePackage pkg, String msg, String type) {
        if (pkg == null) return;
        Map<String, Object> ext = new HashMap<>();
        ext.put("status", 2);
        ext.put("type", type);
        ext.put("offlineId", pkg.getPackageId());
        ext.put("version", "" + pkg.getVersion());
        ext.put("msg", msg);
        ext.put("channel", "delete");
        reportEvent(ext);
    }

    @Override
    public void onPatchSuccess(CacheResource resource, long mergeTime) {
        if (resource == null) return;
        Map<String, Object> ext = new HashMap<>();
        ext.put("status", 1);
        ext.put("offlineId", resource.getPackageId());
        ext.put("version", "" + resource.getVersion());
        ext.put("mergeTime", mergeTime);
        ext.put("channel", "patch");
        reportEvent(ext);
    }

    @Override
    public void onPatchError(CacheResource resource, String msg) {
        if (resource == null) return;
        Map<String, Object> ext = new HashMap<>();
        ext.put("status", 2);
        ext.put("failCount", resource.getPatchFailCount());
        ext.put("offlineId", resource.getPackageId());
        ext.put("version", "" + resource.getVersion());
        ext.put("msg", msg);
        ext.put("channel", "patch");
        reportEvent(ext);
    }

    @Override
    public void onUpdateRequest(String url) {
        // Unlike the other events, the url field is written even when empty or null, and the map
        // goes only to sendToTracker, so no DataTracker event is built.
        Map<String, Object> ext = new HashMap<>();
        ext.put("url", url);
        ext.put("channel", "requset");
        if (!TextUtils.isEmpty(url)) {
            // offlineId is added only when the url maps to a known package.
            CachePackage pkg = WebCacheManager.getInstance().findModuleByUrl(url);
            if (pkg != null) {
                ext.put("offlineId", pkg.getPackageId());
            }
        }
        sendToTracker(ext);
    }

    /**
     * 上报事件到 DataTracker + PrometheusTrackerService。
     * @param ext 事件扩展字段
     */
    private void reportEvent(Map<String, Object> ext) {
        // Every event shares the same topic, cmd, action and metric; the fields in ext are what
        // tell events apart.
        DataTracker.CmdDataTrackerRequest request = DataTracker.newCmdEvent()
                .topic("qukan_client_collect_v2")
                .cmd(5998)
                .action("4")
                .metric("1100")
                .map(ext);
        // sendToTracker puts the app key into this same ext map before the request is tracked.
        sendToTracker(ext);
        trackRequest(request);
    }

    /**
     * 通过 DataTracker 实际上报。
     * @param request DataTracker 请求
     */
    private void trackRequest(DataTracker.CmdDataTrackerRequest request) {
        if (request == null) return;

        // On the main thread the work is handed to the shared executor; TrackTask calls
        // trackInBackground, which runs this method again from the executor.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadUtil.getInstance().getExecutor().execute(TrackTask.newTask(this, request));
            return;
        }

        // Without sampling every event is tracked immediately; with sampling each event is kept
        // with probability sampleRate out of 100 and tracked with track().
        if (!com.norvarel.open.webcache.WebCacheManager.getInstance().getConfig().isSampled()) {
            request.trackImmediate();
        } else {
            //取 0-99 的随机数，不小于采样率时丢弃
            int randomInt = random.nextInt(100);
            // E.g. sampleRate 30 keeps draws 0 to 29 and drops 30 to 99, about 30 percent of
            // events.
            if (randomInt >= sampleRate) {
                return;
            }
            request.track();
        }
    }

    /**
     * 异步上报。
     * @param request DataTracker 请求
     */
    void trackInBackground(DataTracker.CmdDataTrackerRequest request) {
        // Package-private entry used by TrackTask; the thread check and sampling in trackRequest
        // still apply.
        trackRequest(request);
    }

    /**
     * 补充 app 字段后，按配置发给主 Tracker 或持久化 Tracker。
     * @param ext 事件扩展字段
     */
    private void sendToTracker(Map<String, Object> ext) {
        if (ext == null) return;

        String appKey = com.norvarel.open.webcache.WebCacheManager.getInstance().getConfig().getAppKey();
        // A missing or empty app key is sent as "1"; any existing app entry in ext is overwritten.
        if (TextUtils.isEmpty(appKey)) {
            appKey = "1";
        }
        ext.put("app", appKey);

        // The same isSampled flag as in trackRequest picks the tracker, but sampleRate is never
        // applied here, so every map reaches one tracker.
        if (!com.norvarel.open.webcache.WebCacheManager.getInstance().getConfig().isSampled()) {
            if (primaryTracker != null) {
                primaryTracker.onEvent(ext);
            }
        } else {
            if (backupTracker != null) {
                backupTracker.onEvent(ext);
            }
        }
    }
}
