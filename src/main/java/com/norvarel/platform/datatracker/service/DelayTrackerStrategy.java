/*
 * Supplies fixed default posting values: 20 events per post, a 60 second period and 20 events per
 * batch. Each getter returns its payload instead when the static sMethodTrampoline yields a patch
 * with skipCheck set and async unset.
 */
package com.norvarel.platform.datatracker.service;

import com.norvarel.platform.datatracker.IStrategy;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * isDefaultStrategy in DelayTrackerService builds this as its fallback. Changing these numbers
 * changes which strategies keep table names without strategy numbers.
 */
public class DelayTrackerStrategy implements IStrategy {
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public int getPostMaxEventCount() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7939, this, new Object[0], int.class);
            if (patch.skipCheck && !patch.async) {
                return (Integer) patch.payload;
            }
        }

        return 20;
    }

    @Override
    public long getPostPeriodSeconds() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7940, this, new Object[0], long.class);
            if (patch.skipCheck && !patch.async) {
                return (Long) patch.payload;
            }
        }

        //Seconds
        return 1 * 60;
    }

    @Override
    public int getBatchEventCount() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7941, this, new Object[0], int.class);
            if (patch.skipCheck && !patch.async) {
                return (Integer) patch.payload;
            }
        }

        return 20;
    }
}
