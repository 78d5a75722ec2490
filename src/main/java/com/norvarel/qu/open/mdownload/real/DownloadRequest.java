/*
 * Describes one download job by URL, destination path and a mark that keys its entry in
 * QDownloadStatusManager. The job is validated and handed to DownloadHub. callAsync wraps the
 * caller's callback in a DecoratedDownloadCallback. That wrapper reports each event to the status
 * manager first, then to every attached user callback, and drives the optional progress dialog and
 * notification. The with* options are read when callAsync builds the wrapper, so they must be set
 * before callAsync. pause and resume check the recorded status before asking DownloadHub to act.
 */
package com.norvarel.qu.open.mdownload.real;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.qu.open.mdownload.R;
import com.norvarel.qu.open.mdownload.exceptions.InvalidDownloadException;
import com.norvarel.qu.open.mdownload.notification.QNotificationHelper;
import com.norvarel.qu.open.mdownload.real.internal.DownloadHub;
import com.norvarel.qu.open.mdownload.real.internal.FirePoint;
import com.norvarel.qu.open.mdownload.status.IStatusCallback;
import com.norvarel.qu.open.mdownload.status.QDownloadStatusManager;
import com.norvarel.qu.open.mdownload.status.TaskStatus;
import com.norvarel.qu.open.mdownload.tools.QDownUtil;
import com.norvarel.qu.open.mdownload.tools.StringUtils;
import com.norvarel.qu.open.mdownload.view.DownloadDialog;
import com.norvarel.qu.open.mdownload.view.IDownloadDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest implements IDownloadRequest {
    public String downloadUrl;
    private String destFilePath;
    /**
     * Key under which the status manager stores and looks up this job's TaskStatus.
     */
    private String mark;
    private boolean needNotification;
    /**
     * Filled in by the wrapper only when a notification was requested.
     */
    private String noficationFileName;
    private int noficationId;
    /**
     * Set by each callAsync so that addUserCallback can attach more listeners to the running job.
     */
    private DecoratedDownloadCallback callback;

    private IDownloadDialog downloadDialog;


    /**
     * Nothing is checked here; checkValidate runs later, in callAsync or callSync.
     */
    public DownloadRequest(String downloadUrl, String destFilePath, String mark) {
        this.downloadUrl = downloadUrl;
        this.destFilePath = destFilePath;
        this.mark = mark;
    }

    @Deprecated
    public void addUserCallback(IDownCallback callback, DownloadRequest request) {
        // Does nothing when no decorated callback has been attached to this request yet; callAsync
        // builds its own wrapper and stores it in this field. The joining request's own wrapper
        // reports its status, so this wrapper keeps reporting under this request's mark.
        if (null != this.callback) {
            this.callback.addCallback(callback);
        }
    }

    @Override
    public String callAsync(IDownCallback callback) {
        // Building the wrapper also assigns the notification id and posts the dialog's show.
        DecoratedDownloadCallback decoratedCallback = new DecoratedDownloadCallback(callback, this);
        this.callback = decoratedCallback;
        try {
            checkValidate();
            DownloadHub.enqueueNewRequest(this, decoratedCallback);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from validation or enqueueing is printed and reported as an empty
            // string instead of the mark.
            return "";
        }
        return mark;
    }

    @Deprecated
    @Override
    public DownResult callSync() throws Throwable {
        checkValidate();
        // No callback wrapper is passed, so no dialog, notification or status callbacks are
        // driven, and exceptions reach the caller.
        return DownloadHub.execute(this, null);
    }

    @Override
    public synchronized TaskStatus getStatus() {
        return QDownloadStatusManager.getInstance().getTaskStatus(getMark());
    }

    // status 1003: downloading, 1004: paused
    public synchronized boolean pause() {
        TaskStatus taskStatus = QDownloadStatusManager.getInstance().getTaskStatus(getMark());
        if (taskStatus != null) {
            if (taskStatus.getStatus() == TaskStatus.DOWNLOADING) {
                // The stored status changes only when DownloadHub reports that the pause worked,
                // so a failed attempt leaves it at DOWNLOADING.
                boolean result = DownloadHub.tryPause(this);
                if (result) {
                    taskStatus.status = TaskStatus.PAUSED;
                }
                return result;
            }
        }
        return false;
    }

    /**
     * Mirrors pause: acts only from PAUSED and sets DOWNLOADING only when DownloadHub.tryResume
     * succeeds.
     */
    public synchronized boolean resume() {
        TaskStatus taskStatus = QDownloadStatusManager.getInstance().getTaskStatus(getMark());
        if (taskStatus != null) {
            if (taskStatus.getStatus() == TaskStatus.PAUSED) {
                boolean result = DownloadHub.tryResume(this);
                if (result) {
                    taskStatus.status = TaskStatus.DOWNLOADING;
                }
                return result;
            }
        }
        return false;
    }

    public String getMark() {
        return mark;
    }

    public String getDestFilePath() {
        return destFilePath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Only sets a flag; it has effect only if called before callAsync, which reads it.
     */
    public IDownloadRequest withDefaultNotification() {
        needNotification = true;
        return this;
    }

    public IDownloadRequest withDefaultDialog(Activity activity) {
        // Replaces any dialog set earlier; like the other options, it has no effect once callAsync
        // has run.
        this.downloadDialog = new DownloadDialog(activity);
        return this;
    }

    public IDownloadRequest withDialog(IDownloadDialog downloadDialog) {
        this.downloadDialog = downloadDialog;
        return this;
    }

    private void checkValidate() throws InvalidDownloadException {
        if (!valid()) {
            throw new InvalidDownloadException("invalid download request with url->" + downloadUrl +
                " path->" + destFilePath + " mark->" + mark);
        }
    }

    private boolean valid() {
        // All three parts must be present: a URL that passes validUrl and a non-empty path and
        // mark.
        return validUrl(downloadUrl) && !StringUtils.isEmpty(destFilePath) && !StringUtils.isEmpty(mark);
    }

    private boolean validUrl(String downloadUrl) {
        if (StringUtils.isEmpty(downloadUrl)) {
            return false;
        }

        try {
            // Only an exception thrown here counts as invalid; the parsed result is discarded.
            Uri.parse(downloadUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    static class DecoratedDownloadCallback implements IDownCallback {

        /**
         * Static, so the counter is shared by every request, and each notification id it hands out
         * is distinct.
         */
        private static AtomicInteger notificationAddon = new AtomicInteger(0);

        /**
         * Synchronized list so that addCallback can run during dispatch; each loop below also
         * holds the list's lock while iterating, as Collections.synchronizedList requires.
         */
        final List<IDownCallback> userCallbacks = Collections.synchronizedList(new ArrayList<>());
        DownloadRequest request;

        IStatusCallback statusCallback;

        public DecoratedDownloadCallback(IDownCallback firstCallback, DownloadRequest downloadRequest) {
            userCallbacks.add(firstCallback);
            request = downloadRequest;
            // Events reach the status manager before any user callback, so the stored status is
            // already updated when the listeners run.
            statusCallback = QDownloadStatusManager.getInstance();

            tryShowNotification(downloadRequest);
            tryShowDialog(downloadRequest.downloadDialog);
        }

        private void tryShowNotification(DownloadRequest request) {
            String destFilePath = request.destFilePath;

            if (request.needNotification && !TextUtils.isEmpty(destFilePath)) {
                int index = destFilePath.lastIndexOf("/");

                // Keeps the text after the last slash: "/sdcard/a/b.apk" gives "/b.apk", which
                // becomes "b.apk" once the slash is removed; a path without a slash stays whole.
                request.noficationFileName = destFilePath.substring(index < 0 ? 0 : index);
                request.noficationFileName = request.noficationFileName.replace("/", "");

                // The resource id plus the counter, e.g. id, id+1, id+2 for three notifying
                // requests.
                request.noficationId = R.id.qdown_notification_id + notificationAddon.getAndIncrement();
            }
        }

        @Override
        public void onStart(String filePath) {
            statusCallback.onStart(request, filePath);
            synchronized (userCallbacks) {
                for (IDownCallback callback : userCallbacks) {
                    // Null entries are skipped, since callAsync or addCallback may have stored a
                    // null.
                    if (callback != null) {
                        callback.onStart(filePath);
                    }
                }
            }
        }

        @Override
        public void onProgress(long current, long total) {
            statusCallback.onProgress(request.getMark(), current, total);

            // Computed in double to avoid integer truncation before scaling: current 512 of total
            // 2048 gives 0.25 * 100 = 25.
            final int percent = (int) ((double) current / total * 100);
            tryUpdateDialogProgress(request.downloadDialog, percent);
            tryUpdateNotificationProgress(request, percent);

            synchronized (userCallbacks) {
                for (IDownCallback callback : userCallbacks) {
                    if (callback != null) {
                        callback.onProgress(current, total);
                    }
                }
            }
        }

        private void tryUpdateNotificationProgress(DownloadRequest request, int percent) {
            if (request.needNotification) {
                WeakReference<Context> contextRef = QDown.sContextRef;
                if (contextRef == null || contextRef.get() == null) {
                    return;
                }
                // The dialog takes precedence. Notification progress appears only while no dialog
                // is set (for example, after the dismiss listener clears it) and only while
                // QDownUtil.isWifi returns true.
                if (request.downloadDialog == null && QDownUtil.isWifi(contextRef.get())) {
                    QNotificationHelper.updateNotificationProgress(contextRef.get(),
                        request.noficationFileName, percent, request.noficationId);
                }
            }
        }

        @Override
        public void onFailed(Throwable error) {
            statusCallback.onFailed(request.getMark(), error);
            // The dismissal is posted to the UI thread, so it may run after the user callbacks
            // below.
            tryDismissDialog(request.downloadDialog);
            synchronized (userCallbacks) {
                for (IDownCallback callback : userCallbacks) {
                    if (callback != null) {
                        callback.onFailed(error);
                    }
                }
            }
        }

        @Override
        public void onSuccess(String filePath) {
            statusCallback.onSuccess(request.getMark(), filePath);
            tryDismissDialog(request.downloadDialog);
            synchronized (userCallbacks) {
                for (IDownCallback callback : userCallbacks) {
                    if (callback != null) {
                        callback.onSuccess(filePath);
                    }
                }
            }
        }

        private void tryShowDialog(final IDownloadDialog downloadDialog) {
            if (null != downloadDialog) {
                // Clearing the request's dialog field on dismiss makes later progress updates skip
                // the dialog and lets notification updates take over.
                downloadDialog.registerDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (request.downloadDialog != null) {
                            request.downloadDialog.dismiss();
                            request.downloadDialog = null;
                        }
                    }
                });
                FirePoint.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // canShow is checked on the UI thread, when the post actually runs, not
                        // when the request was set up.
                        if (downloadDialog.canShow()) {
                            downloadDialog.show();
                        }
                    }
                });
            }
        }

        private void tryUpdateDialogProgress(final IDownloadDialog downloadDialog, final int progress) {
            if (null != downloadDialog) {
                FirePoint.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the runnable because the dialog may have been
                        // dismissed between posting and running.
                        if (null != downloadDialog && downloadDialog.isShowing()) {
                            downloadDialog.setProgress(progress);
                        }
                    }
                });
            }
        }

        private void tryDismissDialog(final IDownloadDialog downloadDialog) {
            if (null != downloadDialog) {
                FirePoint.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != downloadDialog && downloadDialog.isShowing()) {
                            downloadDialog.dismiss();
                        }
                    }
                });
            }
        }

        public void addCallback(IDownCallback callback) {
            // No null check here; null entries are skipped at dispatch instead.
            userCallbacks.add(callback);
        }
    }
}
