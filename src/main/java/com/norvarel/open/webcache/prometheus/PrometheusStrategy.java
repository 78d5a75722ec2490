/*
 * Supplies fixed upload limits to the tracker framework: up to 20 events per post, a 60-second
 * posting period and batches of 20. A trampoline payload can replace any of these values.
 */
package com.norvarel.open.webcache.prometheus;

import com.norvarel.platform.datatracker.IStrategy;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class PrometheusStrategy implements IStrategy {

    public static MethodTrampoline sMethodTrampoline;

    @Override
    public int getPostMaxEventCount() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7258, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (int) patchSettings.payload;

            }
        }
        // When this strategy is given to PrometheusPersistentTrackerService, these values become
        // part of its table name and preferences key, so changing one switches to a fresh table.
        return 20;
    }

    @Override
    public long getPostPeriodSeconds() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7259, this, new Object[0], Long.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (long) patchSettings.payload;

            }
        }
        return 60;
    }

    @Override
    public int getBatchEventCount() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7260, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (int) patchSettings.payload;

            }
        }
        return 20;
    }
}
