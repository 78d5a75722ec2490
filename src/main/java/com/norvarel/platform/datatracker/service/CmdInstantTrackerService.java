/*
 * Posts command tracking events to the same command server as CmdDelayTrackerService, but without
 * a local table. Each onEvent overload hands its events straight to post, while the storage hooks
 * only report success or return null. Posting runs on a single-thread executor owned by this
 * instance, so tasks run one at a time. Its limits come from Constants instead of from a strategy:
 * a max count of 1, a period of 0 seconds and a batch count of 10. Failed posts are handed to the
 * backup tracker service when one is available.
 */
package com.norvarel.platform.datatracker.service;

import android.content.Context;

import com.norvarel.platform.datatracker.CmdTrackEvent;
import com.norvarel.platform.datatracker.TrackerService;
import com.norvarel.platform.datatracker.utils.TrackerUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * real-time interface data reporting service
 */
public class CmdInstantTrackerService extends AbsTrackerService<CmdTrackEvent> {
    /**
     * Patch hook checked at the top of each method. Settings with skipCheck true and async false
     * make the method return the payload (or just return, for void methods) instead of running its
     * body.
     */
    public static MethodTrampoline sMethodTrampoline;
    private static final String TAG = CmdInstantTrackerService.class.getSimpleName();

    /**
     * Shared by every instance, so thread numbers keep rising across instances: the first thread
     * is dataTracker_cmdInstant_1, the next dataTracker_cmdInstant_2, and so on.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        // Separate hook for the factory's own newThread method.
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public Thread newThread(Runnable r) {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7921, this, new Object[]{r}, Thread.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (Thread) patchSettings.payload;
                }
            }

            return new Thread(r, "dataTracker_cmdInstant_" + mCount.getAndIncrement());
        }
    };

    // Real-time dispatch
    private ExecutorService mScheduler;

    /**
     * Passes no strategy and no backup tracker to the base class. The scheduler is created here,
     * and again on demand in getTrackerScheduler.
     */
    public CmdInstantTrackerService(Context context) {
        super(context, null, null);
        mScheduler = Executors.newSingleThreadExecutor(sThreadFactory);
    }

    @Override
    protected String getServerAddress() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7910, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }

        return TrackerUtils.getService().getCmdServerAddress();
    }

    @Override
    protected HashMap<String, String> getPostHead(String contentType, String body) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7911, this, new Object[]{contentType, body}, HashMap.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (HashMap<String, String>) patchSettings.payload;
            }
        }

        return TrackerUtils.getCmdPostHead(contentType, body);
    }

    @Override
    protected ExecutorService getTrackerScheduler() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7912, this, new Object[0], ExecutorService.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (ExecutorService) patchSettings.payload;
            }
        }

        // Recreates the executor if the field is null, so callers never receive null from the
        // unpatched path.
        if (mScheduler == null) {
            mScheduler = Executors.newSingleThreadExecutor(sThreadFactory);
        }
        return mScheduler;
    }

    /**
     * Builds the event from the map with CmdTrackEvent.make and hands it to post.
     */
    @Override
    public void onEvent(Map<String, Object> data) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7913, this, new Object[]{data}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        post(CmdTrackEvent.make(data));
    }

    /**
     * Hands the single event straight to post.
     */
    @Override
    public void onEvent(CmdTrackEvent data) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7914, this, new Object[]{data}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        post(data);
    }

    /**
     * Hands the whole list to post in one call.
     */
    @Override
    public void onEvent(List<CmdTrackEvent> data) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7915, this, new Object[]{data}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        post(data);
    }

    @Override
    protected CmdTrackEvent make(Map<String, Object> data) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7919, this, new Object[]{data}, CmdTrackEvent.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (CmdTrackEvent) patchSettings.payload;
            }
        }

        return CmdTrackEvent.make(data);
    }

    /**
     * Lets the base class handle the failure first, then forwards a non-empty batch to the backup
     * tracker if one is set. With nothing to forward, or no backup, the events are dropped.
     */
    @Override
    public void onPostFailed(List<CmdTrackEvent> events, Throwable t) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7920, this, new Object[]{events, t}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        super.onPostFailed(events, t);
        if (events == null || events.isEmpty()) {
            return;
        }
        TrackerService backupTrackerService = getBackupTrackerService();
        if (backupTrackerService == null) {
            return;
        }
        backupTrackerService.onEvent(events);
    }

    /**
     * Nothing is stored, so adding always succeeds.
     */
    @Override
    protected boolean addTrackEvent(CmdTrackEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7916, this, new Object[]{event}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean) patchSettings.payload;
            }
        }

        return true;
    }

    /**
     * There are no stored events to read, so there is never a batch to return.
     */
    @Override
    protected List<CmdTrackEvent> getBatchTrackEvents(int count) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7917, this, new Object[]{count}, List.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (List<CmdTrackEvent>) patchSettings.payload;
            }
        }

        return null;
    }

    /**
     * There is nothing to delete, so clearing always succeeds.
     */
    @Override
    protected boolean clearTrackEvents(List<CmdTrackEvent> body) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7918, this, new Object[]{body}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean) patchSettings.payload;
            }
        }

        return true;
    }

    /**
     * Fixed limits take the place of strategy values here: a batch count of 10, a max count of 1
     * and a period of 0 seconds, from Constants.
     */
    @Override
    protected int getBatchEventCount() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7907, this, new Object[0], int.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (int) patchSettings.payload;
            }
        }

        return Constants.STRATEGY_INSTANT_POST_BATCH_EVENTCOUNT;
    }

    @Override
    protected int getMaxEventCount() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7908, this, new Object[0], int.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (int) patchSettings.payload;
            }
        }

        return Constants.STRATEGY_INSTANT_POST_MAX_EVENTCOUNT;
    }

    @Override
    protected long getPeriodSeconds() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7909, this, new Object[0], long.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (long) patchSettings.payload;
            }
        }

        return Constants.STRATEGY_INSTANT_POST_PERIOD_SECONDS;
    }
}
