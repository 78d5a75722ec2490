/*
 * Declares the operations of a store of cached web packages: adding, looking up and removing
 * packages, changing fields on their stored records, expiring resources, and persisting the
 * version records, either synchronously or as a side effect of other calls.
 */
package com.norvarel.open.webcache.core;

import com.norvarel.open.webcache.model.CachePackage;
import com.norvarel.open.webcache.model.CacheResource;

import java.util.Collection;
import java.util.Set;

public interface CacheStore {

    void removeModule(CachePackage cachePackage);

    CachePackage getModule(String url);

    void addModule(CachePackage cachePackage);

    void markUpdated(CachePackage module);

    void updateVersion(CachePackage module);

    void updatePath(CachePackage module);

    void updateResource(CacheResource resource);

    void markExpired(CacheResource cacheResource);

    void saveVersionsSync();

    Collection<CachePackage> getModules();

    Set<String> getModuleNames();

    CachePackage findModuleByUrl(String url);

    boolean isAvailable(String url) ;
}
