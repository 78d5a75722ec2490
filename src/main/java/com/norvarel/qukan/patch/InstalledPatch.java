/*
 * Pairs the stored info of an installed patch with the resolver and installer used for it, reads
 * type, name and version through that info, and carries timing figures for the reporter.
 */
package com.norvarel.qukan.patch;

import com.norvarel.qukan.patch.install.multidex.PatchInstaller;
import com.norvarel.qukan.patch.patchresolver.PatchResolver;

class InstalledPatch {

    final PatchInfo info;
    final PatchResolver resolver;
    final PatchInstaller installer;
    /**
     * All four costs stay -1 until set; the reporter adds them in pairs, so a pair that was never
     * set reports a total of -2.
     */
    long resolveCost = -1;
    long installCost = -1;

    // 不包含深度睡眠的时间成本
    long resolveCostPure = -1;
    long installCostPure = -1;

    InstalledPatch(PatchInfo info, PatchResolver resolver, PatchInstaller installer) {
        this.info = info;
        this.resolver = resolver;
        this.installer = installer;
    }

    int getType() {
        return info.getType();
    }

    String getName() {
        return info.getName();
    }

    String getVersion() {
        return info.getVersion();
    }

    @Override
    public String toString() {
        return getName() + ":" + getVersion();
    }
}
