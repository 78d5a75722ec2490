/*
 * Keeps one process-wide web cache instance and syncs the core module store against a module list
 * fetched from the server. init or initWithDefaults must run first: it initializes the core store
 * and then publishes the instance, and until then getInstance returns a fallback object and
 * checkUpdates does nothing. checkUpdates fetches the list, mergePackages reconciles it and
 * collects versions to report, uploadVersions posts them, and applyUpdates acts on the reply. The
 * volatile syncing flag, shared with the network callbacks, makes new checks return early while a
 * chain is running. Most methods first let an optional static hook supply their result.
 */
package com.norvarel.open.webcache;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.http.okhttp.OkHttpUtils;
import com.norvarel.framework.http.okhttp.callback.StringCallback;
import com.norvarel.platform.log.Logger;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.open.webcache.model.CachePackage;
import com.norvarel.open.webcache.model.CacheResource;
import com.norvarel.open.webcache.model.ModuleList;
import com.norvarel.open.webcache.model.PackageUpdateResponse;
import com.norvarel.open.webcache.model.PackageVersion;
import com.norvarel.open.webcache.model.ReportRequest;
import com.norvarel.open.webcache.core.WebCacheDownloader;
import com.norvarel.open.webcache.report.WebCacheReporter;
import com.norvarel.open.webcache.utils.WebCacheHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class WebCacheManager implements WebCacheApi {

    private final static String TAG = "d";

    /**
     * Both are written only inside init, in this order: core store first, then instance, then the
     * flag, so isInitialized cannot see the flag without the instance.
     */
    private volatile static WebCacheManager instance;
    private volatile static boolean initialized = false;
    // Hot-patch hook; when set, calls may be redirected to a patch.
    public static MethodTrampoline sMethodTrampoline;
    private Context context;
    private CacheConfig config;
    /**
     * getInstance returns this until isInitialized is true, so callers get this object rather than
     * null before init.
     */
    private static WebCacheApi fallback = new WebCacheImpl();

    private WebCacheManager(Context context, CacheConfig config) {
        this.context = context;
        this.config = config;
    }

    public static WebCacheApi getInstance() {
        // Copies the static hook into a local so a concurrent reset to null cannot strike between
        // the check and the call. If the hook reports skipCheck and not async, its payload becomes
        // the result and the body is skipped; most methods here open the same way.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 7047, null, new Object[0], WebCacheApi.class);
            if (patch.skipCheck && !patch.async) {
                return (WebCacheApi) patch.payload;
            }
        }
        if (!isInitialized()) {
            return fallback;
        }
        return instance;
    }

    public static boolean isInitialized() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 7048, null, new Object[0], boolean.class);
            if (patch.skipCheck && !patch.async) {
                return (Boolean) patch.payload;
            }
        }
        return initialized && instance != null;
    }

    /**
     * The method lock and the inner block hold the same WebCacheManager.class monitor. The early
     * return makes repeat calls no-ops that ignore their config.
     */
    public static synchronized void init(Context context, CacheConfig config) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(41, 7049, null, new Object[]{context, config}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        if (isInitialized()) {
            return;
        }

        synchronized (WebCacheManager.class) {
            if (null == instance) {
                // The core store is set up before publishing because checkUpdates and
                // mergePackages use it as soon as isInitialized returns true.
                com.norvarel.open.webcache.core.WebCacheManager.init(context);
                instance = new WebCacheManager(context, config);
                initialized = true;
            }
        }
    }

    public static synchronized void initWithDefaults(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(41, 7050, null, new Object[]{context}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Stops if already set up or if WebCacheHelper reports the cache disabled; in that case
        // nothing is initialized, so checkUpdates keeps returning early.
        if (isInitialized() || !WebCacheHelper.isEnabled()) {
            return;
        }

        CacheConfig config = new CacheConfig.Builder(context)
                .setTestEnv(WebCacheHelper.isOfflineMode())
                .setOfflineVersion(WebCacheHelper.getServerUrl())
                .setEnabled(WebCacheHelper.isDebugMode())
                .setCacheLimit(WebCacheHelper.getCacheSizeLimit())
                .setMemberProvider(new CacheConfig.MemberIdProvider() {
                    // This anonymous class's own hook field, separate from
                    // WebCacheManager.sMethodTrampoline; getMemberId reads this one.
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public String getMemberId() {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patch = trampoline.invoke(1, 7068, this, new Object[0], String.class);
                            if (patch.skipCheck && !patch.async) {
                                return (String) patch.payload;
                            }
                        }
                        // Read from WebCacheHelper on each call, not captured when the config is
                        // built.
                        return WebCacheHelper.getCacheDirectory();
                    }
                })
                .build();

        // init rechecks isInitialized, so a caller that built its own config still leaves an
        // existing instance in place.
        init(context, config);
    }

    @Override
    public CacheConfig getConfig() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7051, this, new Object[0], CacheConfig.class);
            if (patch.skipCheck && !patch.async) {
                return (CacheConfig) patch.payload;
            }
        }
        return config;
    }

    @Override
    public Context getContext() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7052, this, new Object[0], Context.class);
            if (patch.skipCheck && !patch.async) {
                return (Context) patch.payload;
            }
        }
        return context;
    }

    @Override
    public void start(Context context, String url) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7054, this, new Object[]{context, url}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // This object exists only after init, so initWithDefaults returns at once and control goes
        // straight to checking updates for url.
        initWithDefaults(context);
        checkUpdates(url);
    }

    @Override
    public void checkUpdates() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7055, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // An empty trigger passes the TextUtils.isEmpty test in checkUpdates(String), so the whole
        // server list is reconciled.
        checkUpdates("");
    }

    /**
     * Set when a sync chain starts and reset on its exit paths, including network errors and empty
     * replies. The anonymous callbacks below read and write it too.
     */
    private volatile boolean syncing = false;

    @Override
    public void checkUpdates(final String triggerUrl) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7056, this, new Object[]{triggerUrl}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Skips the check before init, while a chain is running, or while the downloader reports a
        // download in progress.
        if (!isInitialized() || syncing || WebCacheDownloader.getInstance().isDownloading()) {
            return;
        }

        syncing = true;
        CachePackage hit = null;
        // With a trigger URL only a module the core store already knows is synced. An unknown URL
        // ends here with no request, so syncing must be cleared first.
        if (!TextUtils.isEmpty(triggerUrl)) {
            hit = com.norvarel.open.webcache.core.WebCacheManager.getInstance().findModuleByUrl(triggerUrl);
            if (null == hit) {
                syncing = false;
                return;
            }
        }

        WebCacheReporter.getInstance().onUpdateRequest(triggerUrl);

        final CachePackage pending = hit;
        // The reply arrives on the callback after this method has returned, and syncing stays set
        // until the chain ends.
        OkHttpUtils.get()
                .url(config.getOfflineUrl())
                .build()
                .execute(new StringCallback() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void onResponse(String response, int id) {
                        // No hook check here; checkResponse performs it.
                        checkResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patch = trampoline.invoke(1, 7069, this, new Object[]{call, e, id}, void.class);
                            if (patch.skipCheck && !patch.async) {
                                return;
                            }
                        }
                        // A failed list request merges nothing and only frees the next
                        // checkUpdates call.
                        syncing = false;
                        Logger.error(TAG, "check package list md5:" + e.toString());
                    }

                    public void checkResponse(String str, int id) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patch = trampoline.invoke(1, 7070, this, new Object[]{str, id}, void.class);
                            if (patch.skipCheck && !patch.async) {
                                return;
                            }
                        }
                        Logger.info(TAG, "back: " + str);
                        // A null parse result is caught by the null-list check in mergePackages.
                        ModuleList<CachePackage> list = (ModuleList<CachePackage>) JSONUtils.fromJson(str, new TypeToken<ModuleList<CachePackage>>() {
                        }.getType());
                        mergePackages(list, pending);
                    }
                });
    }

    private void mergePackages(ModuleList<CachePackage> list, CachePackage pending) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 7057, this, new Object[]{list, pending}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // A missing list or module collection clears syncing and stops without saving.
        if (null == list || null == list.getModules()) {
            syncing = false;
            return;
        }

        // Single-module branch, used only when a trigger URL matched a non-preload module. A
        // preload match, or no trigger, takes the full reconciliation below.
        if (null != pending && !pending.isPreload()) {
            for (CachePackage item : list.getModules()) {
                // Only platform values 0 and 1 are considered. Null entries and other platforms
                // are skipped in both branches.
                if (null == item || (0 != item.getPlatform() && 1 != item.getPlatform())) {
                    continue;
                }
                // Matches by package id. Every path inside saves and returns, so the removal after
                // the loop runs only when the list lacks the package.
                if (item.getPackageId() == pending.getPackageId()) {
                    if (item.isInside() != pending.isInside()) {
                        com.norvarel.open.webcache.core.WebCacheManager.getInstance().updatePath(item);
                    }
                    // Asks for an update when the local version is older, the local delay
                    // timestamp has passed, and the server entry is online. For example, local 3,
                    // server 5 and delay 0 report version 3.
                    if (pending.getVersion() < item.getVersion() && pending.getDelay() < System.currentTimeMillis() && item.getType().equals("online")) {
                        List<PackageVersion> versions = new ArrayList<>();
                        versions.add(new PackageVersion(pending.getPackageId(), pending.getVersion() + ""));
                        uploadVersions(versions);
                        syncing = false;
                        com.norvarel.open.webcache.core.WebCacheManager.getInstance().saveVersionsSync();
                        return;
                    }
                    // The same version with a changed type only rewrites the stored record; no
                    // download is requested.
                    if (pending.getVersion() == item.getVersion() && !pending.getType().equals(item.getType())) {
                        com.norvarel.open.webcache.core.WebCacheManager.getInstance().updateVersion(item);
                    }

                    syncing = false;
                    com.norvarel.open.webcache.core.WebCacheManager.getInstance().saveVersionsSync();
                    return;
                }
            }
            // The package is absent from the considered server entries, so the local module is
            // dropped; saving follows the if-else.
            com.norvarel.open.webcache.core.WebCacheManager.getInstance().removeModule(pending);
            syncing = false;
        } else {
            // Full reconciliation: server modules are matched to local ones by host plus path, and
            // versions needing updates are gathered for one upload.
            List<PackageVersion> versions = new ArrayList<>();
            for (CachePackage item : list.getModules()) {
                if (null == item || (0 != item.getPlatform() && 1 != item.getPlatform())) {
                    continue;
                }
                String key = item.getHost() + item.getPath();
                CachePackage module = com.norvarel.open.webcache.core.WebCacheManager.getInstance().getModule(key);
                // A new module is stored with version 0 and marked active. A preload online module
                // is also reported with version 0.
                if (null == module) {
                    item.setVersion(0);
                    item.setActive(true);
                    if (item.isPreload() && item.getType().equals("online")) {
                        versions.add(new PackageVersion(item.getPackageId(), "0"));
                    }
                    com.norvarel.open.webcache.core.WebCacheManager.getInstance().addModule(item);
                } else {
                    // An existing module takes the server entry's path and inside flag. Marking it
                    // active keeps it through the sweep below.
                    com.norvarel.open.webcache.core.WebCacheManager.getInstance().updatePath(item);
                    module.setActive(true);
                    module.setInside(item.isInside());
                    // Equal versions with different types only update the record. Otherwise a
                    // preload, non-offline module that is older than the server entry and whose
                    // delay has passed reports its local version; for example, local 2 against
                    // server 4 sends 2.
                    if (module.getVersion() == item.getVersion() && !module.getType().equals(item.getType())) {
                        com.norvarel.open.webcache.core.WebCacheManager.getInstance().updateVersion(item);
                    } else if (item.isPreload() && !item.getType().equals("offline") && module.getVersion() < item.getVersion() && module.getDelay() < System.currentTimeMillis()) {
                        versions.add(new PackageVersion(item.getPackageId(), module.getVersion() + ""));
                    }
                }
            }

            // Mark-and-sweep: modules marked active in this pass are kept and unmarked for the
            // next sync, while those left inactive are removed.
            Collection<CachePackage> modules = com.norvarel.open.webcache.core.WebCacheManager.getInstance().getModules();
            if (null != modules) {
                for (CachePackage item : modules) {
                    if (null == item) {
                        continue;
                    }
                    if (item.isActive()) {
                        item.setActive(false);
                    } else {
                        com.norvarel.open.webcache.core.WebCacheManager.getInstance().removeModule(item);
                    }
                }
            }
            // uploadVersions clears syncing itself for an empty list. Otherwise syncing stays set
            // until the update reply is applied or fails.
            uploadVersions(versions);
        }

        // Saves the core store after either branch; the early returns in the single-module branch
        // save on their own.
        com.norvarel.open.webcache.core.WebCacheManager.getInstance().saveVersionsSync();
    }

    private void uploadVersions(List<PackageVersion> versions) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 7058, this, new Object[]{versions}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Nothing to report, so the chain ends here.
        if (null == versions || versions.size() == 0) {
            syncing = false;
            return;
        }
        // The config and the collected versions are posted as JSON to the package URL from the
        // config.
        String body = JSONUtils.toJson(new ReportRequest(config, versions));
        OkHttpUtils.postString()
                .url(config.getH5PkgUrl())
                .content(body)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void onResponse(String response, int id) {
                        checkResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patch = trampoline.invoke(1, 7071, this, new Object[]{call, e, id}, void.class);
                            if (patch.skipCheck && !patch.async) {
                                return;
                            }
                        }
                        // A failed upload only clears syncing; records already saved by
                        // mergePackages stay as they are.
                        syncing = false;
                    }

                    public void checkResponse(String str, int id) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patch = trampoline.invoke(1, 7072, this, new Object[]{str, id}, void.class);
                            if (patch.skipCheck && !patch.async) {
                                return;
                            }
                        }
                        PackageUpdateResponse<CacheResource> response = (PackageUpdateResponse<CacheResource>) JSONUtils.fromJson(str,
                                new TypeToken<PackageUpdateResponse<CacheResource>>() {
                                }.getType());
                        applyUpdates(response);
                    }
                });
    }

    private void applyUpdates(PackageUpdateResponse<CacheResource> response) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 7059, this, new Object[]{response}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // A null response, null data or an empty list clears syncing without saving.
        if (null == response || null == response.getData() || response.getData().size() == 0) {
            syncing = false;
            return;
        }
        for (CacheResource resource : response.getData()) {
            // Resources marked hit carry an action in their type. Resources not marked hit only
            // refresh their stored record.
            if (resource.isHit()) {
                switch (resource.getType()) {
                    // update and online both queue a download and report its start. Type strings
                    // not listed here are ignored.
                    case "update": {
                        WebCacheDownloader.getInstance().enqueue(resource);
                        WebCacheReporter.getInstance().onDownloadStart(resource);
                        break;
                    }
                    case "remove": {
                        com.norvarel.open.webcache.core.WebCacheManager.getInstance().removeModule((CachePackage) resource);
                        break;
                    }
                    // offline is handed to the core store's static reportDelayedRemoval rather
                    // than removeModule.
                    case "offline": {
                        com.norvarel.open.webcache.core.WebCacheManager.reportDelayedRemoval(resource);
                        break;
                    }
                    case "online": {
                        WebCacheDownloader.getInstance().enqueue(resource);
                        WebCacheReporter.getInstance().onDownloadStart(resource);
                        break;
                    }
                }
            } else {
                com.norvarel.open.webcache.core.WebCacheManager.getInstance().updateResource(resource);
            }
        }
        // Clears syncing once every action is dispatched, without waiting for the queued
        // downloads. New checks still wait for them through isDownloading.
        syncing = false;
        com.norvarel.open.webcache.core.WebCacheManager.getInstance().saveVersionsSync();
    }

    private static String removePrefix(String str, String prefix) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(10, 7060, null, new Object[]{str, prefix}, String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        // Null or empty input yields an empty string.
        if (TextUtils.isEmpty(str))
            return "";

        // Drops exactly one leading character when str starts with prefix: "/app/index.html" with
        // "/" becomes "app/index.html", and "//x" becomes "/x".
        return str.startsWith(prefix) ? str.substring(1) : str;
    }

    public static String getCacheDir(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 7062, null, new Object[]{context}, String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        // The cache root sits in the app's private files directory, for example
        // <files>/h5_local_cache.
        return context.getFilesDir() + File.separator + "h5_local_cache";
    }

    public static String getCacheFilePath(Context context, String remotePath) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 7063, null, new Object[]{context, remotePath}, String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        // Joins the cache root and the remote path minus one leading separator, so
        // "/app/index.html" maps to <files>/h5_local_cache/app/index.html. An empty path gives the
        // root plus a trailing separator.
        return getCacheDir(context) + File.separator + removePrefix(remotePath, File.separator);
    }
}
