/*
 * Holds the in-memory map of cached packages, keyed by host concatenated with path, which is
 * written to and restored from JSON under the versionMap name. Updates first pass a check that
 * needs a non-null package with non-empty host and path and an existing, non-empty map; when the
 * check fails, the call silently does nothing. Only addModule creates the map, so every update is
 * a no-op until a package has been added. Updates look up the stored entry by key and change it in
 * place rather than replacing it with the argument.
 */
package com.norvarel.open.webcache.core;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norvarel.open.webcache.model.CachePackage;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class VersionCache {

    /**
     * Null until the first addModule or when the restored JSON lacks it; the getters then return
     * null rather than an empty result.
     */
    @SerializedName("versionMap")
    private ConcurrentHashMap<String, CachePackage> versionMap;


    public Collection<CachePackage> getModules() {
        if (versionMap == null)return null;
        return versionMap.values();
    }


    /**
     * The url must be the exact host-plus-path key; no prefix or substring matching happens here.
     */
    public CachePackage getModule(String url) {
        if (versionMap == null) return null;
        if (versionMap.get(url) instanceof CachePackage) {
            return versionMap.get(url);
        }
        return null;
    }

    public void removeModule(CachePackage cachePackage) {
        if (!isValid(cachePackage)) {
            return;
        }
        String cacheType = cachePackage.getHost() + cachePackage.getPath();
        if (versionMap.containsKey(cacheType)) {
            versionMap.remove(cacheType);
        }
    }

    public void addModule(CachePackage cachePackage) {
        if (cachePackage == null || TextUtils.isEmpty(cachePackage.getHost()) || TextUtils.isEmpty(cachePackage.getPath()))
            return;
        if (versionMap == null)
            versionMap = new ConcurrentHashMap<>();
        String cacheVersion = cachePackage.getHost() + cachePackage.getPath();
        versionMap.put(cacheVersion, cachePackage);
    }

    /**
     * Sets the stored entry's delay to the given time and clears its downloaded flag.
     */
    public void updateTimestamp(CachePackage cachePackage, long timestamp) {
        if (!isValid(cachePackage)) {
            return;
        }
        String cacheVersion = cachePackage.getHost() + cachePackage.getPath();
        if (versionMap.containsKey(cacheVersion)) {
            versionMap.get(cacheVersion).setDelay(timestamp);
            versionMap.get(cacheVersion).setDownloaded(false);
        }
    }

    public void updatePath(CachePackage cachePackage, String path) {
        if (!isValid(cachePackage)) {
            return;
        }
        String cacheVersion = cachePackage.getHost() + cachePackage.getPath();
        if (versionMap.containsKey(cacheVersion)) {
            versionMap.get(cacheVersion).setType(path);
        }
    }

    public void updateStatus(CachePackage cachePackage, boolean isInside) {
        if (!isValid(cachePackage))
            return;
        String cacheVersion = cachePackage.getHost() + cachePackage.getPath();
        if (versionMap.containsKey(cacheVersion)) {
            versionMap.get(cacheVersion).setInside(isInside);
        }
    }

    /**
     * Copies the argument's version onto the stored entry and sets its downloaded flag; the
     * argument may be a different object that has the same key.
     */
    public void markUpdated(CachePackage cachePackage) {
        if (!isValid(cachePackage))
            return;
        String cacheVersion = cachePackage.getHost() + cachePackage.getPath();
        if (versionMap.containsKey(cacheVersion)) {
            versionMap.get(cacheVersion).setDownloaded(true);
            versionMap.get(cacheVersion).setVersion(cachePackage.getVersion());
        }
    }

    public Set<String> getModuleNames() {
        if (versionMap == null)return null;
        // called through AbstractMap so keySet() returns a plain Set
        return ((AbstractMap<String, CachePackage>) versionMap).keySet();
    }

    private boolean isValid(CachePackage cachePackage) {
        return cachePackage != null && !TextUtils.isEmpty(cachePackage.getHost())
                && !TextUtils.isEmpty(cachePackage.getPath()) && versionMap != null && !versionMap.isEmpty();
    }
}
