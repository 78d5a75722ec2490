/*
 * Implements CacheStore with method bodies that keep no state. The query methods return null
 * (getModule, findModuleByUrl, getModules, getModuleNames) or false (isAvailable).
 */
package com.norvarel.open.webcache.core;

import com.norvarel.open.webcache.model.CachePackage;
import com.norvarel.open.webcache.model.CacheResource;

import java.util.Collection;
import java.util.Set;

/**
 * Empty store: lookups return nothing and updates are ignored.
 */
public class CacheManagerImpl implements CacheStore {
    public CacheManagerImpl() {
    }

    @Override
    public CachePackage getModule(String key) {
        return null;
    }

    @Override
    public void saveVersionsSync() {
    }

    @Override
    public void removeModule(CachePackage cachePackage) {
    }

    @Override
    public void updateResource(CacheResource task) {
    }

    @Override
    public CachePackage findModuleByUrl(String noQueryUrl) {
        return null;
    }

    @Override
    public Collection<CachePackage> getModules() {
        // Callers that iterate this result must check for null first, because no empty collection
        // is returned.
        return null;
    }

    @Override
    public void addModule(CachePackage packageInfo) {
    }

    @Override
    public void markExpired(CacheResource resource) {
    }

    @Override
    public Set<String> getModuleNames() {
        return null;
    }

    @Override
    public boolean isAvailable(String key) {
        // Every key therefore reads as unavailable from this store.
        return false;
    }

    @Override
    public void updateVersion(CachePackage packageInfo) {
    }

    @Override
    public void updatePath(CachePackage packageInfo) {
    }

    @Override
    public void markUpdated(CachePackage packageInfo) {
    }
}
