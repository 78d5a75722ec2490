/*
 * Implements the cache store as a process-wide singleton backed by a VersionCache, which is
 * persisted as JSON in private shared preferences. Until init runs, getInstance hands out a
 * separate default store instead. File deletions run on a background executor through the two task
 * classes, which call back into removeModuleFiles and reportDelayedRemoval; after a package's
 * files are removed, its record is dropped and saved, and the outcome is reported. Other record
 * changes stay in memory until markUpdated, markExpired, a package removal or an explicit
 * saveVersionsSync writes the map.
 */
package com.norvarel.open.webcache.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.open.webcache.model.CachePackage;
import com.norvarel.open.webcache.model.CacheResource;
import com.norvarel.open.webcache.report.WebCacheReporter;
import com.norvarel.open.webcache.utils.FileDeleter;
import com.norvarel.platform.log.Logger;

import java.io.File;
import java.util.Collection;
import java.util.Set;

public class WebCacheManager implements CacheStore {

    private static final String TAG = "f";
    private static CacheStore defaultCache = new CacheManagerImpl();
    private static volatile boolean initialized;
    private static CacheStore instance;

    private SharedPreferences prefs;
    private VersionCache cache;

    public static boolean isReady() {
        return initialized && instance != null;
    }

    /**
     * Idempotent: a second call keeps the first instance and ignores the new context.
     */
    public static synchronized void init(Context context) {
        if (isReady())
            return;
        instance = new WebCacheManager(context);
        initialized = true;
    }

    public static CacheStore getInstance() {
        return !isReady() ? defaultCache : instance;
    }

    /**
     * Restores the version map saved by saveVersionsSync or saveVersions; an empty or unparsable record
     * leaves an empty cache.
     */
    private WebCacheManager(Context context) {
        prefs = context.getSharedPreferences("h5_local_cache_shared_preference", Context.MODE_PRIVATE);
        String versionRecord = prefs.getString("h5_local_module_cache_version_2", "");
        if (!TextUtils.isEmpty(versionRecord)) {
            cache = JSONUtils.fromJson(versionRecord, new TypeToken<VersionCache>() {
            }.getType());
        }
        if (cache == null) {
            cache = new VersionCache();
        }
    }


    @Override
    public void removeModule( final CachePackage cachePackage) {
        if ( cachePackage == null || cache == null) {
            return;
        }
        // Only schedules the work; the map entry is removed later, after the directory delete, so
        // the package stays visible until then.
        ThreadUtil.getInstance().execute(ModuleDeleteTask.create(this, cachePackage));
    }

    /**
     * Runs on the executor thread. A successful recursive delete drops the entry and saves
     * asynchronously. A failed delete still drops the entry when the directory no longer exists,
     * so a missing directory leaves no stale record, but an error is reported in both failure
     * cases.
     */
    final void removeModuleFiles( final CachePackage cachePackage){
        if (  FileDeleter.deleteRecursively(cachePackage.getCachePath())) {
            cache.removeModule(cachePackage);
            saveVersions();
            Logger.info(TAG, "delete unzipFilePath success —— " + cachePackage.getCachePath());
            WebCacheReporter.getInstance().onDeleteSuccess(cachePackage,"remove:"+cachePackage.getCachePath(),"dir");
        }else {
            if(!new File(cachePackage.getCachePath()).exists()){//amend if File not exists
                cache.removeModule(cachePackage);
                saveVersions();
            }
            Logger.info(TAG, "delete unzipFilePath fail —— " + cachePackage.getCachePath());
            WebCacheReporter.getInstance().onDeleteError(cachePackage,"remove:"+cachePackage.getCachePath(),"dir");
        }
    }

    @Override
    public CachePackage getModule( String url) {
        if (TextUtils.isEmpty(url) || cache == null) {
            return null;
        }
        return cache.getModule(url);
    }

    @Override
    public void addModule( CachePackage cachePackage) {
        if (cachePackage == null || cache == null) {
            return;
        }
        cache.addModule(cachePackage);
    }

    @Override
    public void markUpdated( CachePackage cachePackage) {
        if (cachePackage == null || cache == null) {
            return;
        }
        cache.markUpdated(cachePackage);
        saveVersions();
    }

    /**
     * Copies the package's type field onto the stored entry through VersionCache.updatePath;
     * nothing is saved.
     */
    @Override
    public void updateVersion( CachePackage cachePackage) {
        if (cachePackage == null || cache == null) {
            return;
        }
        cache.updatePath(cachePackage, cachePackage.getType());
    }

    /**
     * Copies the package's inside flag onto the stored entry through updateStatus; nothing is
     * saved.
     */
    @Override
    public void updatePath( CachePackage cachePackage) {
        if (cachePackage == null || cache == null) {
            return;
        }
        cache.updateStatus(cachePackage, cachePackage.isInside());
    }

    /**
     * Schedules deletion of the resource's files, then on this thread stamps the stored entry with
     * the resource's delay and clears its downloaded flag; the record is not saved here.
     */
    @Override
    public void updateResource( CacheResource cacheResource) {
        if (cacheResource == null || cache == null) {
            return;
        }
        ThreadUtil.getInstance().execute(ResourceDeleteTask.create(cacheResource));
        cache.updateTimestamp(cacheResource, cacheResource.getDelay());
    }

    /**
     * Deletes and reports only when the path exists; a missing path produces no report.
     */
    public static void reportDelayedRemoval( CacheResource cacheResource){
        if (new File(cacheResource.getCachePath()).exists()) {
            if (FileDeleter.deleteRecursively(cacheResource.getCachePath())) {
                WebCacheReporter.getInstance().onDeleteSuccess(cacheResource,"delay:"+cacheResource.getCachePath(),"dir");
            }else{
                WebCacheReporter.getInstance().onDeleteError(cacheResource,"delay:"+cacheResource.getCachePath(),"dir");
            }
        }
    }

    @Override
    public void markExpired( CacheResource cacheResource) {
        if (cacheResource == null || cache == null) {
            return;
        }
        // One hour in milliseconds (3,600,000), so a resource expired at time t gets delay t +
        // 3,600,000.
        int duration = 60 * 60 * 1000;
        cacheResource.setDelay(System.currentTimeMillis() + duration);
        updateResource(cacheResource);
        // Needed because updateResource only changes the in-memory map.
        saveVersions();
    }

    @Override
    public void saveVersionsSync() {
        if (cache == null) {
            return;
        }
        synchronized (cache) {
            String versionRecord = JSONUtils.toJson(cache);
            // commit writes to disk before returning, so this blocks the caller; saveVersions
            // below uses apply, which only queues the write.
            prefs.edit().putString("h5_local_module_cache_version_2", versionRecord).commit();
            Logger.debug(TAG, "cache version record sync = " + versionRecord);
        }
    }

    private void saveVersions() {
        if (cache == null) {
            return;
        }
        synchronized (cache) {
            String versionRecord = JSONUtils.toJson(cache);
            prefs.edit().putString("h5_local_module_cache_version_2", versionRecord).apply();
            Logger.debug(TAG, "cache version record sync = " + versionRecord);
        }
    }

    @Override
    public Collection<CachePackage> getModules() {
        return cache.getModules();
    }

    @Override
    public Set<String> getModuleNames() {
        return cache.getModuleNames();
    }

    @Override
    public CachePackage findModuleByUrl(String url) {
        Set<String> keys = getModuleNames();
        if (keys == null) {
            return null;
        }
        for (String key : keys) {
            if (url.contains(key)) {
                return getModule(key);
            }
        }
        return null;
    }

    /**
     * True only when a matching package exists and is flagged offline.
     */
    @Override
    public boolean isAvailable(String url) {
        CachePackage cachePackage = findModuleByUrl(url);
        if (cachePackage == null) {
            return false;
        } else if (cachePackage.isOffline()) {
            return true;
        }
        return false;
    }

}
