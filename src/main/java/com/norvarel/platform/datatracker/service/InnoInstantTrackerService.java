/*
 * Posts Inno tracking events at once without storing them locally. Each onEvent overload hands its
 * events straight to post, while addTrackEvent and clearTrackEvents report success without storing
 * or deleting anything, and getBatchTrackEvents returns null. Batching values are fixed at max 1,
 * period 0 and batch 10 rather than taken from a strategy. Posting runs on a single-thread
 * executor, and events from a failed post are passed to the backup TrackerService when one is
 * available. As in the delayed service, each method first consults the static sMethodTrampoline,
 * which can replace its result.
 */
package com.norvarel.platform.datatracker.service;

import android.content.Context;

import com.norvarel.platform.datatracker.InnoTrackEvent;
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
 * Desc: 创新行为点（直接发送，不缓存本地数据库）
 */
public class InnoInstantTrackerService extends AbsTrackerService<InnoTrackEvent> {

    private final static String TAG = "InnoInstantTrackerService";

    public static MethodTrampoline sMethodTrampoline;

    /**
     * Shared by every instance; mCount is never reset, so thread names keep counting up from 1
     * across all executors created with it.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        public static MethodTrampoline sMethodTrampoline;

        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            if (sMethodTrampoline != null) {
                Object[] params = new Object[1];
                params[0] = r;
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7973, this, params, Thread.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (Thread) patchSettings.payload;
                }
            }

            // Names threads "dataTracker_innoInstant_1", "dataTracker_innoInstant_2" and so on.
            return new Thread(r, "dataTracker_innoInstant_" + mCount.getAndIncrement());
        }
    };

    /**
     * One single-thread executor per instance, so the posts of one instance run one after another
     * in submission order.
     */
    private ExecutorService mScheduler;

    public InnoInstantTrackerService(Context context) {
        // No strategy and no backup service are passed to the base class; the batching values come
        // from the overrides at the end of this class.
        super(context, null, null);
        mScheduler = Executors.newSingleThreadExecutor(sThreadFactory);
    }

    @Override
    protected String getServerAddress() {
        if (sMethodTrampoline != null) {
            Object[] params = new Object[0];
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7962, this, params, String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }

        return TrackerUtils.getService().getInnoServerAddress();
    }

    @Override
    protected HashMap<String, String> getPostHead(String postToken, String postSecret) {
        if (sMethodTrampoline != null) {
            Object[] params = new Object[2];
            params[0] = postToken;
            params[1] = postSecret;
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7963, this, params, HashMap.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (HashMap<String, String>) patchSettings.payload;
            }
        }

        return TrackerUtils.getInnoPostHead(postToken, postSecret);
    }

    @Override
    protected ExecutorService getTrackerScheduler() {
        if (sMethodTrampoline != null) {
            Object[] params = new Object[0];
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7964, this, params, ExecutorService.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (ExecutorService) patchSettings.payload;
            }
        }

        // Recreated lazily if it is ever null, again with the shared thread factory.
        if (mScheduler == null) {
            mScheduler = Executors.newSingleThreadExecutor(sThreadFactory);
        }
        return mScheduler;
    }

    @Override
    public void onEvent(Map<String, Object> params) {
        if (sMethodTrampoline != null) {
            Object[] params1 = new Object[1];
            params1[0] = params;
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7965, this, params1, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Builds the event with InnoTrackEvent.make directly rather than through the make
        // override, then posts it.
        post(InnoTrackEvent.make(params));
    }

    @Override
    public void onEvent(InnoTrackEvent event) {
        if (sMethodTrampoline != null) {
            Object[] params1 = new Object[1];
            params1[0] = event;
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7966, this, params1, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Posted as is, with no local storage step.
        post(event);
    }

    @Override
    public void onEvent(List<InnoTrackEvent> events) {
        if (sMethodTrampoline != null) {
            Object[] params1 = new Object[1];
            params1[0] = events;
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7967, this, params1, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        post(events);
    }

    @Override
    protected InnoTrackEvent make(Map<String, Object> params) {
        if (sMethodTrampoline != null) {
            Object[] params1 = new Object[1];
            params1[0] = params;
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7971, this, params1, InnoTrackEvent.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (InnoTrackEvent) patchSettings.payload;
            }
        }

        return InnoTrackEvent.make(params);
    }

    @Override
    public void onPostFailed(List<InnoTrackEvent> postingEvents, Throwable throwable) {
        if (sMethodTrampoline != null) {
            Object[] params1 = new Object[2];
            params1[0] = postingEvents;
            params1[1] = throwable;
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7972, this, params1, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // The base class handling runs first; the backup hand-off below is skipped for a null or
        // empty list.
        super.onPostFailed(postingEvents, throwable);

        if (postingEvents == null || postingEvents.isEmpty()) {
            return;
        }

        // hand the failed events to the backup service
        TrackerService backupTrackerService = getBackupTrackerService();
        if (backupTrackerService == null) {
            return;
        }
        // The backup service receives the very list that failed to post.
        backupTrackerService.onEvent(postingEvents);
    }

    @Override
    protected boolean addTrackEvent(InnoTrackEvent innoTrackEvent) {
        if (sMethodTrampoline != null) {
            Object[] params1 = new Object[1];
            params1[0] = innoTrackEvent;
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7968, this, params1, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }

        // Nothing is stored, and true is returned for every event.
        return true;
    }

    @Override
    protected List<InnoTrackEvent> getBatchTrackEvents(int batchSize) {
        if (sMethodTrampoline != null) {
            Object[] params = new Object[1];
            params[0] = batchSize;
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7969, this, params, List.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (List<InnoTrackEvent>) patchSettings.payload;
            }
        }

        // There are never stored events to read back in batches.
        return null;
    }

    @Override
    protected boolean clearTrackEvents(List<InnoTrackEvent> postedEvents) {
        if (sMethodTrampoline != null) {
            Object[] params = new Object[1];
            params[0] = postedEvents;
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7970, this, params, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }

        // There are no stored rows to delete, so clearing always reports success.
        return true;
    }

    @Override
    protected int getMaxEventCount() {
        if (sMethodTrampoline != null) {
            Object[] params = new Object[0];
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7960, this, params, int.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (int) patchSettings.payload;
            }
        }

        // One event is enough to reach the maximum count.
        return 1;
    }

    @Override
    protected long getPeriodSeconds() {
        if (sMethodTrampoline != null) {
            Object[] params = new Object[0];
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7961, this, params, long.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (long) patchSettings.payload;
            }
        }

        // A period of 0 seconds.
        return 0;
    }

    @Override
    protected int getBatchEventCount() {
        if (sMethodTrampoline != null) {
            Object[] params = new Object[0];
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7959, this, params, int.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (int) patchSettings.payload;
            }
        }

        // Fixed batch size of 10, used in place of a strategy value.
        return 10;
    }
}
