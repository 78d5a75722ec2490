/*
 * Wraps the removal of one package's files as a Runnable so it can be handed to a background
 * executor; running it delegates entirely to the owning manager, which also updates and saves the
 * records.
 */
package com.norvarel.open.webcache.core;

import com.norvarel.open.webcache.model.CachePackage;

public final class ModuleDeleteTask implements Runnable {
    private final WebCacheManager owner;
    private final CachePackage module;

    private ModuleDeleteTask(WebCacheManager owner, CachePackage module) {
        this.owner = owner;
        this.module = module;
    }

    public static Runnable create(WebCacheManager owner, CachePackage module) {
        return new ModuleDeleteTask(owner, module);
    }

    @Override
    public void run() {
        owner.removeModuleFiles(module);
    }
}
