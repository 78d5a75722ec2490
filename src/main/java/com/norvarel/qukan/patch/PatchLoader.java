package com.norvarel.qukan.patch;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.qukan.patch.bean.PatchBundle;
import com.norvarel.qukan.patch.bean.PatchItem;
import com.norvarel.qukan.patch.install.instant.InstantPatchInstaller;
import com.norvarel.qukan.patch.install.multidex.InstallFailedException;
import com.norvarel.qukan.patch.install.multidex.MultiDexPatchInstaller;
import com.norvarel.qukan.patch.install.multidex.PatchInstaller;
import com.norvarel.qukan.patch.patchresolver.PatchResolver;
import com.norvarel.qukan.patch.patchresolver.PatchResolverException;
import com.norvarel.qukan.patch.patchresolver.RemotePartialPatchResolver;
import com.norvarel.qukan.patch.patchresolver.RemotePatchResolver;
import com.norvarel.qukan.patch.utils.FileDeleteHook;
import com.norvarel.qukan.patch.utils.FileUtils;
import com.norvarel.qukan.patch.utils.HashUtils;
import com.norvarel.qukan.patch.utils.PatchUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Main Entry for AndPatch
 */
public class PatchLoader {

    /**
     * Set once in the constructor; any process whose name differs from the package name is treated
     * as a secondary process.
     */
    private final int versionCode;
    private final String versionName;
    private final String patchName;
    private final Application application;
    private final File cacheDir;
    private final boolean mainProcess;
    private final PatchLoaderConfig config;
    private final String patchUrl;
    /**
     * Keyed by patch name. It only changes inside synchronized startup, but it is read via
     * snapshotVersions and the reporters.
     */
    private final Map<String, InstalledPatch> installedPatches = new ConcurrentHashMap<>();
    /**
     * Query parameters sent with every remote patch fetch.
     */
    private Map<String, String> requestParams;

    /**
     * The mainProcess argument is a process name, not a flag. It is kept as patchName, names the
     * per-process workspace, and is compared with the package name to set the mainProcess flag.
     */
    public PatchLoader(Application app, PatchLoaderConfig config, String mainProcess, String appV, int appCode,
                        String patchUrl, Map<String, String> params) throws IOException {
        this.application = app;
        this.versionCode = appCode;
        this.versionName = appV;
        this.patchName = mainProcess;
        this.config = config;
        this.patchUrl = patchUrl;
        this.requestParams = params;
        // Only the process whose name exactly equals the package name fetches remote patches and
        // writes the shared record.
        this.mainProcess = PatchUtils.isSameString(mainProcess, application.getPackageName());
        // An IOException from creating the workspace propagates out of the constructor, so no
        // loader is returned without a workspace.
        this.cacheDir = createCacheDir();
    }

    /**
     * The workspace path is repo/hash(fingerprint/sdk/versionName/apkMtime)/processDir. An OS
     * update, a new version name or a reinstalled APK gives a new hash, so older extracted patches
     * are never reused against a different base.
     */
    private File createCacheDir() throws IOException {
        // getDir creates the app-private directory when it does not exist.
        File repo = application.getDir("andpatch", Context.MODE_PRIVATE);
        FileUtils.ensureDirectory(repo);

        File apkFile = new File(application.getApplicationInfo().sourceDir);

        // lastModified returns 0 when the file cannot be read, and that still gives a stable hash.
        long lastModify = apkFile.lastModified();
        // For example, "fp/29/1.2.0/1690000000000" is hashed into one directory name. Changing any
        // one field moves every cached patch.
        String token = Build.FINGERPRINT + "/" + Build.VERSION.SDK_INT + "/" + versionName + "/" + lastModify;
        // The token itself contains slashes, so it is hashed into a single directory name instead
        // of being used as a path.
        token = HashUtils.md5(token);
        File apkHash = new File(repo, token);
        FileUtils.ensureDirectory(apkHash);

        // Only letters and digits of the process name are kept, so a name containing ':' still
        // yields a single directory. Two process names that differ only in other characters share
        // one workspace.
        File patchWorkSpace = new File(apkHash, PatchUtils.keepAlphanumeric(patchName));
        FileUtils.ensureDirectory(patchWorkSpace);
        return patchWorkSpace;
    }

    /**
     * Returns the bundle persisted by the main process, or null when nothing is stored, the JSON
     * fails to parse, the bundle has no items or its versions do not match.
     */
    private PatchBundle loadLocalPatch() {
        // MODE_MULTI_PROCESS lets secondary processes see what the main process wrote. It is the
        // only way they learn the bundle, because they never fetch.
        SharedPreferences sp = application.getSharedPreferences("andpatch", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        // The empty default makes a missing key and a stored empty string behave the same way.
        String patchBatchJson = sp.getString("sync_patch", "");
        if (TextUtils.isEmpty(patchBatchJson)) {
            PatchLogger.debug("AndPatch", "No any patch found!");
            return null;
        }

        PatchBundle patchBundle;
        try {
            JSONObject json = new JSONObject(patchBatchJson);
            // Any throwable during parsing, not only JSONException, yields null, so a corrupt
            // record does not stop startup.
            patchBundle = new PatchBundle(json);
        } catch (Throwable ex) {
            ThrowableExtension.printStackTrace(ex);
            return null;
        }

        // Each version check only applies when its config flag is on. With sync allowed, the name
        // must match ignoring case. With rollback allowed, the code must match exactly. An empty
        // bundle is rejected either way.
        if ((config.isSyncAllowed() && !patchBundle.applyVersionName.equalsIgnoreCase(versionName))
                || (config.isRollbackAllowed() && patchBundle.applyVersionCode != versionCode)
                || patchBundle.itemCount() <= 0) {
            PatchLogger.debug("AndPatch", "applyVersionName " + patchBundle.applyVersionName + " not apply to app " + versionName);
            return null;
        }
        return patchBundle;
    }

    /**
     * 只允许主进程进行同步数据
     */
    private void savePatchInfo(PatchBundle patches) {
        // The main process is the single writer of the shared record. Other processes return here
        // without changing it.
        if (!mainProcess) {
            PatchLogger.warn("AndPatch", "writePatchBatchToCache only running  on main process!");
            return;
        }
        SharedPreferences sp = application.getSharedPreferences("andpatch", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        if (patches == null) {
            // Null means no patches apply, so the key is removed. Readers then see an empty string
            // and load nothing.
            sp.edit().remove("sync_patch").apply();
        } else {
            // An empty string stored here reads back as no record in loadLocalPatch.
            sp.edit().putString("sync_patch", patches.toJsonOrEmpty()).apply();
        }
    }

    /**
     * Throws IOException on a network failure, a non-zero server code or unparseable JSON. Returns
     * null when the response parses but has no data list. Callers must handle both outcomes.
     */
    private PatchBundle fetchRemotePatch() throws IOException {
        if (!mainProcess) {
            // Only the main process fetches. startup turns this exception into its own
            // IOException.
            throw new IOException("Not support running on current process!");
        }

        String json;
        try {
            json = FileUtils.httpGet(patchUrl, requestParams);
        } catch (Throwable throwable) {
            // 网络异常
            ThrowableExtension.printStackTrace(throwable);
            PatchLogger.info("AndPatch", "Download patch info Failed!!!");
            // true marks a network failure, and -1 stands in for the missing server code. The
            // server-error path passes false together with the real code.
            PatchReporter.reportSyncFailure(true, -1);
            throw new IOException(throwable);
        }

        JSONArray dataList;
        JSONObject data;
        try {
            data = new JSONObject(json);
            // getInt throws JSONException when code is missing or not numeric, so that case is
            // also treated as a parse failure.
            int code = data.getInt("code");
            // A non-zero code is reported as a server failure and is then handled in the same
            // catch as malformed JSON.
            if (code != 0) {
                // 服务端异常
                PatchReporter.reportSyncFailure(false, code);
                throw new JSONException("code is " + code);
            }
        } catch (JSONException exception) {
            // 通常是由于服务器故障导致
            ThrowableExtension.printStackTrace(exception);
            PatchLogger.info("AndPatch", "Parse to Json Failed!, No any patch! Well Done! :>");
            throw new IOException("Parse to Json Failed! Network Error or Server Error!!!");
        }

        // Reached only when the envelope parsed with code 0, so a sync success is recorded even if
        // the data list later turns out to be empty.
        PatchReporter.reportSyncSuccess();

        try {
            JSONObject root = data.getJSONObject("data");
            // The item list sits under data.data. If either level is missing, or the list is
            // empty, the JSONException is caught and the method returns null.
            dataList = root.getJSONArray("data");
            if (dataList == null || dataList.length() <= 0) {
                throw new JSONException("Not a stander format!");
            }
            // convert to PatchItem
            PatchBundle batch = new PatchBundle(versionName, versionCode);
            for (int i = 0; i < dataList.length(); i++) {
                // An entry that is not a JSON object throws here, and the whole fetch returns
                // null, not just that item.
                PatchItem patchItem = new PatchItem(dataList.getJSONObject(i));
                batch.items.add(patchItem);
            }
            return batch;
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    /**
     * Resolves and installs one item and returns it with timing. Returns null only when a partial
     * resolver fails to resolve. Other failures are reported and rethrown.
     */
    private static InstalledPatch installPatch(PatchLoader manager, PatchItem item, boolean isStartup) throws PatchResolverException, InstallFailedException, StartupException {
        PatchResolver resolver = null;
        PatchInstaller installer = null;
        PatchInfo info = null;
        // Importance is sampled before and after the work, so reports show whether the process
        // changed state during install.
        int preImportance = getProcessImportance(manager.application);

        try {
            long t1 = elapsedTime();
            long u1 = SystemClock.uptimeMillis();
            // A forced item, or any call made after startup, uses the full remote resolver. Only
            // non-forced items at startup use the partial resolver.
            if (item.force || !isStartup) {
                resolver = new RemotePatchResolver(manager.application, manager.versionName,
                        manager.patchName, item, manager.cacheDir);
            } else {
                resolver = new RemotePartialPatchResolver(manager.application, manager.versionName,
                        manager.patchName, item, manager.cacheDir);
            }

            // A null result becomes a resolver failure, so it takes the same delete-or-silent path
            // below.
            info = resolver.resolve(manager.config);
            if (info == null) {
                throw new PatchResolverException("Cannot resolve patch from PatchResolver " + resolver);
            }

            // Guards against a resolved payload for a different patch. Installing it under
            // item.name would leave installedPatches keyed wrongly.
            if (!PatchUtils.isSameString(info.getName(), item.name)) {
                throw new PatchResolverException("Cannot install patch, name mismatch" + info.getName() + " " + item.name);
            }

            long t2 = elapsedTime();
            long u2 = SystemClock.uptimeMillis();

            // 执行安装patch的逻辑
            if (info.getType() == 1) {
                installer = new MultiDexPatchInstaller();
            } else {
                installer = new InstantPatchInstaller();
            }
            installer.install(manager.application, info);

            // The resolved info is saved only after install succeeds, so a failed install leaves
            // nothing recorded as resolved.
            resolver.save(info);
            long t3 = elapsedTime();
            long u3 = SystemClock.uptimeMillis();
            InstalledPatch installed = new InstalledPatch(info, resolver, installer);
            // elapsedRealtime includes deep sleep and uptimeMillis excludes it. Both durations are
            // kept so the reports can tell them apart.
            installed.resolveCost = t2 - t1;
            installed.installCost = t3 - t2;
            installed.resolveCostPure = u2 - u1;
            installed.installCostPure = u3 - u2;

            // Reported only after both install and save have succeeded.
            PatchReporter.reportInstall(isStartup, installed, preImportance, getProcessImportance(manager.application));
            return installed;
        } catch (PatchResolverException e1) {
            ThrowableExtension.printStackTrace(e1);
            // A partial-resolver failure is silent and leaves its files in place, so a later full
            // resolve can still run. Other resolvers delete their files, report error code 1 and
            // rethrow.
            if (!RemotePartialPatchResolver.class.isInstance(resolver)) {
                resolver.delete();
                PatchReporter.reportInstallFailure(isStartup, 1,
                        e1.getMessage(), item, preImportance, getProcessImportance(manager.application));
                throw e1;
            }
            return null;
        } catch (InstallFailedException e2) {
            ThrowableExtension.printStackTrace(e2);
            // An install failure always deletes the resolved files and reports error code 2.
            resolver.delete();
            PatchReporter.reportInstallFailure(isStartup, 2,
                    e2.getMessage(), item, preImportance, getProcessImportance(manager.application));
            throw e2;
        } catch (Throwable throwable) {
            // 未知异常
            ThrowableExtension.printStackTrace(throwable);
            PatchReporter.reportInstallFailure(isStartup, 3, throwable.getMessage(), item, preImportance, getProcessImportance(manager.application));
            // Any other failure is reported as error code 3 and wrapped. No files are deleted on
            // this path.
            throw new StartupException("Patch " + info + " from PatchInstaller " + installer + " Failed! Reason: Unknown!", throwable);
        }
    }

    /**
     * Only type 0 patches are unloaded. Multidex patches (type 1) return false and stay in
     * installedPatches.
     */
    private static boolean unloadPatch(Application app, InstalledPatch patch) {
        if (patch == null || patch.getType() != 0) {
            return false;
        }
        try {
            long t1 = elapsedTime();
            long u1 = SystemClock.uptimeMillis();
            patch.installer.uninstall(app, patch.info);

            patch.resolver.deleteAsync();
            long t2 = elapsedTime();
            long u2 = SystemClock.uptimeMillis();

            // Unloading has no resolve phase, so the resolve fields are zeroed and the install
            // fields hold the uninstall time for reportUninstall.
            patch.resolveCost = 0;
            patch.resolveCostPure = 0;
            patch.installCost = t2 - t1;
            patch.installCostPure = u2 - u1;

            PatchReporter.reportUninstall(patch);
            PatchLogger.info("AndPatch", "unload patch " + patch + " success!");
            return true;
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
            PatchReporter.reportUninstallFailure(e.getMessage(), patch);
            PatchLogger.info("AndPatch", "unload patch " + patch + " Failed!");
            return false;
        } finally {
            // ensure workspace must be deleted!
            try {
                String absolutePath = patch.resolver.getWorkspace().getAbsolutePath();
                // The hook is registered even after a failed uninstall, so the workspace is
                // removed when the process exits. Each unload adds one more shutdown hook thread.
                Runtime.getRuntime().addShutdownHook(com.norvarel.qukan.patch.utils.FileDeleteHook.createDeleteThread(absolutePath));
            } catch (Throwable ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        }
    }

    /**
     * 执行Patch
     * 主进程在非启动时从网络拉取补丁信息, 否则读取缓存;
     * 未得到补丁信息且配置允许时, 再从网络拉取.
     */
    public synchronized void startup(boolean isStartup) throws IOException {
        long t1 = elapsedTime();
        long u1 = SystemClock.uptimeMillis();
        PatchLogger.info("AndPatch", "AndPatch startup Start on appStartup:" + isStartup + " !!!");
        // Counts only exceptions thrown by installPatch. A null result from a partial resolver is
        // not counted as a failure.
        int totalFail = 0;
        try {
            PatchBundle batch;
            try {
                // The main process re-fetches when called after startup. At startup, and always in
                // other processes, the cached bundle is read first.
                if (mainProcess && !isStartup) {
                    batch = fetchRemotePatch();
                } else {
                    batch = loadLocalPatch();
                }

                // If nothing usable was found, a network fetch is tried when startup fetching is
                // enabled. From a secondary process this throws, which ends in the IOException
                // below.
                if (batch == null && config.isStartupEnabled()) {
                    batch = fetchRemotePatch();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                // The cause is printed here but not attached, so callers receive only this
                // message.
                throw new IOException("Get patch file error!!!");
            }

            // An empty or missing bundle falls to the else branch, which unloads everything and
            // clears the cache.
            if (batch != null && batch.itemCount() > 0) {
                final Map<String, String> oldPatches = snapshotVersions();
                final Map<String, String> currentPatches = batch.toMap();

                final HashSet<String> removePatches = new HashSet<>();
                final HashSet<String> installPatches = new HashSet<>();
                // Compares name-to-version maps, filling removePatches and installPatches. A patch
                // whose version changed is expected to show up in both sets.
                PatchUtils.collectDiffKeys(oldPatches, currentPatches, removePatches, installPatches);
                if (removePatches.isEmpty() && installPatches.isEmpty()) {
                    PatchLogger.info("AndPatch", "AndPatch Startup Success, no any patch changed!!! HoHo!!!");
                    // Returning here skips saving, so an unchanged bundle is not rewritten to
                    // preferences. The finally block still reports.
                    return;
                }

                if (mainProcess) {
                    // The bundle is persisted before any install, so secondary processes see the
                    // new set even if some installs fail.
                    savePatchInfo(batch);
                }

                // Unloads run before installs, so an older version of a name is removed before its
                // replacement is put under the same key.
                final List<InstalledPatch> unloadPatches = selectInstalled(removePatches);
                for (InstalledPatch patch : unloadPatches) {
                    if (unloadPatch(application, patch)) {
                        // Failed or non-type-0 unloads stay in the map and still count as
                        // installed.
                        this.installedPatches.remove(patch.getName());
                    }
                }

                // Only items named in installPatches are installed. Unchanged items keep their
                // current install and are not touched.
                final List<PatchItem> newPatches = batch.filterByName(installPatches);
                for (PatchItem item : newPatches) {
                    // Reported before the attempt, so every received item is counted whether or
                    // not it installs.
                    PatchReporter.reportRecv(item, isStartup);
                    try {
                        InstalledPatch installedPatch = installPatch(this, item, isStartup);
                        if (installedPatch != null) {
                            // put overwrites, so a new version replaces the entry under the same
                            // name even when the old version failed to unload.
                            installedPatches.put(item.name, installedPatch);
                        }
                    } catch (Throwable e) {
                        // One failing item does not stop the rest. The failure is only counted for
                        // reportStartup.
                        totalFail++;
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            } else {
                // Copies the values first so entries can be removed from the map while iterating.
                final LinkedList<InstalledPatch> patches = new LinkedList<>(installedPatches.values());
                for (InstalledPatch patch : patches) {
                    if (unloadPatch(application, patch)) {
                        installedPatches.remove(patch.getName());
                    }
                }

                if (mainProcess) {
                    savePatchInfo(null);
                }
                // Deletes this process's workspace immediately, unlike unloadPatch, which waits
                // for shutdown.
                FileDeleteHook.delete(cacheDir);
            }
        } finally {
            // Runs on every exit, including the early return and thrown IOExceptions, so each call
            // yields exactly one startup record.
            PatchReporter.reportStartup(isStartup, installedPatches.size(), totalFail, elapsedTime() - t1, SystemClock.uptimeMillis() - u1);
            PatchLogger.info("AndPatch", "AndPatch startup Finish Installed:" + installedPatches.size() + " !!!");
        }
    }

    /**
     * Names with no installed entry are skipped, so the result can be shorter than the input.
     */
    private List<InstalledPatch> selectInstalled(Collection<String> patchNames) {
        final List<InstalledPatch> list = new LinkedList<>();
        if (patchNames == null || patchNames.isEmpty()) {
            return list;
        }

        for (String patchName : patchNames) {
            final InstalledPatch patch = installedPatches.get(patchName);
            if (patch == null) {
                continue;
            }
            list.add(patch);
        }
        return list;
    }

    /**
     * Returns a plain copy, so the diff is not affected if installedPatches changes later.
     */
    private Map<String, String> snapshotVersions() {
        final Map<String, String> versions = new HashMap<>();
        Set<Map.Entry<String, InstalledPatch>> set = installedPatches.entrySet();
        for (Map.Entry<String, InstalledPatch> entry : set) {
            final String key = entry.getKey();
            // Only the version string is kept, because that is the value the diff compares.
            final String ver = entry.getValue().getVersion();
            versions.put(key, ver);
        }
        return versions;
    }

    /**
     * 自开机以来经过的时间
     *
     * @return ms
     */
    private static long elapsedTime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Returns 0 when the service or process list is unavailable, or when no process is named after
     * the package. A secondary process therefore reports the main process's importance.
     */
    private static int getProcessImportance(Context context) {
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses == null) {
            return 0;
        }
        for (ActivityManager.RunningAppProcessInfo info : runningProcesses) {
            if (context.getPackageName().equals(info.processName)) {
                return info.importance;
            }
        }
        return 0;
    }
}
