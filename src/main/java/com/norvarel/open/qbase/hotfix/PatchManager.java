/*
 * Downloads and applies hot-fix patches in the app's main process, then keeps polling for new
 * ones. loadPatch resolves the process name and version, builds a signed request URL, wraps it in
 * a PatchLoader and submits a PatchLoadTask to a single-thread executor, waiting at most
 * waitTimeout before returning. When that task ends it clears a marker kept in SharedPreferences,
 * reports stats through the callback and queues a PatchPollTask that reruns startup every
 * pollInterval. The marker is written before each load and removed when the load flow ends, so a
 * marker still present on the next launch triggers onRollback instead of a load. Every method
 * first offers its call to sMethodTrampoline and returns the hook's payload when skipCheck is set
 * and async is not.
 */
package com.norvarel.open.qbase.hotfix;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.util.HttpUtils;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.open.qbase.inno.InnoSdkHelper;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchLoader;
import com.norvarel.qukan.patch.PatchLoaderConfig;
import com.norvarel.qukan.patch.PatchReporter;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.utils.FileUtils;
import com.norvarel.qukan.patch.utils.PatchUtils;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public class PatchManager {
    /**
     * Hook checked at the top of each method of this class; the nested types each have their own
     * field of the same name. When it returns settings with skipCheck true and async false, the
     * method returns the payload (or nothing) and skips its own body. While it is null every
     * method runs its own code.
     */
    public static MethodTrampoline sMethodTrampoline;

    //静态单例
    private static PatchManager sInstance;
    /**
     * Stored as given; setConfig copies its clamped values into pollInterval and waitTimeout, and
     * those two fields are what the tasks read.
     */
    private PatchConfig config;
    private PatchCallback callback;
    /**
     * Sleep between poll runs, 600000 ms (10 minutes) by default; after setConfig it is never
     * below 180000 ms.
     */
    private long pollInterval = 10 * 60 * 1000L; //ms
    /**
     * How long loadPatch blocks on the first load before returning; the load itself keeps running
     * after that.
     */
    private long waitTimeout = 1 * 1000L; //ms
    //加载流程结束后需清除的oops状态
    private volatile PatchStatusStore pendingStatusStore;

    //补丁加载线程池
    private ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public static MethodTrampoline sMethodTrampoline;

        private AtomicInteger threadCount = new AtomicInteger();

        @Override
        public Thread newThread(@NonNull Runnable r) {
            PatchSettings patchSettings;
            if (sMethodTrampoline != null && (patchSettings = sMethodTrampoline.invoke(1, 6048, this, new Object[]{r}, Thread.class)).skipCheck && !patchSettings.async) {
                return (Thread) patchSettings.payload;
            }
            // Each executor thread is named t-patch, and all load and poll work runs on it.
            Thread t = new Thread(r);
            t.setName("t-patch");
            return t;
        }
    });

    /**
     * Lazily creates one shared instance; synchronized so concurrent first calls cannot create
     * two.
     */
    public synchronized static PatchManager getInstance() {
        PatchSettings patchSettings;
        if (sMethodTrampoline != null && (patchSettings = sMethodTrampoline.invoke(41, 6031, null, new Object[0], PatchManager.class)).skipCheck && !patchSettings.async) {
            return (PatchManager) patchSettings.payload;
        }
        if (sInstance == null) {
            sInstance = new PatchManager();
        }
        return sInstance;
    }

    /**
     * 设置补丁配置项
     *
     * @param config 配置
     */
    public void setConfig(PatchConfig config) {
        PatchSettings patchSettings;
        if (sMethodTrampoline != null && (patchSettings = sMethodTrampoline.invoke(1, 6032, this, new Object[]{config}, Void.TYPE)).skipCheck && !patchSettings.async) {
            return;
        }
        // A null config leaves the current intervals and config untouched.
        if (config == null) {
            return;
        }
        // Floors both values: a pollInterval of 60000 becomes 180000, and a waitTimeout of 0 (the
        // PatchConfig default) becomes 1000, while larger values pass through unchanged.
        pollInterval = Math.max(config.pollInterval, 3 * 60 * 1000L);
        waitTimeout = Math.max(config.waitTimeout, 1 * 1000L);
        this.config = config;
    }

    /**
     * 设置结果通知器
     *
     * @param callback 通知器
     */
    public void setCallback(PatchCallback callback) {
        PatchSettings patchSettings;
        if (sMethodTrampoline != null && (patchSettings = sMethodTrampoline.invoke(1, 6035, this, new Object[]{callback}, Void.TYPE)).skipCheck && !patchSettings.async) {
            return;
        }
        // May be null, in which case each notify method does nothing. onResult arrives on the
        // t-patch thread, while onRollback and onError from loadPatch arrive on the caller's
        // thread.
        this.callback = callback;
    }

    /**
     * 加载补丁
     *
     * @param context 上下文
     * @param apiUrl  接口地址
     * @param params  参数列表
     * @param multiProcess 为 true 时使用 http 及调试模式
     * @return 是否加载成功 失败不代表补丁加载失败
     */
    public boolean loadPatch(Application context, String apiUrl, Map<String, String> params, boolean multiProcess) {
        PatchSettings patchSettings;
        if (sMethodTrampoline != null && (patchSettings = sMethodTrampoline.invoke(1, 6036, this, new Object[]{context, apiUrl, params, Boolean.valueOf(multiProcess)}, Boolean.TYPE)).skipCheck && !patchSettings.async) {
            return ((Boolean) patchSettings.payload).booleanValue();
        }
        // The process name is cached after the first successful lookup, so the second overload can
        // reject non-main processes cheaply.
        String pName = getProcessName(context);
        String pkgName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            int versionCode = packageInfo.versionCode;
            String versionName = packageInfo.versionName;
            return loadPatch(context, pName, versionName, versionCode, apiUrl, params, multiProcess);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 加载补丁
     *
     * @param context     上下文
     * @param processName 进程名
     * @param versionName 版本名
     * @param versionCode 版本号
     * @param apiUrl      接口地址
     * @param params      参数列表
     * @param multiProcess 为 true 时使用 http 及调试模式
     * @return 是否加载成功 失败不代表补丁加载失败
     */
    public boolean loadPatch(@NonNull Application context,
                             String processName,
                             String versionName,
                             int versionCode,
                             String apiUrl,
                             Map<String, String> params,
                             boolean multiProcess) {
        PatchSettings patchSettings;
        if (sMethodTrampoline != null && (patchSettings = sMethodTrampoline.invoke(1, 6037, this, new Object[]{context, processName, versionName, Integer.valueOf(versionCode), apiUrl, params, Boolean.valueOf(multiProcess)}, Boolean.TYPE)).skipCheck && !patchSettings.async) {
            return ((Boolean) patchSettings.payload).booleanValue();
        }
        boolean loaded = false;
        // Only the process whose name matches the package name, the default main process, loads
        // patches; an empty name or any other process returns false at once.
        if (TextUtils.isEmpty(processName) || TextUtils.isEmpty(context.getPackageName())
                || !PatchUtils.isSameString(processName, context.getPackageName())) {
            return false;
        }

        //匹配进程名
        if (PatchUtils.isSameString(processName, context.getPackageName())) {
            // consumeOopsStatus both reads and flips the marker. Present means the last load never
            // reached its clearing step, so the marker is removed, onRollback fires and this
            // launch skips loading; absent means the marker is written now and loading proceeds.
            PatchStatusStore statusStore = new PatchStatusStore(context);
            if (statusStore.consumeOopsStatus()) {
                // 上次加载未正常结束，通知回滚
                notifyRollback();
            } else {
                try {
                    //构建请求地址
                    String url = buildRequestUrl(context, versionName, versionCode, apiUrl, multiProcess);
                    //构建补丁加载器
                    PatchLoader patch = createLoader(context, processName, versionName, versionCode, url, params, multiProcess);
                    // Handed to PatchLoadTask through this volatile field so the executor thread
                    // clears the marker when the load finishes; it must be set before the task is
                    // submitted.
                    pendingStatusStore = statusStore;
                    //执行补丁加载器
                    executeWithTimeout(patch);
                    // Reached when the first load finished or timed out within waitTimeout; the
                    // rollback path and every failure leave loaded false.
                    loaded = true;
                } catch (Throwable t) {
                    //加载失败 通知结果
                    t.printStackTrace();
                    // A failure while building the URL or loader, or an IOException from
                    // executeWithTimeout, goes to onError, and the marker is removed so the next
                    // launch does not report a rollback.
                    notifyError(t);
                    // 加载流程结束，清除oops状态
                    pendingStatusStore = null;
                    statusStore.clearOopsStatus();
                }
            }
        }

        return loaded;
    }

    /**
     * 构建请求地址
     *
     * @param context     上下文
     * @param versionName 版本名
     * @param versionCode 版本号
     * @param apiUrl      接口URL
     * @param multiProcess 为 true 时使用 http
     * @return 请求URL
     */
    @NonNull
    private String buildRequestUrl(@NonNull Application context, String versionName, int versionCode, String apiUrl, boolean multiProcess) {
        PatchSettings patchSettings;
        if (sMethodTrampoline != null && (patchSettings = sMethodTrampoline.invoke(2, 6038, this, new Object[]{context, versionName, Integer.valueOf(versionCode), apiUrl, Boolean.valueOf(multiProcess)}, String.class)).skipCheck && !patchSettings.async) {
            return (String) patchSettings.payload;
        }
        // Stays empty when the identity.hash asset is missing or unreadable, so the request is
        // still sent with an empty apkIdentity.
        String apkIdentity = "";

        try {
            //读取 assets 中的 APK 标识
            InputStream inputStream = context.getAssets().open("identity.hash");
            apkIdentity = FileUtils.readStreamToString(inputStream, Charset.forName("utf-8"));
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // multiProcess selects http, otherwise https replaces whatever scheme apiUrl had. Values
        // built with + "" become the text "null" when the source is null, and time makes every URL
        // distinct.
        Uri.Builder builder = Uri.parse(apiUrl)
                .buildUpon()
                .scheme(multiProcess ? "http" : "https")
                .appendQueryParameter("versionName", versionName)
                .appendQueryParameter("version", String.valueOf(versionCode))
                .appendQueryParameter("dtu", getChannel(context))
                .appendQueryParameter("deviceCode", DeviceUtil.getDeviceId(context))
                .appendQueryParameter("ma", Build.MANUFACTURER)
                .appendQueryParameter("os", Build.VERSION.SDK_INT + "")
                .appendQueryParameter("apkIdentity", apkIdentity)
                .appendQueryParameter("time", System.currentTimeMillis() + "")
                .appendQueryParameter("tk", InnoSdkHelper.getSdkInfo() + "")
                .appendQueryParameter("tuid", InnoMain.loadTuid(context) + "")
                .appendQueryParameter("oaid", JFIdentifierManager.getInstance().getOaid() + "");

        Uri uri = builder.build();
        // Signs every query parameter of the built URI, including any already present in apiUrl;
        // when a name repeats, getQueryParameter yields only its first value.
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        ArrayList<NameValueUtils.NameValuePair> pairs = new ArrayList<>();

        for (String name : queryParameterNames) {
            pairs.add(new NameValueUtils.NameValuePair(name, uri.getQueryParameter(name)));
        }

        String sign = HttpUtils.signParams(pairs);

        // sign is appended only after signing, so it is not part of its own input.
        return builder.appendQueryParameter("sign", sign).build().toString();
    }

    /**
     * 创建补丁加载器
     *
     * @param context     上下文
     * @param processName 进程名称
     * @param versionName 版本名
     * @param versionCode 版本号
     * @param apiUrl      URL
     * @param params      参数列表
     * @param multiProcess 为 true 时使用调试模式
     * @return 补丁加载器
     * @throws Exception 创建失败
     */
    @NonNull
    private static PatchLoader createLoader(@NonNull Application context, String processName, String versionName, int versionCode, String apiUrl, Map<String, String> params, boolean multiProcess) throws Exception {
        PatchSettings patchSettings;
        if (sMethodTrampoline != null && (patchSettings = sMethodTrampoline.invoke(10, 6039, null, new Object[]{context, processName, versionName, Integer.valueOf(versionCode), apiUrl, params, Boolean.valueOf(multiProcess)}, PatchLoader.class)).skipCheck && !patchSettings.async) {
            return (PatchLoader) patchSettings.payload;
        }
        // multiProcess switches the loader to debug mode; dex checking, rollback and sync are
        // enabled in every case.
        PatchLoaderConfig patchConfig = new PatchLoaderConfig.Builder()
                .setDebug(multiProcess) // 是否debug模式
                .setCheckDex(true) // 是否校验dex
                .setAllowRollback(true)
                .setAllowSync(true)
                .build();
        return new PatchLoader(context, patchConfig, processName, versionName, versionCode, apiUrl, params);
    }

    /**
     * 添加一个补丁加载task到线程池
     *
     * @param patch 补丁加载器
     * @throws IOException 添加失败
     */
    private void executeWithTimeout(PatchLoader patch) throws IOException {
        PatchSettings patchSettings;
        if (sMethodTrampoline != null && (patchSettings = sMethodTrampoline.invoke(2, 6040, this, new Object[]{patch}, Void.TYPE)).skipCheck && !patchSettings.async) {
            return;
        }
        // A null loader is ignored without submitting anything.
        if (patch == null) {
            return;
        }
        //设置超时时间
        try {
            Future<Boolean> result = executor.submit(new PatchLoadTask(patch));
            // Blocks the caller for at most waitTimeout ms; with 1000 ms, a load taking 5 s
            // returns here after 1 s and finishes on the t-patch thread.
            result.get(waitTimeout, TimeUnit.MILLISECONDS);
        } catch (TimeoutException te) {
            //忽略超时异常，超时后不再等待，补丁在后台继续处理
            te.printStackTrace();
        } catch (Exception e) {
            // An interruption, or an exception thrown by startup within the wait (delivered
            // wrapped in ExecutionException), is rethrown as IOException so loadPatch reports it
            // through onError.
            e.printStackTrace();
            throw new IOException(e);
        }
    }

    /**
     * 通知结果
     *
     * @param result 加载结果
     */
    private void notifyResult(List<Map<String, Object>> result) {
        PatchSettings patchSettings;
        if (sMethodTrampoline != null && (patchSettings = sMethodTrampoline.invoke(2, 6041, this, new Object[]{result}, Void.TYPE)).skipCheck && !patchSettings.async) {
            return;
        }
        // Called on the t-patch thread once after the first load and after each successful poll,
        // with whatever PatchReporter.drainStats() returned.
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * 通知失败
     *
     * @param t 异常
     */
    private void notifyError(Throwable t) {
        PatchSettings patchSettings;
        if (sMethodTrampoline != null && (patchSettings = sMethodTrampoline.invoke(2, 6042, this, new Object[]{t}, Void.TYPE)).skipCheck && !patchSettings.async) {
            return;
        }
        if (callback != null) {
            callback.onError(t);
        }
    }

    /**
     * 通知回滚
     */
    private void notifyRollback() {
        PatchSettings patchSettings;
        if (sMethodTrampoline != null && (patchSettings = sMethodTrampoline.invoke(2, 6043, this, new Object[0], Void.TYPE)).skipCheck && !patchSettings.async) {
            return;
        }
        if (callback != null) {
            callback.onRollback();
        }
    }

    /**
     * 等待轮询时间间隔
     */
    private void waitPollInterval() {
        PatchSettings patchSettings;
        if (sMethodTrampoline != null && (patchSettings = sMethodTrampoline.invoke(2, 6044, this, new Object[0], Void.TYPE)).skipCheck && !patchSettings.async) {
            return;
        }
        try {
            // pollInterval is read on every call, so a later setConfig changes the next wait. An
            // interrupt only cuts the current sleep short; the exception is printed and polling
            // resumes.
            Thread.sleep(pollInterval);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 补丁加载回调
     */
    public static interface PatchCallback {

        /**
         * 成功加载回调
         *
         * @param result 结果包含加载补丁的结果
         */
        public void onResult(List<Map<String, Object>> result);

        /**
         * 加载失败回调
         *
         * @param t 异常信息
         */
        public void onError(Throwable t);

        /**
         * 回滚提示
         */
        public void onRollback();
    }

    /**
     * 补丁加载配置
     */
    public static class PatchConfig {
        /**
         * Holds raw values only: setConfig reads both fields once and applies the floors, so
         * changing them afterwards has no effect until setConfig is called again.
         */
        public static MethodTrampoline sMethodTrampoline;
        //补丁轮询时间间隔 单位ms
        private long pollInterval;
        //补丁加载等待超时时间
        private long waitTimeout;

        //设置循环周期
        public void setPollInterval(long pollInterval) {
            PatchSettings patchSettings;
            if (sMethodTrampoline != null && (patchSettings = sMethodTrampoline.invoke(1, 6050, this, new Object[]{Long.valueOf(pollInterval)}, Void.TYPE)).skipCheck && !patchSettings.async) {
                return;
            }
            this.pollInterval = pollInterval;
        }

        //设置等待超时
        public void setWaitTimeout(long waitTimeout) {
            PatchSettings patchSettings;
            if (sMethodTrampoline != null && (patchSettings = sMethodTrampoline.invoke(1, 6052, this, new Object[]{Long.valueOf(waitTimeout)}, Void.TYPE)).skipCheck && !patchSettings.async) {
                return;
            }
            this.waitTimeout = waitTimeout;
        }
    }

    // 补丁持久化状态保存
    @SuppressLint("ApplySharedPref")
    static class PatchStatusStore {
        public static MethodTrampoline sMethodTrampoline;
        private SharedPreferences prefs;
        private Context context;

        /**
         * Binds to the private andpatch_extra preferences file, which keeps the status_oops marker
         * across process restarts.
         */
        PatchStatusStore(@NonNull Context context) {
            this.context = context;
            prefs = context.getSharedPreferences("andpatch_extra", Context.MODE_PRIVATE);
        }

        public boolean consumeOopsStatus() {
            PatchSettings patchSettings;
            if (sMethodTrampoline != null && (patchSettings = sMethodTrampoline.invoke(1, 6054, this, new Object[0], Boolean.TYPE)).skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
            // commit() writes synchronously, unlike apply(), so the marker is on disk before
            // loading starts and is still there if the process dies during the load.
            if (!TextUtils.isEmpty(prefs.getString("status_oops", ""))) {
                prefs.edit().remove("status_oops").commit();
                return true;
            } else {
                // Any non-empty value marks a load in progress; the stored text itself is never
                // read back.
                prefs.edit().putString("status_oops", "stub").commit();
                return false;
            }
        }

        public void clearOopsStatus() {
            PatchSettings patchSettings;
            if (sMethodTrampoline != null && (patchSettings = sMethodTrampoline.invoke(1, 6055, this, new Object[0], Void.TYPE)).skipCheck && !patchSettings.async) {
                return;
            }
            if (prefs != null) {
                prefs.edit().remove("status_oops").commit();
            }
        }
    }

    /**
     * 补丁加载Task 执行过程会堵塞直到补丁逻辑执行完成
     */
    class PatchLoadTask implements Callable<Boolean> {
        public static MethodTrampoline sMethodTrampoline;
        private PatchLoader patch;


        PatchLoadTask(@NonNull PatchLoader patch) {
            this.patch = patch;
        }

        @Override
        public Boolean call() throws Exception {
            PatchSettings patchSettings;
            if (sMethodTrampoline != null && (patchSettings = sMethodTrampoline.invoke(1, 6053, this, new Object[0], Boolean.class)).skipCheck && !patchSettings.async) {
                return (Boolean) patchSettings.payload;
            }
            try {
                // Looper.prepare throws if the thread already has a Looper, so the check lets the
                // reused t-patch thread prepare only once; the Looper stays attached for later
                // tasks.
                if (Looper.myLooper() == null) Looper.prepare();
                // startup(true) blocks until the first load completes; if it throws, the exception
                // reaches the caller's Future after the finally block has run.
                patch.startup(true);
                return true;
            } finally {
                // 加载流程结束，清除oops状态
                PatchStatusStore statusStore = pendingStatusStore;
                // The field is nulled so no later run finds a stale store; loadPatch's error path
                // may also clear the same marker after this.
                pendingStatusStore = null;
                // These steps run whether startup succeeded or threw: stats are reported and a
                // PatchPollTask is queued, which the single thread starts right after this task
                // returns.
                if (statusStore != null) {
                    statusStore.clearOopsStatus();
                }
                //通知回调结果
                notifyResult(PatchReporter.drainStats());
                //添加轮询任务
                executor.submit(new PatchPollTask(patch));
            }
        }
    }

    /**
     * 补丁轮询Task 执行过程会堵塞 然后间隔轮询补丁时间
     */
    class PatchPollTask implements Runnable {
        public static MethodTrampoline sMethodTrampoline;
        private PatchLoader patch;

        PatchPollTask(PatchLoader patch) {
            this.patch = patch;
        }

        @Override
        public void run() {
            PatchSettings patchSettings;
            if (sMethodTrampoline != null && (patchSettings = sMethodTrampoline.invoke(1, 6056, this, new Object[0], Void.TYPE)).skipCheck && !patchSettings.async) {
                return;
            }
            // The loop never exits. Each pass calls startup(false) and reports stats, and the
            // finally block sleeps pollInterval, so a failing startup still waits before retrying.
            // From then on the loop occupies the executor's only thread.
            while (true) {
                try {
                    //开始执行补丁startup
                    patch.startup(false);
                    //通知回调结果
                    notifyResult(PatchReporter.drainStats());
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    //等待轮询时间间隔
                    waitPollInterval();
                }
            }
        }
    }

    /**
     * 获取渠道号
     *
     * @param context           上下文
     * @return 渠道名称
     */
    private static String getChannel(@NonNull Context context) {
        PatchSettings patchSettings;
        if (sMethodTrampoline != null && (patchSettings = sMethodTrampoline.invoke(10, 6045, null, new Object[]{context}, String.class)).skipCheck && !patchSettings.async) {
            return (String) patchSettings.payload;
        }
        // Reads the channel stored in the APK; when there is no channel info, the fixed text
        // ErrorChannel is sent as dtu.
        ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(context);
        if (channelInfo == null) {
            return "ErrorChannel";
        }
        return channelInfo.getChannel();
    }

    /**
     * Static cache shared by every call; once non-empty it is returned without reading /proc
     * again.
     */
    private static String processName;

    /**
     * 获取进程名称
     *
     * @param context ctx
     * @return String
     */
    private static String getProcessName(Context context) {
        PatchSettings patchSettings;
        if (sMethodTrampoline != null && (patchSettings = sMethodTrampoline.invoke(10, 6046, null, new Object[]{context}, String.class)).skipCheck && !patchSettings.async) {
            return (String) patchSettings.payload;
        }
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        // The first lookup reads /proc/<pid>/cmdline for the current pid.
        int pid = android.os.Process.myPid();
        processName = readCmdline(pid);
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        try {
            // A second read of the same cmdline file inside the try; if it is still empty, the
            // name is looked up by pid in the running-process list.
            pid = android.os.Process.myPid();

            processName = readCmdline(pid);
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Without an ActivityManager, the empty or null result of the reads is returned.
            if (am == null) {
                return processName;
            }
            List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
            // Stops at the first entry whose pid matches; if none matches, processName keeps its
            // empty or null value. Any exception here is printed and that same value is returned.
            for (ActivityManager.RunningAppProcessInfo info : l) {
                if (info.pid == pid) {
                    processName = info.processName;
                    break;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return processName;
    }

    private static String readCmdline(int pid) {
        PatchSettings patchSettings;
        if (sMethodTrampoline != null && (patchSettings = sMethodTrampoline.invoke(10, 6047, null, new Object[]{Integer.valueOf(pid)}, String.class)).skipCheck && !patchSettings.async) {
            return (String) patchSettings.payload;
        }
        // Returns null when the file cannot be read, and null or the read text when it can; the
        // reader is closed in every case.
        BufferedReader reader = null;
        try {
            // cmdline holds the launch arguments separated by NUL bytes with no newline, so
            // readLine returns all of it. For a process name followed by NUL padding, trim()
            // leaves just the name, because it drops each leading or trailing char at or below
            // U+0020.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            ThrowableExtension.printStackTrace(throwable);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException exception) {
                    ThrowableExtension.printStackTrace(exception);
                }
            }
        }
        return null;
    }
}
