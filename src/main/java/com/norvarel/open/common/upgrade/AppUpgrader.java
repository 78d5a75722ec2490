/*
 * Checks a server for a newer app build and drives the prompts, download callbacks and status
 * reports around it. checkUpgradeWithParams builds query params and a download folder, configures
 * an UpdateBuilder with a DownloadCallback, and starts checkUpdate; the library then calls back
 * onResult, onProgress, onComplete, onError and onInstall. State shared by every instance lives in
 * static fields: latestItem holds the last update item received, currentTaskId goes back to the
 * server as sTaskId on later checks, pendingTask wraps a non-forced check's builder, and
 * statusListener receives the report maps. Every method other than the constructors first offers
 * its call to sMethodTrampoline and skips its own body, returning the payload, when the returned
 * settings have skipCheck set and async unset.
 */
package com.norvarel.open.common.upgrade;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.open.common.utils.UrlUtils;
import com.norvarel.framework.core.utils.ToastUtils;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.http.napi.util.Preconditions;
import com.norvarel.framework.update.UpdateBuilder;
import com.norvarel.framework.update.basic.UpdateInitializer;
import com.norvarel.framework.update.download.DownloadListener;
import com.norvarel.framework.update.exception.DownloadFileMd5CheckException;
import com.norvarel.framework.update.update.model.UpdateDataItem;
import com.norvarel.open.common.R;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.pop.PopManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AppUpgrader {

    /**
     * Static and shared by all instances; while it is null every method runs its own body.
     */
    public static com.norvarel.qukan.patch.MethodTrampoline sMethodTrampoline;

    private static final String TAG = "a";
    /**
     * Builder of the latest check started on this instance; DownloadCallback reaches it through
     * AppUpgrader.this for markDisplayed, retry and the dialogs it builds.
     */
    private UpdateBuilder updater;
    /**
     * Set in onResult to the chosen item's id and sent as sTaskId by buildQueryParams on later
     * checks; while null or empty no sTaskId is sent.
     */
    private static String currentTaskId;
    /**
     * Receives the maps built in onComplete, onError and onInstall; each report is skipped while
     * this is null.
     */
    private static UpgradeStatusListener statusListener;
    //保存当前的更新版本，用于更新弹框展示
    private static UpdateDataItem latestItem;
    //当前待触发更新的任务
    private static PendingTask pendingTask;

    /**
     * Without a trampoline payload this returns a new AppUpgrader each call, so
     * UpdateInitializer.initialize runs again every time.
     */
    public static AppUpgrader getInstance(Context context) {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5298, null, new Object[]{context}, AppUpgrader.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (AppUpgrader) patchSettings.payload;
            }
        }
        return new AppUpgrader(context);
    }

    public AppUpgrader(Context context) {
        //check not be null
        Preconditions.requireNonNullWithMessage(context, "App upgrade init context is NULL!!!");
        UpdateInitializer.initialize(context);
    }

    /**
     * Uses UpgradeConfig.upgradeUrl with an empty header map and hands the check to the instance
     * getInstance returns, not to this one; force travels on as the manual flag.
     */
    public void checkUpgrade(Activity activity, boolean force, boolean onlyRedPoint) {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5299, this, new Object[]{activity, new Boolean(force), new Boolean(onlyRedPoint)}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        HashMap<String, String> headers = new HashMap<>();
        AppUpgrader.getInstance(activity).checkUpgradeWithParams(activity, UpgradeConfig.upgradeUrl, headers, force, onlyRedPoint);
    }

    public void checkUpgradeWithParams(final Activity activity, String url, HashMap<String, String> headers, final boolean force, boolean onlyRedPoint) {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5300, this, new Object[]{activity, url, headers, new Boolean(force), new Boolean(onlyRedPoint)}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // A null activity or a URL that UrlUtils.isValidUrl rejects ends the check with only a log
        // line, so no builder or callback is created.
        if (activity == null || !UrlUtils.isValidUrl(url)) {
            Log.e(TAG, "checkUpgrade: invalid param activity is null");
            return;
        }
        //activity not be null
        Preconditions.requireNonNullWithMessage(activity, "App upgrade activity is NULL!!!");
        // force is passed as manual, so force true with onlyRedPoint false yields manual "1" and
        // redPoint "0".
        HashMap<String, String> needUploadParams = buildQueryParams(activity, force, onlyRedPoint);
        if (needUploadParams == null) {
            Log.e(TAG, "checkUpgrade: invalid query params");
        }
        File destDir = getDownloadDir(activity);
        if (destDir == null) {
            Log.e(TAG, "checkUpgrade: invalid destDir");
        }

        // The builder holds the application context, while DownloadCallback keeps the activity
        // only weakly along with force as its manual flag.
        updater = new UpdateBuilder(activity.getApplicationContext())
                .setUrl(url)
                .setParams(needUploadParams)
                .setHeaders(headers)
                .setDirectory(destDir.getAbsolutePath())
                .setNotificationIcon(R.drawable.ic_launcher_friendship)
                .setDownloadListener(new DownloadCallback(activity, force));
        // Only non-forced checks replace pendingTask; a forced check leaves the previous one in
        // place.
        if (!force) {
            pendingTask = new PendingTask(updater);
        }
        //开始检测更新
        updater.checkUpdate();
    }

    /**
     * Returns the "upgrade" folder under the app's private files directory; the folder is only
     * named here, not created.
     */
    protected File getDownloadDir(Activity activity) {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(4, 5301, this, new Object[]{activity}, File.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (File) patchSettings.payload;
            }
        }
        return new File(activity.getApplicationContext().getFilesDir(), "upgrade");
    }

    /**
     * The map, though named headers, is what setParams sends with the check; both flags are
     * encoded as "1" or "0", and sTaskId is added only after an earlier result has set
     * currentTaskId.
     */
    protected HashMap<String, String> buildQueryParams(Activity activity, boolean manual, boolean onlyRedPoint) {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(4, 5302, this, new Object[]{activity, new Boolean(manual), new Boolean(onlyRedPoint)}, HashMap.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (HashMap<String, String>) patchSettings.payload;
            }
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("platform", "1");
        headers.put("manual", manual ? "1" : "0");
        headers.put("redPoint", onlyRedPoint ? "1" : "0");
        headers.put("tk", InnoMain.loadInfo(activity.getApplicationContext()));
        headers.put("tuid", InnoMain.loadTuid(activity.getApplicationContext()));
        headers.put("oaid", JFIdentifierManager.getInstance().getOaid());
        headers.put("deviceCode","test");
        if(!TextUtils.isEmpty(currentTaskId)){
            headers.put("sTaskId",currentTaskId);
        }
        return headers;
    }

    /**
     * Any network is allowed unless wifi equals 1, in which case only a network generation of 1
     * passes; with wifi 1 and any other generation the automatic result in onResult stops before
     * showing anything.
     */
    protected boolean isNetworkAllowed(Context context, int wifi) {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(4, 5304, this, new Object[]{context, new Integer(wifi)}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean) patchSettings.payload;
            }
        }
        if (context == null) {
            return false;
        }
        boolean allow = true;
        if (1 == wifi) {
            allow = NetworkUtil.getNetworkGeneration(context) == 1;
        }
        return allow;
    }


    /**
     * Non-static inner class, so it works on the outer instance's updater; popupDialog is the
     * pre-download prompt that also shows progress, confirmDialog the download-failure dialog.
     */
    class DownloadCallback implements DownloadListener {

        public static com.norvarel.qukan.patch.MethodTrampoline sMethodTrampoline;

        /**
         * Held weakly so a pending callback does not keep the activity alive; onResult and onError
         * check isActivityAlive before any UI work.
         */
        private WeakReference<Activity> activityRef;
        /**
         * 手动检测
         */
        private boolean manual;

        /**
         * 下载前的提示弹框
         */
        private UpgradeCheckDialog popupDialog;
        /**
         * 下载失败后弹框显示
         */
        private UpgradeDownloadErrorDialog confirmDialog;

        public DownloadCallback(Activity activity, boolean manual) {
            activityRef = new WeakReference<>(activity);
            this.manual = manual;
        }

        /**
         * Branches in order: a cached result, no update, a null item, then a real item, which is
         * stored, filtered by network for automatic checks, recorded as currentTaskId, possibly
         * shown, and passed to handleDisplayMode.
         */
        @Override
        public void onResult(boolean hasUpdate, boolean noPackage, UpdateDataItem item, String message, boolean fromCache) {
            if (sMethodTrampoline != null) {
                com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5305, this, new Object[]{new Boolean(hasUpdate), new Boolean(noPackage), item, message, new Boolean(fromCache)}, Void.TYPE);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return;
                }
            }
            Activity activity = activityRef.get();
            if (!ActivityUtil.isActivityAlive(activity)) {
                return;
            }
            // A cached result ignores the item argument and rebuilds the prompt from the
            // latestItem of an earlier call, already in downloading state; with no earlier item
            // nothing is shown.
            if (fromCache) {
                if (latestItem != null) {
                    UpdateDataItem data = latestItem;
                    popupDialog = buildDialog(data, activity);
                    popupDialog.setNoPackage(true);
                    popupDialog.setDownloading(true);
                    PopManager.tryShow(activity, popupDialog);
                    handleDisplayMode(data);
                }
                return;
            }
            // Automatic checks stay silent when there is no update; manual ones show the
            // newest-version dialog when the server message is empty and a toast with the message
            // otherwise.
            if (!hasUpdate) {
                if (manual) {
                    if (TextUtils.isEmpty(message)) {
                        PopManager.tryShow(activity, new UpgradeNewestDialog(activity));
                    } else {
                        ToastUtils.showToast(message);
                    }
                }
                return;
            }
            if (item == null) {
                return;
            }
            // 获取到升级数据
            latestItem = item;
            if (!manual && !AppUpgrader.this.isNetworkAllowed(activity.getApplicationContext(), item.wifi)) {
                return;
            }
            // An item id of 37 becomes "37" and is sent as sTaskId on the next check.
            currentTaskId = item.id + "";
            // Manual checks always show the prompt; automatic ones only for displayMode 2 or 3, so
            // displayMode 1 shows no dialog and only posts an upgrade state in handleDisplayMode.
            if (manual || item.displayMode == 2 || item.displayMode == 3) {
                popupDialog = buildDialog(item, activity);
                popupDialog.setNoPackage(noPackage);
                PopManager.tryShow(activity, popupDialog);
            }
            handleDisplayMode(item);
        }

        //处理升级结果展示模式
        private void handleDisplayMode(UpdateDataItem item) {
            if (sMethodTrampoline != null) {
                com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(2, 5306, this, new Object[]{item}, Void.TYPE);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return;
                }
            }
            if (!manual && (item.displayMode == 1 || item.displayMode == 3)) {
                UpgradeEventPoster.postUpgradeState(true);
                if (pendingTask != null) {
                    pendingTask.setTaskId(item.smallVersion);
                }
            } else {
                if (manual) {
                    // Only manual checks call markDisplayed here, with the item's smallVersion.
                    updater.markDisplayed(item.smallVersion);
                }
                UpgradeEventPoster.postUpgradeState(false);
                if (pendingTask != null) {
                    pendingTask.setTaskId("");
                }
            }
        }


        @NonNull
        private UpgradeCheckDialog buildDialog(UpdateDataItem item, Activity activity) {
            if (sMethodTrampoline != null) {
                com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(2, 5307, this, new Object[]{item, activity}, UpgradeCheckDialog.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (UpgradeCheckDialog) patchSettings.payload;
                }
            }
            UpgradeCheckDialog dialog = new UpgradeCheckDialog(activity, updater, manual, latestItem.id);
            dialog.setTitleText(item.title);
            dialog.setPkgInfo(item.size, item.version);
            dialog.setDesc(item.desc);
            dialog.setForced(item.force == 1);
            dialog.setMode(65538);
            return dialog;
        }

        /**
         * A forced update keeps the prompt open with downloading turned off, while any other
         * prompt is dismissed; the report then carries channel "download", status 1 for manual or
         * 0 for automatic, and latestItem.id.
         */
        @Override
        public void onComplete(String file) {
            if (sMethodTrampoline != null) {
                com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5308, this, new Object[]{file}, Void.TYPE);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return;
                }
            }

            boolean isForce = latestItem != null && latestItem.force == 1;
            if (popupDialog != null) {
                if (!isForce) {
                    popupDialog.dismiss();
                } else {
                    popupDialog.setNoPackage(false);
                    popupDialog.setDownloading(false);
                }
            }

            Map<String, Object> map = new HashMap<>();
            map.put("channel", "download");
            map.put("status", manual ? 1 : 0);
            map.put("selectedId", latestItem.id);
            if (statusListener != null) {
                statusListener.reportDownloadDone(map);
            }
        }

        /**
         * The error report is sent before any activity check, so it goes out even when the
         * activity is gone; the error dialog then needs a live activity, a preload error with
         * notifications off stays silent, and an already showing error dialog is not stacked.
         */
        @Override
        public void onError(Throwable error, boolean preload, boolean notificationEnabled) {
            if (sMethodTrampoline != null) {
                com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5309, this, new Object[]{error, new Boolean(preload), new Boolean(notificationEnabled)}, Void.TYPE);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return;
                }
            }

            Map<String, Object> map = new HashMap<>();
            map.put("channel", "download");
            map.put("status", manual ? 1 : 0);
            map.put("selectedId", latestItem.id);
            String msg = error == null ? "" : error.getMessage();
            // instanceof is false for null, so a null error is reported with type "download" and
            // an empty message.
            if (error != null && error instanceof DownloadFileMd5CheckException) {
                map.put("type", "md5");
            } else {
                map.put("type", "download");
            }
            if (statusListener != null) {
                statusListener.reportDownloadError(map);
            }
            Activity activity = activityRef.get();
            if (!ActivityUtil.isActivityAlive(activity)) {
                return;
            }

            // A preload error shows no dialog unless the notification is enabled.
            if (preload && !notificationEnabled) {
                return;
            }
            //防止重复提示弹窗
            if (confirmDialog != null && confirmDialog.isShowing()) {
                return;
            }
            //如果出错，弹窗提示
            confirmDialog = new UpgradeDownloadErrorDialog(activity, new UpgradeDownloadErrorDialog.RetryListener() {
                public static com.norvarel.qukan.patch.MethodTrampoline sMethodTrampoline;

                @Override
                public void onRetry() {
                    if (sMethodTrampoline != null) {
                        com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5312, this, new Object[]{}, Void.TYPE);
                        if (patchSettings.skipCheck && !patchSettings.async) {
                            return;
                        }
                    }
                    if (popupDialog != null && !popupDialog.isShowing()) {
                        updater.retry();
                        popupDialog = (UpgradeCheckDialog) popupDialog.bindContext(activity);
                        popupDialog.setMode(1048577);
                        popupDialog.setDownloading(true);
                        PopManager.tryShow(activity, popupDialog);
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            confirmDialog.cancel();
                        }
                    }
                }
            });
            if (latestItem != null) {
                // A forced update locks the error dialog.
                confirmDialog.setLocked(latestItem.force == 1);
            }
            PopManager.tryShow(activity, confirmDialog);
            // Cancelling the prompt here leaves it hidden, which is what lets onRetry's isShowing
            // check pass.
            if (popupDialog != null && popupDialog.isShowing()) {
                popupDialog.cancel();
            }
        }

        @Override
        public void onProgress(ProgressUpdateEvent event) {
            if (sMethodTrampoline != null) {
                com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5310, this, new Object[]{event}, Void.TYPE);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return;
                }
            }
            if (popupDialog != null) {
                popupDialog.setProgress(event.bytes, event.total);
            }
        }

        @Override
        public void onInstall() {
            if (sMethodTrampoline != null) {
                com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5311, this, new Object[]{}, Void.TYPE);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return;
                }
            }
            Map<String, Object> map = new HashMap<>();
            map.put("channel", "install");
            map.put("status", manual ? 1 : 0);
            // onInstall reports under the "install" channel and also needs latestItem to be set.
            map.put("selectedId", latestItem.id);
            if (statusListener != null) {
                statusListener.reportInstall(map);
            }
        }
    }

    /**
     * Each map carries channel, status (1 manual, 0 automatic) and selectedId; download errors add
     * type "md5" or "download".
     */
    public interface UpgradeStatusListener {
        void reportInstall(Map<String, Object> params);

        void reportDownloadDone(Map<String, Object> params);

        void reportDownloadError(Map<String, Object> params);
    }


    /**
     * Pairs a builder with the taskId that handleDisplayMode writes.
     */
    private class PendingTask {

        public static com.norvarel.qukan.patch.MethodTrampoline sMethodTrampoline;

        private String taskId;
        private UpdateBuilder updater;

        public PendingTask(UpdateBuilder updater) {
            this.updater = updater;
        }

        public void setTaskId(String taskId) {
            if (sMethodTrampoline != null) {
                com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5313, this, new Object[]{taskId}, Void.TYPE);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return;
                }
            }
            this.taskId = taskId;
        }
    }

}
