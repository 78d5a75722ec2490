/*
 * Checks a remote endpoint for a newer app package, downloads it with resumable transfer, verifies
 * its MD5 digest against a decrypted server value and starts installation. checkUpdate stores the
 * parsed result in updateData, which preloadUpdate, startDownload and the download callbacks then
 * read, so a successful check must come before any download. Two static flags, preload and
 * notificationEnabled, are shared by every instance and decide whether a finished download
 * installs at once and whether progress appears in the notification bar. Results, progress, errors
 * and installs are all reported through the static UpdateBuilder.downloadListener.
 */
package com.norvarel.framework.update.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.framework.core.network.NetStatusChangeReceiver;
import com.norvarel.framework.core.security.AesCipher;
import com.norvarel.framework.core.security.Md5Util2;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.http.HttpRequest2;
import com.norvarel.framework.http.RequestUtils;
import com.norvarel.framework.http.callback.DownloadCallback;
import com.norvarel.framework.http.download.Status;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.http.napi.AbstractNapiModule;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.handler.StringResponseHandler;
import com.norvarel.framework.update.UpdateBuilder;
import com.norvarel.framework.update.basic.UpdateNotifier;
import com.norvarel.framework.update.basic.UpdateTask;
import com.norvarel.framework.update.exception.DownloadFileMd5CheckException;
import com.norvarel.framework.update.update.model.UpdateCheckDataItem;
import com.norvarel.framework.update.update.model.UpdateDataItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 更新下载器
 */
public class UpdateDownloader {

    /**
     * Supplies the check url, headers, params, target file path, directory, file name and
     * notification icon.
     */
    private UpdateBuilder updateConfig;

    /**
     * Last check result; stays null until a response with code 0 arrives, and the download methods
     * return early while it is null or has no url.
     */
    private UpdateDataItem updateData;

    /**
     * Static, so shared across instances; when true, a finished download is not installed
     * automatically unless notifications are enabled.
     */
    private static boolean preload; // 是否预加载
    /**
     * Static; set by enableNotification, cleared when checkUpdate consumes it or a download
     * succeeds, and checked before every notification update.
     */
    private static boolean notificationEnabled; // 是否显示下载通知

    private HttpRequest2 downloadRequest;

    /**
     * Reused for every notification; its fields are refilled on each updateNotification call.
     */
    private UpdateTask notificationConfig = new UpdateTask();

    private NotificationManager notificationManager;
    private Notification notification;

    /**
     * With the default 2, progress events less than 2000 ms after lastNotifyTime skip the
     * notification refresh; elapsedRealtime keeps this unaffected by wall-clock changes.
     */
    private int notifyIntervalSeconds = 2; // 通知栏刷新间隔时长，单位：秒
    private long lastNotifyTime; // 最后一次刷新通知栏的时间，单位：毫秒

    private UpdateNetworkListener networkListener;

    /**
     * The network listener is created here but registered with NetStatusChangeReceiver only after
     * a download succeeds.
     */
    public UpdateDownloader(UpdateBuilder builder) {
        this.updateConfig = builder;
        this.networkListener = new UpdateNetworkListener(this);
    }

    /**
     * 检查更新
     */
    @WorkerThread
    public void checkUpdate(final Context context) {
        // With notifications enabled, no request is made: the notification is cleared through
        // UNKNOWN status before the flag is reset, otherwise updateNotification would return
        // early, and the listener receives the previously stored updateData.
        if (notificationEnabled) {
            notifyStatus(context, Status.UNKNOWN);
            notificationEnabled = false;
            preload = false;
            UpdateBuilder.downloadListener.onResult(true, true, updateData,
                    "",
                    true);
        } else {
            AbstractNapiModule napi = AbstractNapiModule.getInstance();
            List<NameValueUtils.NameValuePair> params = buildParams(updateConfig.params);
            napi.executeMethod(Method.Get,
                    updateConfig.url,
                    updateConfig.headers,
                    params,
                    new StringResponseHandler() {
                        @Override
                        public void onSuccess(@Nullable HttpRequest request, int statusCode, String s) {
                            // Non-200 responses end here without calling the listener, so the
                            // caller gets no result at all.
                            if (statusCode != 200)
                                return;

                            boolean hasNew = false;
                            String message = "";
                            UpdateCheckDataItem responseData;
                            // Malformed JSON is logged and handled like a missing body, which
                            // reports no update.
                            try {
                                responseData = new Gson().fromJson(s, UpdateCheckDataItem.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                responseData = null;
                            }
                            if (responseData != null) {
                                if (responseData.code == 0) {
                                    updateData = responseData.data;
                                    if (updateData != null && updateData.update == 1) {
                                        hasNew = true;
                                        // The display mode may be downgraded when this
                                        // smallVersion was already marked, see resolveDisplayMode.
                                        updateData.displayMode = resolveDisplayMode(context, updateData.smallVersion, updateData.displayMode);
                                        updateConfig.setLatestVersion(updateData.version);
                                    }
                                } else {
                                    message = responseData.message;
                                }
                            }

                            // The second argument tells whether a download is still needed; it is
                            // false when a local file already matches the server digest.
                            if (hasNew){
                                // 本地无有效安装包时需要下载
                                UpdateBuilder.downloadListener.onResult(true,
                                        !checkMd5(updateData.md5),
                                        updateData,
                                        message,
                                        false);
                            }else {
                                UpdateBuilder.downloadListener.onResult(false,
                                        true,
                                        null,
                                        message,
                                        false);
                            }
                        }

                        @Override
                        public void onFailed(@Nullable HttpRequest request, String errType, Throwable error) {
                            // Request failures report no update with an empty message, the same as
                            // a response without an update.
                            UpdateBuilder.downloadListener.onResult(false,
                                    true,
                                    null,
                                    "",
                                    false);
                        }

                        @Override
                        public void onCancel(@Nullable HttpRequest request) {
                        }
                    });
        }
    }

    /**
     * Builds name-value pairs from the extra params, skipping null or empty keys; a null or empty
     * map yields an empty list, never null.
     */
    private List<NameValueUtils.NameValuePair> buildParams(Map<String, String> extra) {
        ArrayList<NameValueUtils.NameValuePair> params = new ArrayList<>();

        if (extra == null || extra.size() == 0) {
            return params;
        }

        for (String key : extra.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            params.add(new NameValueUtils.NameValuePair(key, extra.get(key)));
        }

        return params;
    }

    /**
     * 重新计算更新弹窗展现方式
     */
    private int resolveDisplayMode(Context context, String version, int displayMode) {
        if (context == null || TextUtils.isEmpty(version)) {
            return displayMode;
        }

        // 展现方式为2时不做调整
        if (2 == displayMode) {
            return displayMode;
        }

        // Shares the qk_app_upgrade preferences with markDisplayed, keyed by version string; a
        // true entry means the version was already marked.
        SharedPreferences sp = context.getSharedPreferences("qk_app_upgrade", Context.MODE_MULTI_PROCESS);
        boolean rejected = sp.getBoolean(version, false); // 判断该更新是否已经被标记

        // For a marked version, mode 1 becomes 0 and mode 3 becomes 2; other modes, such as 0,
        // pass through unchanged.
        if (rejected) {
            switch (displayMode) {
                case 1:
                    displayMode = 0;
                    break;
                case 3:
                    displayMode = 2;
                    break;
                default:
                    break;
            }
        }

        return displayMode;
    }

    /**
     * 标记更新为已展现过， 记住操作，不再提示
     */
    public void markDisplayed(Context context, String version) {
        // Stores true under the version key so later checks of that version get the downgraded
        // display mode; apply writes asynchronously.
        if (context == null || TextUtils.isEmpty(version)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("qk_app_upgrade", Context.MODE_MULTI_PROCESS);
        sp.edit().putBoolean(version, true).apply();
    }

    /**
     * 使能更新通知栏
     */
    public void enableNotification(Context context) {
        // Only sets the static flag read by checkUpdate, onDownloadSuccess and updateNotification.
        notificationEnabled = true;
    }

    /**
     * 预加载更新
     */
    public void preloadUpdate(Context context) {
        if (updateData == null) {
            return;
        }

        // 接口返回参数：无文件或需要更新
        List<Integer> preloadNetwork = updateData.preload;
        // Preloads only when no matching local file exists, the server sent a non-empty network
        // list and a connection is available.
        if (!checkMd5(updateData.md5) && shouldPreload(context, preloadNetwork)) {
            int network = NetworkUtil.getNetworkGeneration(context);
            // Maps the network generation to the server's preload code: generation 1 gives 2,
            // generation 4 gives 1, anything else 3; on generation 4 the download starts only if
            // the list contains 1.
            int preload = 3;
            switch (network) {
                case 1:
                    preload = 2;
                    break;
                case 4:
                    preload = 1;
                    break;
            }

            if (preloadNetwork.contains(preload)) {
                startDownload(context, true);
            }
        }
    }

    /**
     * 是否预加载
     */
    private boolean shouldPreload(Context context, List<Integer> preloadNetwork) {
        // True only for a non-null, non-empty list while the network is available.
        return !(preloadNetwork == null || preloadNetwork.size() <= 0 || !NetworkUtil.isNetworkAvailable(context));
    }

    /**
     * 立即下载更新
     */
    public void startDownloadNow(Context context) {
        startDownload(context, false);
    }

    /**
     * 开始下载更新文件
     */
    public boolean startDownload(Context context, boolean isPreload) {
        // This flag later decides in onDownloadSuccess whether the file installs automatically.
        this.preload = isPreload;

        downloadFile(context);

        // Returns true even when downloadFile returned early for missing update data.
        return true;
    }

    /**
     * 校验文件摘要
     *
     * @return 本地文件存在且摘要一致时返回true
     */
    public boolean checkMd5(String fileMd5) {
        // Without any matching file in the update directory, no digest is computed.
        if (!hasLocalFile()) {
            return false;
        }

        String improvedMd5 = Md5Util2.fileMd5(new File(updateConfig.getFilePath()).getAbsolutePath());
        // The server digest arrives encrypted and is decrypted before a case-insensitive
        // comparison; an empty local digest always fails.
        String serverMd5 = AesCipher.decrypt("YOUR_MD5_DECRYPT_KEY", fileMd5);
        if (!TextUtils.isEmpty(improvedMd5) && improvedMd5.equalsIgnoreCase(serverMd5)) {
            AppLogger.debug("file md5 is valid.");
            return true;
        } else {
            AppLogger.debug("file md5 is not valid.");
            return false;
        }
    }

    /**
     * 安装更新
     */
    public boolean install (Context context) {
        // On API 23 and lower, permissions are changed before installing; a failure there is only
        // logged and installation still proceeds.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            try {
                chmodRecursive(new File(updateConfig.getFilePath()));
                AppLogger.debug("chmod success!!!!");
            } catch (Exception e) {
                AppLogger.debug("chmod failed!!!!");
                e.printStackTrace();
            }
        }
        AppUtil.installApk(context, updateConfig.getFilePath());
        // The listener is told right after the file is handed to the installer, and true is
        // returned in every case.
        UpdateBuilder.downloadListener.onInstall();
        return true;
    }

    /**
     * 按路径递归修改文件权限
     */
    private void chmodRecursive(File file) throws IOException{
        // Recursion stops at a null file; each call runs chmod 755 on the path, then repeats for
        // its parent.
        if (file == null) return;
        String cmd = "chmod 755 " + file.getAbsolutePath();
        Process proc = Runtime.getRuntime().exec(cmd);
        try {
            // Waits for the process so its exit value can be logged.
            proc.waitFor();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        AppLogger.debug("proc" + file.getName() + "=> " + ( proc == null ? "" : proc.exitValue()));
        chmodRecursive(file.getParentFile());
    }

    /**
     * 注册网络状态监听
     */
    public void registerNetworkListener() {
        NetStatusChangeReceiver.addListener(networkListener);
    }

    /**
     * 开始下载
     */
    private synchronized void downloadFile(final Context context) {
        // Synchronized so request creation is serialized; without update data or a url nothing
        // starts and no callback fires.
        if (updateData == null || TextUtils.isEmpty(updateData.url)) {
            AppLogger.debug("download url is empty.");
            return;
        }

        File file = new File(updateConfig.getFilePath());
        // The callbacks forward progress, success and failure to the handlers below.
        RequestUtils.Builder builder = new RequestUtils.Builder(updateData.url)
                .breakPoint(true)
                .callback(new DownloadCallback() {
                    @Override
                    public void onProgress(ProgressUpdateEvent progress) {
                        onDownloadProgress(context, progress);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onDownloadSuccess(context);
                    }

                    @Override
                    public void onFailed(APIStatus status) {
                        onDownloadFailed(context, status.throwable);
                    }
                });
        downloadRequest = builder.download(file);
    }

    /**
     * 下载中...
     *
     * @param progress 下载进度
     */
    private void onDownloadProgress(Context context, ProgressUpdateEvent progress) {
        long downloaded = progress.bytes;
        long total = progress.total;
        // Clamps downloaded to total, so 1050 of 1000 bytes becomes 1000, before the listener gets
        // every event.
        downloaded = downloaded > total ? total : downloaded;

        ProgressUpdateEvent e = new ProgressUpdateEvent(downloaded, total);
        UpdateBuilder.downloadListener.onProgress(e);

        // 按间隔刷新通知栏
        if (SystemClock.elapsedRealtime() - lastNotifyTime > notifyIntervalSeconds * 1000) {
            // The first event always refreshes, since lastNotifyTime starts at zero.
            e = new ProgressUpdateEvent(Status.RUNNING, downloaded, total);
            updateNotification(context, e);
            lastNotifyTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * 下载完成回调
     */
    private void onDownloadSuccess(Context context) {
        // Only a file whose digest matches reaches onComplete; it installs when the download was
        // user-started or notifications are on.
        boolean check = checkMd5(updateData.md5);
        if (check) {
            AppLogger.debug("onSuccess: preload = " + preload + ", file: " + updateConfig.getFileName());
            UpdateBuilder.downloadListener.onComplete(updateConfig.getFilePath());
            if (!preload || notificationEnabled) {
                install(context);
            }
        }
        // notifyStatus must run before notificationEnabled is cleared, otherwise
        // updateNotification returns early and the progress notification stays.
        registerNetworkListener();
        preload = false;
        notifyStatus(context, Status.COMPLETED);
        notificationEnabled = false;

        // On a mismatch the file is deleted and onError receives preload and notificationEnabled,
        // both already reset to false above.
        if(!check) {
            try {
                File file = new File(updateConfig.getFilePath());
                if (file != null && file.exists()) {
                    file.delete();
                }
            }catch (Throwable t){
                t.printStackTrace();
            }
            UpdateBuilder.downloadListener.onError(new DownloadFileMd5CheckException(), preload, notificationEnabled);
        }
    }

    /**
     * 下载失败回调
     */
    private void onDownloadFailed(Context context, Throwable throwable) {
        // The flags are reported before preload is reset; notificationEnabled stays set, so
        // CANCELLED status removes the notification.
        UpdateBuilder.downloadListener.onError(throwable, preload, notificationEnabled);
        preload = false;
        notifyStatus(context, Status.CANCELLED);
    }

    private void notifyStatus(Context context, Status status) {
        updateNotification(context, new ProgressUpdateEvent(status));
    }

    /**
     * 更新通知栏
     */
    private void updateNotification(Context context, ProgressUpdateEvent progress) {
        // Every notification path passes through here and is skipped while notifications are
        // disabled.
        if (!notificationEnabled) {
            return;
        }

        notificationConfig.icon = updateConfig.notificationIcon;
        notificationConfig.title = updateConfig.getFileName();
        notificationConfig.file = new File(updateConfig.getFilePath());
        notificationConfig.key = "upgrade_download";

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        UpdateNotifier notifier = new UpdateNotifier();
        notification = notifier.buildNotification(context, notificationConfig, progress);
        if (notification != null) {
            // Only RUNNING posts or refreshes the notification; every other status, such as
            // COMPLETED, CANCELLED or UNKNOWN, cancels the same id.
            if (progress.status == Status.RUNNING) {
                notificationManager.notify(notificationConfig.getNotificationId(), notification);
            } else {
                notificationManager.cancel(notificationConfig.getNotificationId());
            }
        }
    }

    /**
     * 是否已经下载到本地
     */
    private boolean hasLocalFile() {
        // True when any entry in the directory starts with the file name; a missing directory or a
        // failed listing gives false.
        File file = new File(updateConfig.directory);
        if (file.isDirectory()) {
            File[] files = file.listFiles();

            if (files == null) {
                return false;
            }

            for (File f : files) {
                if (f.getName().startsWith(updateConfig.getFileName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
