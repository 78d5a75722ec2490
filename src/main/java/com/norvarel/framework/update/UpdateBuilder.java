/*
 * Collects settings for an app update (URL, headers, params, target directory and file name,
 * notification options) and hands the actual work to one UpdateDownloader built around this
 * builder. Setters only store values. checkUpdate fills in a default directory, file name and
 * listener before delegating, so it has to run before the actions and path methods that depend on
 * them. The other action methods pass the stored context straight to the controller. The download
 * listener is a static field, so every builder in the process shares it.
 */
package com.norvarel.framework.update;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.update.basic.BaseUpdate;
import com.norvarel.framework.update.download.DownloadListener;
import com.norvarel.framework.update.download.DownloadListenerImpl;
import com.norvarel.framework.update.update.UpdateDownloader;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;
import java.util.Map;

/**
 * 更新构建器
 */
public class UpdateBuilder extends BaseUpdate {public static MethodTrampoline sMethodTrampoline;

    /**
     * Empty means the app's internal files directory, which checkUpdate fills in.
     */
    public String directory;
    /**
     * Empty means "upgrade.apk", which checkUpdate fills in; getFileName joins it with
     * fileNamePrefix.
     */
    public String fileName;
    public String fileNamePrefix;
    public String url;
    public int notificationIcon;
    public String latestVersion;

    public boolean showNotification = true;

    public Map<String, String> headers;
    public Map<String, String> params;

    /**
     * Static: setting it on any builder replaces it for all of them, and checkUpdate creates its
     * default DownloadListenerImpl only while none is set.
     */
    public static DownloadListener downloadListener;

    public Context context;

    private UpdateDownloader controller;

    /**
     * Throws IllegalArgumentException at once on a null context, rather than failing later in
     * checkUpdate.
     */
    public UpdateBuilder(Context context) {
        requireContext(context);
        this.context = context;
        // One controller per builder, given this builder; every action method below delegates to
        // it.
        controller = new UpdateDownloader(this);
    }

    public UpdateBuilder setUrl(String url) {
// When sMethodTrampoline is set and its result has skipCheck without async, the setter returns
// that result's payload as the builder and leaves url unchanged. The same check opens every method
// here except the constructor and setLatestVersion.
if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(1, 2747, this, new Object[]{url}, UpdateBuilder.class); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return ((UpdateBuilder) spaf_satchel.payload);} }  this.url = url;
        return this;
    }

    public UpdateBuilder setHeaders(Map<String, String> headers) {
if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(1, 2748, this, new Object[]{headers}, UpdateBuilder.class); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return ((UpdateBuilder) spaf_satchel.payload);} }  this.headers = headers;
        return this;
    }

    public UpdateBuilder setParams(Map<String, String> params) {
if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(1, 2749, this, new Object[]{params}, UpdateBuilder.class); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return ((UpdateBuilder) spaf_satchel.payload);} }  this.params = params;
        return this;
    }


    public UpdateBuilder setDirectory(String directory) {
if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(1, 2751, this, new Object[]{directory}, UpdateBuilder.class); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return ((UpdateBuilder) spaf_satchel.payload);} }  this.directory = directory;
        return this;
    }

    /**
     * Returns void, unlike the chained setters, so it cannot be used inside a builder chain.
     */
    public void setFileNamePrefix(String fileNamePrefix) {
if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(1, 2753, this, new Object[]{fileNamePrefix}, Void.TYPE); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return;} }  this.fileNamePrefix = fileNamePrefix;
    }

    public String getFileName() {
// Adds an underscore only when a prefix is present. Prefix "app" with fileName "upgrade.apk" gives
// "app_upgrade.apk", while a null or empty prefix gives just "upgrade.apk".
if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(1, 2754, this, new Object[]{}, String.class); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return ((String) spaf_satchel.payload);} }  return (TextUtils.isEmpty(fileNamePrefix) ? "" : fileNamePrefix + "_") + fileName;
    }


    /**
     * Joins directory and getFileName with the platform separator. For example, "/x/files" and
     * "app_upgrade.apk" give "/x/files/app_upgrade.apk".
     */
    public String getFilePath() {
// Returns "null" path segments if called before checkUpdate has filled in the defaults.
if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(1, 2755, this, new Object[]{}, String.class); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return ((String) spaf_satchel.payload);} }  return directory + File.separator + getFileName();
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public UpdateBuilder setNotificationIcon(int notificationIcon) {
if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(1, 2756, this, new Object[]{new Integer(notificationIcon)}, UpdateBuilder.class); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return ((UpdateBuilder) spaf_satchel.payload);} }  this.notificationIcon = notificationIcon;
        return this;
    }

    public UpdateBuilder setDownloadListener(DownloadListener downloadListener) {
if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(1, 2757, this, new Object[]{downloadListener}, UpdateBuilder.class); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return ((UpdateBuilder) spaf_satchel.payload);} }  UpdateBuilder.downloadListener = downloadListener;
        return this;
    }

    public void checkUpdate() {
if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(1, 2758, this, new Object[]{}, Void.TYPE); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return;} }
        // Defaults are written into the fields, so getFilePath and later actions keep seeing them
        // after this call.
        if (TextUtils.isEmpty(directory)) {
            directory = context.getFilesDir().getAbsolutePath();
        }

        if (TextUtils.isEmpty(fileName)) {
            this.fileName = "upgrade.apk";
        }

        if (null == downloadListener) {
            downloadListener = new DownloadListenerImpl();
        }

        // The controller runs only after the defaults above are in place.
        controller.checkUpdate(context);
    }

    public void startDownload() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2759, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Delegates with false as the second argument; retry calls startDownloadNow instead.
        controller.startDownload(context, false);
    }
    public void preload() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2761, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        controller.preloadUpdate(context);
    }


    public void enableNotification() {
if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(1, 2762, this, new Object[]{}, Void.TYPE); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return;} }  controller.enableNotification(context);
    }

    public void retry() {
if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(1, 2763, this, new Object[]{}, Void.TYPE); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return;} }  controller.startDownloadNow(context);
    }

    public void install() {
if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(1, 2764, this, new Object[]{}, Void.TYPE); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return;} }  controller.install(context);
    }

    public void markDisplayed(String version) {
if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(1, 2765, this, new Object[]{version}, Void.TYPE); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return;} }  controller.markDisplayed(context, version);
    }

    private void requireContext(Context context) {
if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(2, 2766, this, new Object[]{context}, Void.TYPE); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return;} }  if (null == context) {
            throw new IllegalArgumentException("context can't be null");
        }
    }
}
