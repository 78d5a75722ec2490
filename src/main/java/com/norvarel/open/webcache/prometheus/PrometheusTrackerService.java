/*
 * Posts each event straight to the server without storing it locally. Single events, maps and
 * lists go to post, which runs on a single-thread executor built from THREAD_FACTORY. Unless a
 * trampoline supplies other values, nothing is kept: addTrackEvent returns false,
 * getBatchTrackEvents returns null and clearTrackEvents returns false. When a post fails, the base
 * handler runs first and the failed events then go to the backup tracker service, if one is set.
 */
package com.norvarel.open.webcache.prometheus;

import android.content.Context;

import com.norvarel.platform.datatracker.TrackerService;
import com.norvarel.platform.datatracker.service.AbsTrackerService;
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
 * 瞬时数据上报服务.
 * 立即上报
 */
public class PrometheusTrackerService extends AbsTrackerService<PrometheusEvent> {

    /**
     * A non-null trampoline can make any method below return its payload instead of running its
     * body, when the settings have skipCheck true and async false.
     */
    public static MethodTrampoline sMethodTrampoline;
    private static final String TAG = "c";
    /**
     * Shared by all instances, so thread numbers keep rising across them: the first thread made is
     * "dataTracker_instant_1", the next "dataTracker_instant_2".
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        // This trampoline is separate from the class field and is checked only by newThread.
        public static MethodTrampoline sMethodTrampoline;

        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7257, this, new Object[]{r}, Thread.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (Thread) patchSettings.payload;

                }
            }
            return new Thread(r, "dataTracker_instant_" + threadNumber.getAndIncrement());
        }
    };
    /**
     * A single worker runs submitted tasks one at a time, in the order they were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor(THREAD_FACTORY);

    public PrometheusTrackerService(Context context) {
        // No strategy or backup service is passed; the limits come from the overrides below.
        super(context, null, null);
    }

    @Override
    protected boolean addTrackEvent(PrometheusEvent event) {
        // Defers to canAddEvent, which returns false unless a trampoline says otherwise.
        return canAddEvent(event);
    }

    @Override
    protected PrometheusEvent make(Map eventInfo) {
        return createEvent(eventInfo);
    }

    @Override
    public void onEvent(PrometheusEvent event) {
        // Routes through postEvent, so that method's trampoline check also applies here.
        postEvent(event);
    }

    @Override
    protected HashMap<String, String> getPostHead(String serverAddress, String userAgent) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7247, this, new Object[]{serverAddress, userAgent}, HashMap.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (HashMap) patchSettings.payload;

            }
        }
        // The headers depend on neither argument; only the JSON content type is set.
        HashMap<String, String> headers = new HashMap<>(16);
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }

    @Override
    protected ExecutorService getTrackerScheduler() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7248, this, new Object[0], ExecutorService.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (ExecutorService) patchSettings.payload;

            }
        }
        // Re-creates the executor if the field was cleared, so this method does not return null by
        // its own path.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(THREAD_FACTORY);
        }
        return executor;
    }

    @Override
    public void onEvent(Map eventInfo) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7252, this, new Object[]{eventInfo}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;

            }
        }
        // Builds the event with createEvent, so a trampoline on createEvent also shapes events
        // posted from maps.
        post(createEvent(eventInfo));
    }

    /**
     * 上报单个事件
     *
     * @param event 待上报的事件
     */
    public void postEvent(PrometheusEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7253, this, new Object[]{event}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;

            }
        }
        post(event);
    }

    @Override
    public void onEvent(List eventInfos) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7254, this, new Object[]{eventInfos}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;

            }
        }
        // The list is posted as given, without converting each item.
        post(eventInfos);
    }

    /**
     * 生成具体的 PrometheusEvent.
     *
     * @param eventInfo 事件数据
     * @return 具体的事件类型
     */
    protected PrometheusEvent createEvent(Map<String, Object> eventInfo) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7255, this, new Object[]{eventInfo}, PrometheusEvent.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PrometheusEvent) patchSettings.payload;

            }
        }
        return new PrometheusEvent(eventInfo);
    }

    @Override
    public void onPostFailed(List<PrometheusEvent> events, Throwable throwable) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7256, this, new Object[]{events, throwable}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;

            }
        }
        // The base handling runs before the backup hand-off; a null or empty list stops right
        // after it.
        super.onPostFailed(events, throwable);
        if (null == events || events.isEmpty()) {
            return;
        }
        TrackerService<PrometheusEvent> service = getBackupTrackerService();
        if (null == service) {
            return;
        }
        // The failed events are forwarded to the backup service as one list.
        service.onEvent(events);
    }

    protected boolean canAddEvent(PrometheusEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7249, this, new Object[]{event}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;

            }
        }
        // False by default, so addTrackEvent accepts nothing for storage.
        return false;
    }

    @Override
    protected List<PrometheusEvent> getBatchTrackEvents(int count) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7250, this, new Object[]{Integer.valueOf(count)}, List.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (List) patchSettings.payload;

            }
        }
        // Null by default, because this service keeps no events to read back.
        return null;
    }

    @Override
    protected boolean clearTrackEvents(List<PrometheusEvent> events) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7251, this, new Object[]{events}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;

            }
        }
        return false;
    }

    @Override
    protected int getBatchEventCount() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7243, this, new Object[0], int.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (int) patchSettings.payload;

            }
        }
        // Default batch size of 10 events.
        return 10;
    }

    @Override
    protected int getMaxEventCount() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7244, this, new Object[0], int.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (int) patchSettings.payload;

            }
        }
        // Returns 1, so the limit is a single event.
        return 1;
    }

    @Override
    protected long getPeriodSeconds() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7245, this, new Object[0], long.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (long) patchSettings.payload;

            }
        }
        // The posting period is zero seconds.
        return 0;
    }

    @Override
    protected String getServerAddress() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7246, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;

            }
        }
        return "https://tracker.example/api/v1/offline";
    }
}
