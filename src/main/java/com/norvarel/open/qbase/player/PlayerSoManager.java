/*
 * Fetches a zip of native libraries from a URL taken from the player config service and checks the
 * zip's MD5. It unpacks the zip into a new folder under an ABI-named directory in the app's files
 * dir, checks each extracted file against its ".md5" sibling, and records the outcome in
 * preferences. Calls enter through startDownload, retryDownload or download, which pass a gate in
 * shouldDownload and queue a DownloadTask on a single-thread executor. The task makes up to ten
 * attempts and posts its result to a main-thread Handler, which clears the in-flight marker and,
 * on success, initialises PlayerSoService. The preference keys for the saved zip path, the
 * extracted folder name and the last successful MD5 tie the download, the reuse of a saved zip and
 * isSoReady together.
 */
package com.norvarel.open.qbase.player;

import com.norvarel.framework.core.service.QKServiceManager;


import com.norvarel.qukan.patch.PatchSettings;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.ZipUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.AbstractNapiModule;
import com.norvarel.framework.http.napi.HttpBody;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class PlayerSoManager {
    /**
     * Static hook read at the start of every method of the outer class. When it is set and its
     * result has skipCheck true and async false, the method returns the result's payload, or just
     * returns for void methods, and skips its own body. Each nested class has its own field of the
     * same kind.
     */
    public static MethodTrampoline sMethodTrampoline;
    private static final String TAG = "c";
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private volatile static PlayerSoManager instance;
    /**
     * Together with soMd5, holds the last non-empty pair passed to download, as saved by
     * saveParams; retryDownload reuses it, and reads the config only when either value is empty.
     */
    private String soUrl;
    private String soMd5;

    /**
     * One worker thread, so queued DownloadTasks run one after another and never overlap.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Only key 7 is ever used. Its presence means a task has been queued or is running;
     * shouldDownload checks it and the handler removes it.
     */
    private Map<Integer, DownloadTask> downloadTasks = new ConcurrentHashMap<>();
    /**
     * Incremented once for each task that download creates. The new value becomes the task's
     * requestId, and retryDownload stops once it is above 8.
     */
    private AtomicInteger retryCount = new AtomicInteger();
    /**
     * 下载回调
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public static MethodTrampoline sMethodTrampoline;

        // Runs on the main thread when a task posts its result. The in-flight marker is removed
        // whatever the outcome, so a later download can be queued even after a failure. The player
        // service is initialised only for what == 1 with a Boolean true as obj.
        @Override
        public void handleMessage(Message msg) {
            MethodTrampoline handlerTrampoline = sMethodTrampoline;
            if (handlerTrampoline != null) {
                PatchSettings patchInvoke = handlerTrampoline.invoke(1, 6093, this, new Object[]{msg}, Void.TYPE);
                if (patchInvoke.skipCheck && !patchInvoke.async) return;
            }
            downloadTasks.remove(7);
            if (msg.what == 1 && msg.obj instanceof Boolean && (Boolean) msg.obj) {
                notifySoLoaded();
            }
        }
    };

    private PlayerSoManager() {
    }

    /**
     * Lazy singleton. The second null check inside the lock stops two threads that both saw null
     * from each creating an instance.
     */
    public static PlayerSoManager getInstance() {
        MethodTrampoline sMethodTrampoline = PlayerSoManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchInvoke = sMethodTrampoline.invoke(9, 6072, (Object) null, new Object[0], PlayerSoManager.class);
            if (patchInvoke.skipCheck && !patchInvoke.async) return (PlayerSoManager) patchInvoke.payload;
        }
        if (instance == null) {
            synchronized (PlayerSoManager.class) {
                if (instance == null) {
                    instance = new PlayerSoManager();
                }
            }
        }
        return instance;
    }

    // 获取初始化的url so_libs.zip
    private String getSoUrl() {
        MethodTrampoline sMethodTrampoline = PlayerSoManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchInvoke = sMethodTrampoline.invoke(2, 6073, this, new Object[0], String.class);
            if (patchInvoke.skipCheck && !patchInvoke.async) return (String) patchInvoke.payload;
        }
        // A missing config service yields "" rather than null; an empty value makes saveParams
        // keep the old pair and shouldDownload refuse.
        PlayerConfig configSource = getConfigSource();
        if (configSource == null) return "";
        return configSource.getLibPath();
    }

    private String getSoMd5() {
        MethodTrampoline sMethodTrampoline = PlayerSoManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchInvoke = sMethodTrampoline.invoke(2, 6074, this, new Object[0], String.class);
            if (patchInvoke.skipCheck && !patchInvoke.async) return (String) patchInvoke.payload;
        }
        // The value used in the MD5 role is read from the config's getLibDir(); it is "" when no
        // config service is registered.
        PlayerConfig configSource = getConfigSource();
        if (configSource == null) return "";
        return configSource.getLibDir();
    }

    // 获取播放器模块配置
    private PlayerConfig getConfigSource() {
        MethodTrampoline sMethodTrampoline = PlayerSoManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchInvoke = sMethodTrampoline.invoke(2, 6075, this, new Object[0], PlayerConfig.class);
            if (patchInvoke.skipCheck && !patchInvoke.async) return (PlayerConfig) patchInvoke.payload;
        }
        // Looked up on every call, not cached, so a service registered later is picked up.
        return QKServiceManager.getService(PlayerConfig.class);
    }

    /**
     * 开始下载so
     */
    public void startDownload() {
        MethodTrampoline sMethodTrampoline = PlayerSoManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchInvoke = sMethodTrampoline.invoke(1, 6076, this, new Object[0], Void.TYPE);
            if (patchInvoke.skipCheck && !patchInvoke.async) return;
        }
        // Both values are read fresh from the config each time; whether anything is actually
        // downloaded is decided inside download.
        String url = getSoUrl();
        String md5 = getSoMd5();
        this.download(url, md5);
    }

    /**
     * 下载so
     *
     * @param url
     * @param md5
     */
    public void download(String url, String md5) {
        MethodTrampoline sMethodTrampoline = PlayerSoManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchInvoke = sMethodTrampoline.invoke(1, 6077, this, new Object[]{url, md5}, Void.TYPE);
            if (patchInvoke.skipCheck && !patchInvoke.async) return;
        }
        // Saving happens before the gates, so even a skipped or offline call leaves a usable pair
        // for a later retryDownload.
        saveParams(url, md5);
        if (!shouldDownload(url, md5)) return;
        if (!NetworkUtil.isNetworkAvailable(App.get())) {
            reportEvent("before_down_network", "network not connected");
            return;
        }
        // requestId is the counter after incrementing; for example, the first task gets 1 and the
        // third gets 3.
        DownloadTask task = new DownloadTask(url, md5, retryCount.incrementAndGet(),
                handler);
        try {
            // The in-flight marker is stored only after execute returns normally; if execute
            // throws, the error is printed and no marker is set.
            executor.execute(task);
            downloadTasks.put(7, task);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新下载
     */
    public void retryDownload() {
        MethodTrampoline sMethodTrampoline = PlayerSoManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchInvoke = sMethodTrampoline.invoke(1, 6078, this, new Object[0], Void.TYPE);
            if (patchInvoke.skipCheck && !patchInvoke.async) return;
        }
        // 如果下载失败 可以进行手动或者自动的进行下载重试
        if (retryCount.get() > 8) return;
        // Falls back to the config only when no saved pair exists, and returns without changes if
        // there is no application context.
        if (TextUtils.isEmpty(soUrl) || TextUtils.isEmpty(soMd5)) {
            if (App.get() == null) return;
            soUrl = getSoUrl();
            soMd5 = getSoMd5();
            reportEvent("retryDownload_params", "url:" + soUrl + "" +
                    "--md5:" + soMd5);
        }
        // download still applies shouldDownload, so a retry does nothing while a task is in flight
        // or while the installed copy matches the MD5.
        download(soUrl, soMd5);
    }

    private void saveParams(String url, String md5) {
        MethodTrampoline sMethodTrampoline = PlayerSoManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchInvoke = sMethodTrampoline.invoke(2, 6079, this, new Object[]{url, md5}, Void.TYPE);
            if (patchInvoke.skipCheck && !patchInvoke.async) return;
        }
        // An empty url or md5 never overwrites a previously saved pair.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) return;
        soUrl = url;
        soMd5 = md5;
    }

    /**
     * 是否需要下载
     *
     * @param url
     * @param md5
     * @return
     */
    private boolean shouldDownload(String url, String md5) {
        MethodTrampoline sMethodTrampoline = PlayerSoManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchInvoke = sMethodTrampoline.invoke(2, 6080, this, new Object[]{url, md5}, Boolean.TYPE);
            if (patchInvoke.skipCheck && !patchInvoke.async) return (Boolean) patchInvoke.payload;
        }
        // The checks run in a fixed order: empty input, a task already in flight, no application,
        // then the last successful MD5 together with the presence of an extracted folder.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) return false;
        // 下载任务是否在下载
        if (downloadTasks.containsKey(7)) return false;
        Application application = App.get();
        if (application == null) return false;
        // 判断最近一次成功下载的md5是否相同
        String successDownloadMD5 = PreferenceUtil.getString(application, "key_player_so_zip_md5_success");
        // Example: the stored MD5 equals md5 but the recorded folder was deleted, so isSoReady is
        // false and the method returns true to download again. If the MD5s differ, the result is
        // true whatever is on disk.
        if (TextUtils.equals(md5, successDownloadMD5)) {
            // 再判断当前的so库文件是否可用
            // 只判断文件是否存在，如果想进一步校验。请判断内部的so文件md5
            if (isSoReady()) return false;
        }
        return true;
    }

    // 当前so库是否可用
    public boolean isSoReady() {
        MethodTrampoline sMethodTrampoline = PlayerSoManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchInvoke = sMethodTrampoline.invoke(1, 6081, this, new Object[0], Boolean.TYPE);
            if (patchInvoke.skipCheck && !patchInvoke.async) return (Boolean) patchInvoke.payload;
        }
        // Ready only means the recorded folder exists; the files inside are not rechecked here.
        return !TextUtils.isEmpty(getSoFilePath());
    }

    /**
     * 获取so库的路径
     *
     * @return
     */

    public static String getSoFilePath() {
        MethodTrampoline sMethodTrampoline = PlayerSoManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchInvoke = sMethodTrampoline.invoke(9, 6082, (Object) null, new Object[0], String.class);
            if (patchInvoke.skipCheck && !patchInvoke.async) return (String) patchInvoke.payload;
        }
        // Null means no recorded folder or no folder on disk; the debug log fires only when a path
        // is returned.
        File soFile = getSoFile();
        if (soFile == null || !soFile.exists()) return null;
        String dir = soFile.getPath();
        com.norvarel.platform.log.Logger.debug(TAG, "--SoFilePath:" + dir);
        return dir;
    }

    /**
     * 获取库文件
     *
     * @return so库路径或空
     */

    public static File getSoFile() {
        MethodTrampoline sMethodTrampoline = PlayerSoManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchInvoke = sMethodTrampoline.invoke(9, 6083, (Object) null, new Object[0], File.class);
            if (patchInvoke.skipCheck && !patchInvoke.async) return (File) patchInvoke.payload;
        }
        // The path is files/player_all_so_libs/<abi>/<folder name stored under
        // key_player_so_path>. Calling this creates the ABI directory as a side effect through
        // getOrCreateDir.
        File soLibDir = getSoLibDir();
        if (soLibDir == null) return null;
        if (!soLibDir.exists() || !soLibDir.isDirectory()) return null;
        Application application = App.get();
        if (application == null) return null;
        String soDir = PreferenceUtil.getString(application, "key_player_so_path");
        if (TextUtils.isEmpty(soDir)) return null;
        File soLibFile = new File(soLibDir, soDir);
        if (!soLibFile.exists()) return null;
        return soLibFile;
    }

    /**
     * 所有的so库会放在 files/player_all_so_libs/ 下以此值命名的目录里
     *
     * @return 目录名
     */
    private static String getAbiKey() {
        MethodTrampoline sMethodTrampoline = PlayerSoManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchInvoke = sMethodTrampoline.invoke(10, 6084, (Object) null, new Object[0], String.class);
            if (patchInvoke.skipCheck && !patchInvoke.async) return (String) patchInvoke.payload;
        }
        // Build.SUPPORTED_ABIS is ordered by preference, so entry 0 is the device's primary ABI,
        // for example arm64-v8a.
        return android.os.Build.SUPPORTED_ABIS[0];
    }

    private static File getSoLibDir() {
        MethodTrampoline sMethodTrampoline = PlayerSoManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchInvoke = sMethodTrampoline.invoke(10, 6085, (Object) null, new Object[0], File.class);
            if (patchInvoke.skipCheck && !patchInvoke.async) return (File) patchInvoke.payload;
        }
        if (App.get() == null) return null;
        String abiKey = getAbiKey();
        if (TextUtils.isEmpty(abiKey)) return null;
        // One directory per ABI, so libraries extracted for different ABIs never share a folder.
        return getOrCreateDir("player_all_so_libs/" + abiKey);
    }

    /**
     * so库单独放到filesDir下进行操作。会保持在整个安装周期存活
     *
     * @param dirPath 在/data/data/packagename/files/下的相对路径
     * @return so库路径或空
     */
    private static File getOrCreateDir(String dirPath) {
        MethodTrampoline sMethodTrampoline = PlayerSoManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchInvoke = sMethodTrampoline.invoke(10, 6086, (Object) null, new Object[]{dirPath}, File.class);
            if (patchInvoke.skipCheck && !patchInvoke.async) return (File) patchInvoke.payload;
        }
        // The result of mkdirs is not checked here; callers such as getSoFile check exists and
        // isDirectory themselves.
        File dir = getFilesSubDir(dirPath);
        if (dir == null) return null;
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /**
     * @param dir 从属于当前包名的files下的相对路径
     * @return 返回 dir 对应的文件，其父目录会被自动创建，但 dir 本身不会被创建
     */
    private static File getFilesSubDir(String dir) {
        MethodTrampoline sMethodTrampoline = PlayerSoManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchInvoke = sMethodTrampoline.invoke(10, 6087, (Object) null, new Object[]{dir}, File.class);
            if (patchInvoke.skipCheck && !patchInvoke.async) return (File) patchInvoke.payload;
        }
        Context context = App.get();
        if (context == null || TextUtils.isEmpty(dir)) return null;
        File file = context.getFilesDir();
        if (file == null) return null;
        // Only the parent is created below. For "player_all_so_libs/arm64-v8a" that creates
        // files/player_all_so_libs and returns the arm64-v8a File without creating it.
        file = new File(file, dir);
        File parentFile = file.getParentFile();
        if (!parentFile.exists() || !parentFile.isDirectory()) {
            boolean mkdirs = parentFile.mkdirs();
            if (!mkdirs) {
                com.norvarel.platform.log.Logger.debug(TAG, "getFiles[" + dir + "] file mkdirs failure");
                return null;
            }
        }
        return file;
    }

    /**
     * 删除文件
     *
     * @param file
     */
    private static void deleteFile(File file) {
        MethodTrampoline sMethodTrampoline = PlayerSoManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchInvoke = sMethodTrampoline.invoke(10, 6088, (Object) null, new Object[]{file}, Void.TYPE);
            if (patchInvoke.skipCheck && !patchInvoke.async) return;
        }
        // A null or missing file is ignored; the boolean returned by delete is discarded, so a
        // failed delete passes silently.
        if (file == null || !file.exists()) return;
        try {
            file.delete();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void notifySoLoaded() {
        MethodTrampoline sMethodTrampoline = PlayerSoManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchInvoke = sMethodTrampoline.invoke(2, 6089, this, new Object[0], Void.TYPE);
            if (patchInvoke.skipCheck && !patchInvoke.async) return;
        }
        try {
            // Errors from the service lookup or from init are printed and swallowed, so the
            // main-thread handler does not throw.
            QKServiceManager.getService(PlayerSoService.class).init();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * One request per instance, run on the executor thread. It keeps the url and expected zip MD5,
     * retries the full pipeline, and reports back through callbackHandler.
     */
    private static class DownloadTask implements Runnable {
        public static MethodTrampoline sMethodTrampoline;
        public String url;
        public String md5;
        private Handler callbackHandler;
        /**
         * Starts at 0 and counts failed attempts; it is never reset, because each task is run
         * once.
         */
        private int attemptCount;
        private int requestId;

        public DownloadTask(String url, String md5, int requestId, Handler callbackHandler) {
            this.url = url;
            this.md5 = md5;
            this.requestId = requestId;
            this.callbackHandler = callbackHandler;
        }

        @Override
        public void run() {
            MethodTrampoline sMethodTrampoline = DownloadTask.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patchInvoke = sMethodTrampoline.invoke(1, 6099, this, new Object[0], Void.TYPE);
                if (patchInvoke.skipCheck && !patchInvoke.async) return;
            }

            // Up to ten calls of executeDownload. A 3-second sleep follows every failure,
            // including the tenth, because the sleep comes before the while test. Example:
            // attempts one and two fail and attempt three succeeds; break skips the increment, so
            // attemptCount is 2. After ten failures it is 10.
            boolean downloadSuccess = false;
            do {
                try {
                    downloadSuccess = executeDownload();
                    if (downloadSuccess) {
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    com.norvarel.platform.log.Logger.error(TAG, e.getMessage());
                }
                try {
                    // An interrupt is printed and swallowed; the loop carries on and the exception
                    // clears the thread's interrupt flag.
                    Thread.sleep(3000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (++attemptCount < 10);

            reportDownloadResult("download_result", downloadSuccess ? "1" : "0",
                    attemptCount, requestId);
            com.norvarel.platform.log.Logger.info(TAG, "downloadSuccess:" + downloadSuccess + "--url:" + url + "md5:" + md5);
            if (callbackHandler != null) {
                try {
                    // what = 1 with a boxed Boolean as obj, which is the exact shape the handler
                    // checks before initialising the service.
                    callbackHandler.obtainMessage(1, downloadSuccess).sendToTarget();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        /**
         * Steps are network, fetch or reuse, zip MD5, unzip, then the MD5 of each extracted file.
         * Every failure before the last step rolls back, which clears the saved zip path and
         * deletes the zip. The last step commits or rolls back depending on its result.
         */
        private boolean executeDownload() {
            MethodTrampoline sMethodTrampoline = DownloadTask.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patchInvoke = sMethodTrampoline.invoke(2, 6100, this, new Object[0], Boolean.TYPE);
                if (patchInvoke.skipCheck && !patchInvoke.async) return (Boolean) patchInvoke.payload;
            }
            if (!NetworkUtil.isNetworkAvailable(App.get())) {//当网络出现异常的时候上报网络异常
                reportEvent("pre_down_network", "network not connected");
                return false;
            }
            reportEvent("pre_down", "1");
            com.norvarel.platform.log.Logger.debug(TAG, "pre_down--url: " + this.url);
            DownloadResult downloadResult = downloadToCache(this.url);

            // A null result or a missing file both count as failure; with no result, code 0 and an
            // empty message are reported.
            final File soZip = downloadResult != null ? downloadResult.file : null;
            final boolean downloadSuc = soZip != null && soZip.exists();

            final int code = downloadResult != null ? downloadResult.code : 0;
            final String message = downloadResult != null ? downloadResult.message : "";
            // For a request that threw before any response, the result reads "fail:-1--message:"
            // followed by the exception or cause message.
            String result = downloadSuc ? "1" : "fail:" + code + "--" + "message:" + message;
            reportEvent("after_down", result);

            if (!downloadSuc) {
                commitOrRollback(soZip, false);
                return false;
            }

            boolean verifyZip = verifyZip(soZip, this.md5);
            reportEvent("verify_zip", verifyZip ? "1" : "0");
            if (!verifyZip) {
                commitOrRollback(soZip, false);
                return false;
            }
            // 解压zip中的so文件
            File soDir = unzip(soZip);
            final boolean isUnzipSuc = soDir != null && soDir.exists();
            reportEvent("unzip", isUnzipSuc ? "1" : "0");
            if (!isUnzipSuc) {
                commitOrRollback(soZip, false);
                return false;
            }

            // 校验提取的so库文件的有效性
            boolean verifySoFiles = verifySoFiles(soDir);
            String verifySoFilesKey = verifySoFiles ? "1" : "0";
            reportEvent("verify_so", verifySoFilesKey);
            // On success the zip path is saved so a later task with the same MD5 can skip the
            // network; on failure the zip is deleted. verifySoFiles itself handles clearing the
            // extracted folder.
            commitOrRollback(soZip, verifySoFiles);

            return verifySoFiles;
        }

        /**
         * Reuses the zip saved by an earlier commit when it still matches this task's MD5.
         * Otherwise it streams the URL into a new file in the cache dir.
         */
        protected DownloadResult downloadToCache(String url) {
            MethodTrampoline sMethodTrampoline = DownloadTask.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patchInvoke = sMethodTrampoline.invoke(4, 6101, this, new Object[]{url}, DownloadResult.class);
                if (patchInvoke.skipCheck && !patchInvoke.async) return (DownloadResult) patchInvoke.payload;
            }
            File zipFile = getSavedZip();
            if (zipFile != null && zipFile.exists() && zipFile.isFile()) {
                return new DownloadResult(zipFile, 0, null, null);
            }
            // The current time is mixed into the hash so each download gets a fresh file name; if
            // hashing yields empty, the raw millisecond count is used instead.
            String fileKey = com.norvarel.framework.core.security.Md5Util2.md5(url + System.currentTimeMillis());
            if (TextUtils.isEmpty(fileKey)) {
                fileKey = System.currentTimeMillis() + "";
            }
            zipFile = new File(App.get().getCacheDir(), fileKey);

            com.norvarel.framework.http.napi.HttpResponse response = null;
            HttpBody body = null;
            InputStream in = null;
            FileOutputStream out = null;
            try {
                // DownloadConfigure supplies long timeouts and turns off request signing for this
                // call.
                response = AbstractNapiModule.getInstance().executeSync(Method.Get, url, null, null, new DownloadConfigure());
                body = response.body();
                if (response == null || body == null) {
                    throw new IOException("Cannot get http response!");
                }
                in = body.openStream();
                out = new FileOutputStream(zipFile);
                // 16 KiB buffer; the copy stops when read returns 0 or -1.
                byte[] b = new byte[1024 * 16];
                int len = 0;
                while ((len = in.read(b)) > 0) {
                    out.write(b, 0, len);
                }
                // The HTTP status is passed through without being checked; a wrong body is caught
                // later by the zip MD5 check.
                return new DownloadResult(zipFile, response.code(), response.message(), null);
            } catch (Throwable throwable) {
                int code = -1;
                String message = null;
                if (response != null) {
                    code = response.code();
                }
                if (throwable.getCause() != null) {
                    message = throwable.getCause().getMessage();
                } else {
                    message = throwable.getMessage();
                }
                return new DownloadResult(null, code, message, throwable);
            } finally {
                com.norvarel.framework.http.napi.util.HttpUtils.closeQuietly((Closeable) in);
                com.norvarel.framework.http.napi.util.HttpUtils.closeQuietly(body);
                com.norvarel.framework.http.napi.util.HttpUtils.closeQuietly(response);
                com.norvarel.framework.http.napi.util.HttpUtils.closeQuietly(out);
            }
        }

        private File getSavedZip() {
            MethodTrampoline sMethodTrampoline = DownloadTask.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patchInvoke = sMethodTrampoline.invoke(2, 6102, this, new Object[0], File.class);
                if (patchInvoke.skipCheck && !patchInvoke.async) return (File) patchInvoke.payload;
            }
            // Without an application context nothing can be reused, so the caller falls through to
            // a network download.
            Application application = App.get();
            if (application == null) return null;
            String zipPath = PreferenceUtil.getString(application, "key_player_so_zip_path", null);
            if (TextUtils.isEmpty(zipPath)) return null;
            File file = new File(zipPath);
            // A saved zip that does not match the current md5 is dropped: the preference is
            // cleared and the file deleted, so a zip for another version is never unpacked.
            if (verifyZip(file, md5)) return file;
            PreferenceUtil.putValue((Context) application, "key_player_so_zip_path", (Object) "");
            deleteFile(file);
            return null;
        }

        private boolean verifyZip(File source, String md5) {
            MethodTrampoline sMethodTrampoline = DownloadTask.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patchInvoke = sMethodTrampoline.invoke(2, 6103, this, new Object[]{source, md5}, Boolean.TYPE);
                if (patchInvoke.skipCheck && !patchInvoke.async) return (Boolean) patchInvoke.payload;
            }
            // A null file, a missing file or a null md5 fail. The comparison is case-insensitive,
            // so uppercase and lowercase hex both match.
            if (source == null || !source.exists() || md5 == null) return false;
            String zipMD5 = com.norvarel.framework.core.security.Md5Util2.fileMd5(source.getAbsolutePath());
            if (!md5.equalsIgnoreCase(zipMD5)) {
                reportEvent("zip_md5", "--zipMD5:" + zipMD5 + "--md5:" + md5);
                //删除不好的文件的逻辑不放在这里
                return false;
            }
            return true;
        }

        /**
         * Each extraction goes into a new folder named with the current millisecond time under the
         * ABI directory. That folder's name is what verifySoFiles later records.
         */
        private File unzip(File soZip) {
            MethodTrampoline sMethodTrampoline = DownloadTask.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patchInvoke = sMethodTrampoline.invoke(2, 6104, this, new Object[]{soZip}, File.class);
                if (patchInvoke.skipCheck && !patchInvoke.async) return (File) patchInvoke.payload;
            }
            if (soZip != null && soZip.exists() && soZip.isFile()) {
                File saveDir = new File(PlayerSoManager.getSoLibDir(), "" + System.currentTimeMillis());
                boolean unZip = ZipUtils.unzip(soZip.getAbsolutePath(), saveDir.getAbsolutePath());
                if (!unZip) {
                    com.norvarel.platform.log.Logger.debug(TAG, "unZip: 解压zip失败");
                    // The event value is "1" if the zip still exists after the failed extraction
                    // and "0" if it does not.
                    reportEvent("un_zip_fai", soZip.exists() ? "1" : "0");
                    return null;
                }
                com.norvarel.platform.log.Logger.debug(TAG, "unZip: to file Dir\n\t" + saveDir.getAbsolutePath());
                return saveDir;
            }
            com.norvarel.platform.log.Logger.debug(TAG, "unZip: soZip not exist");
            reportEvent("un_zip_fai", "soZip not exist");
            return null;
        }

        /**
         * 校验解压目录中每个so文件与其.md5文件，并记录或清除结果
         *
         * @param directory
         * @return
         */
        private boolean verifySoFiles(File directory) {
            MethodTrampoline sMethodTrampoline = DownloadTask.sMethodTrampoline;
            boolean isSoDirValid = false;
            if (sMethodTrampoline != null) {
                PatchSettings patchInvoke = sMethodTrampoline.invoke(2, 6105, this, new Object[]{directory}, Boolean.TYPE);
                if (patchInvoke.skipCheck && !patchInvoke.async) return (Boolean) patchInvoke.payload;
            }
            // An empty or missing folder fails. Any entry that is not a regular file, such as a
            // subfolder, fails at once. Each file whose name does not end in ".md5" needs a
            // sibling named name + ".md5" whose content matches its hash. Example: libx.so with a
            // matching libx.so.md5 passes, while libx.so alone fails.
            Application application = App.get();
            if (application == null) return false;
            if (directory == null || !directory.exists() || !directory.isDirectory()) return false;
            File[] array = directory.listFiles();
            if (array == null || array.length == 0) return false;
            isSoDirValid = true;
            for (File file : array) {
                // The early returns leave preferences and the folder as they are; only an MD5
                // mismatch, through the break, reaches the clearing branch below.
                if (file == null || !file.exists() || !file.isFile()) {
                    return false;
                }
                // The ".md5" files are only used as the expected values and are not checked
                // themselves.
                if (!file.getName().endsWith(".md5")) {
                    boolean hasMd5 = false;
                    boolean isMd5Match = false;
                    // 判断有md5文件
                    File md5File = new File(directory, file.getName() + ".md5");
                    if (md5File.exists()) {
                        if (md5File.exists()) {
                            hasMd5 = true;
                            isMd5Match = verifyMd5(file, md5File);
                            if (!isMd5Match) {
                                isSoDirValid = false;
                                break;
                            }
                        }
                    }
                    if (!hasMd5) {
                        return false;
                    }
                }
            }

            // After a mismatch, both the folder name and the success MD5 are cleared and the
            // folder is deleted, so isSoReady turns false and shouldDownload allows a new
            // download.
            if (!isSoDirValid) {
                PreferenceUtil.putValue((Context) application, "key_player_so_path", (Object) "");
                PreferenceUtil.putValue((Context) application, "key_player_so_zip_md5_success", (Object) "");
                FileUtil.deletePath(directory.getAbsolutePath(), true);
            } else {
                // Only the folder name is stored; getSoFile rebuilds the full path under the ABI
                // directory. Storing the task's md5 is what lets shouldDownload skip the next
                // identical request.
                PreferenceUtil.putValue((Context) application, "key_player_so_path", (Object) directory.getName());
                PreferenceUtil.putValue((Context) application, "key_player_so_zip_md5_success", (Object) md5);
            }

            return isSoDirValid;
        }

        /**
         * 对so库文件进行校验
         *
         * @param file
         * @param md5File
         * @return
         */
        private boolean verifyMd5(File file, File md5File) {
            MethodTrampoline sMethodTrampoline = DownloadTask.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patchInvoke = sMethodTrampoline.invoke(2, 6106, this, new Object[]{file, md5File}, Boolean.TYPE);
                if (patchInvoke.skipCheck && !patchInvoke.async) return (Boolean) patchInvoke.payload;
            }
            // Both files must be existing regular files before anything is read; otherwise the
            // result is false without an event being reported.
            boolean verifyMd5 = file != null && file.exists() && file.isFile()
                    && md5File != null && md5File.exists() && md5File.isFile();
            if (verifyMd5) {
                // The whole content of the ".md5" file is the expected hash; empty content fails
                // and reports an "md5" event.
                String savedMD5 = FileUtil.readFile(md5File.getAbsolutePath());
                if (TextUtils.isEmpty(savedMD5)) {
                    reportEvent("md5", "md5 is empty");
                    verifyMd5 = false;
                } else {
                    String fileMD5 = com.norvarel.framework.core.security.Md5Util2.fileMd5(file.getAbsolutePath());
                    // The comparison is case-insensitive; a mismatch reports both hashes and the
                    // file name.
                    verifyMd5 = savedMD5.equalsIgnoreCase(fileMD5);
                    if (!verifyMd5) {
                        reportEvent("md5_changed", "soFile:" + file.getName() + "--" + "soFileMd5:" + fileMD5 + "--" + "so.md5:" + savedMD5);
                    }
                }
            }
            return verifyMd5;
        }

        /**
         * true commits: the zip's absolute path is recorded only if the file exists. false rolls
         * back: the recorded path is cleared and the file deleted, and a null file is ignored by
         * deleteFile.
         */
        private void commitOrRollback(File file, boolean commitIfTrueRollbackIfFalse) {
            MethodTrampoline sMethodTrampoline = DownloadTask.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patchInvoke = sMethodTrampoline.invoke(2, 6107, this, new Object[]{file, new Boolean(commitIfTrueRollbackIfFalse)}, Void.TYPE);
                if (patchInvoke.skipCheck && !patchInvoke.async) return;
            }
            Application application = App.get();
            if (application == null) return;
            if (commitIfTrueRollbackIfFalse) {
                if (file != null && file.exists()) {
                    PreferenceUtil.putValue((Context) application, "key_player_so_zip_path", (Object) file.getAbsolutePath());
                }
            } else {
                PreferenceUtil.putValue((Context) application, "key_player_so_zip_path", (Object) "");
                deleteFile(file);
            }
        }

    }

    /**
     * Carries the outcome of downloadToCache. The file is null on failure. code is the HTTP
     * status, 0 for a reused saved zip, or -1 when the request failed before any response.
     */
    public static class DownloadResult {
        public File file;
        public int code;
        public String message;
        public Throwable error;

        public DownloadResult(File file, int code, String message, Throwable error) {
            this.file = file;
            this.code = code;
            this.message = message;
            this.error = error;
        }
    }

    /**
     * Timeouts are in milliseconds: 120 s to connect, 120 s to read and 30 s to write. Signing is
     * off and basicParams returns null.
     */
    private static class DownloadConfigure extends Configure.CommonConfigure {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public int connectTimeout() {
            MethodTrampoline sMethodTrampoline = DownloadConfigure.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patchInvoke = sMethodTrampoline.invoke(1, 6094, this, new Object[0], Integer.TYPE);
                if (patchInvoke.skipCheck && !patchInvoke.async) return (Integer) patchInvoke.payload;
            }
            return 120000;
        }

        @Override
        public int readTimeout() {
            MethodTrampoline sMethodTrampoline = DownloadConfigure.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patchInvoke = sMethodTrampoline.invoke(1, 6095, this, new Object[0], Integer.TYPE);
                if (patchInvoke.skipCheck && !patchInvoke.async) return (Integer) patchInvoke.payload;
            }
            return 120000;
        }

        @Override
        public int writeTimeout() {
            MethodTrampoline sMethodTrampoline = DownloadConfigure.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patchInvoke = sMethodTrampoline.invoke(1, 6096, this, new Object[0], Integer.TYPE);
                if (patchInvoke.skipCheck && !patchInvoke.async) return (Integer) patchInvoke.payload;
            }
            return 30000;
        }

        @Override
        public boolean needSign() {
            MethodTrampoline sMethodTrampoline = DownloadConfigure.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patchInvoke = sMethodTrampoline.invoke(1, 6097, this, new Object[0], Boolean.TYPE);
                if (patchInvoke.skipCheck && !patchInvoke.async) return (Boolean) patchInvoke.payload;
            }
            return false;
        }

        @Override
        public List<NameValueUtils.NameValuePair> basicParams() {
            MethodTrampoline sMethodTrampoline = DownloadConfigure.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patchInvoke = sMethodTrampoline.invoke(1, 6098, this, new Object[0], List.class);
                if (patchInvoke.skipCheck && !patchInvoke.async) return (List<NameValueUtils.NameValuePair>) patchInvoke.payload;
            }
            return null;
        }
    }

    /**
     * Apart from the hook check at the start, the method has no body, so nothing happens unless a
     * trampoline is set.
     */
    public static void reportDownloadResult(String key, String result, int attemptCount, int requestId) {
        MethodTrampoline sMethodTrampoline = PlayerSoManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchInvoke = sMethodTrampoline.invoke(9, 6092, (Object) null, new Object[]{key, result, new Integer(attemptCount), new Integer(requestId)}, Void.TYPE);
            if (patchInvoke.skipCheck && !patchInvoke.async) return;
        }
    }

    /**
     * Like reportDownloadResult, this only offers the call to the hook, so every reportEvent call
     * in the class does nothing further unless a trampoline handles it.
     */
    public static void reportEvent(String key, String result) {
        MethodTrampoline sMethodTrampoline = PlayerSoManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchInvoke = sMethodTrampoline.invoke(9, 6091, (Object) null, new Object[]{key, result}, Void.TYPE);
            if (patchInvoke.skipCheck && !patchInvoke.async) return;
        }
    }

    /**
     * Contains only the hook check; with no trampoline set, the call returns without doing
     * anything.
     */
    public static void flushEvents() {
        MethodTrampoline sMethodTrampoline = PlayerSoManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchInvoke = sMethodTrampoline.invoke(9, 6090, (Object) null, new Object[0], Void.TYPE);
            if (patchInvoke.skipCheck && !patchInvoke.async) return;
        }
    }


}
