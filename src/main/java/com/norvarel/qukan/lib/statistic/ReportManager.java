/*
 * Stores each reported statistic event locally, uploads stored events in batches of up to 50, and
 * deletes each batch once the server accepts it. report and reportEvent hand the event to a
 * one-thread executor that persists it. The first persist while no upload is running sets the
 * uploading flag and posts uploadTask to a handler thread one interval later. On a 2xx reply,
 * uploadBatch deletes the batch and reruns uploadTask on ReportExecutor's scheduler, looping until
 * the store is empty or a send fails. Every method first consults the static sMethodTrampoline
 * hook when it is set.
 */
package com.norvarel.qukan.lib.statistic;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.handler.StringResponseHandler;
import com.norvarel.qukan.basic.AppConfig;
import com.norvarel.qukan.lib.ServiceLocator;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件上报
 * <p>
 * 上报流程：
 * 1.先持久化  2.批量上报  3.删除已经上报成功的数据
 */
public class ReportManager implements StatisticReporter {

    /**
     * Set from the moment a cycle is scheduled until it ends, which keeps persist from posting a
     * second cycle. It is cleared when the cycle meets an empty store, a missing Application, or a
     * failed build or send.
     */
    private AtomicBoolean uploading = new AtomicBoolean(false);

    /**
     * One core thread, one maximum thread and an unbounded queue, so persist tasks run one at a
     * time in the order they were submitted.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 24, TimeUnit.HOURS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public Thread newThread(@NonNull Runnable r) {
            if (sMethodTrampoline != null) {
                // When the hook skips the body, it supplies the thread itself through
                // result.payload.
                PatchSettings result = sMethodTrampoline.invoke(1, 11097, this, new Object[]{r}, Thread.class);
                if (result.skipCheck && !result.async) {
                    return (Thread) result.payload;
                }
            }

            Thread result = new Thread(r);
            result.setName("event_trans_worker_delay");
            return result;
        }
    });

    /**
     * Its first run is on the scheduler's handler thread after the delay; each later loop runs on
     * ReportExecutor's thread through uploadBatch.
     */
    private Runnable uploadTask = new Runnable() {
        public static MethodTrampoline sMethodTrampoline;
        // Captured when the manager is built. If it is still null, run calls App.get() again and
        // ends the cycle when that also returns null.
        Application app = App.get();
        @Override
        public void run() {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11104, this, new Object[0], void.class);
                if (result.skipCheck && !result.async) {
                    return;
                }
            }

            if (app == null) {
                app = App.get();
                if (app == null) {
                    uploading.set(false);
                    return;
                }
            }
            // Takes at most 50 events per request. For example, 120 stored events with none added
            // meanwhile go out as 50, 50 and 20, and then an empty query ends the cycle.
            List<NewReportEvent> events = EventLogStore.getInstance(app).queryEvents(50);
            if (events == null || events.isEmpty()) {
                // A null or empty result is passed to uploadBatch only so that it clears the
                // uploading flag and stops the loop.
                uploadBatch(events);
                return;
            }
            String body = null;
            try {
                JSONArray array = new JSONArray();
                for (NewReportEvent event : events) {
                    // Each event's JSON text is parsed back into an object, so the body is one
                    // JSON array of objects rather than an array of strings.
                    JSONObject object = new JSONObject(event.toJson());
                    array.put(object);
                }
                body = array.toString();
            } catch (Exception e) {
                e.printStackTrace();
                onUploadFailed(events, e);
                return;
            }
            if (TextUtils.isEmpty(body)) {
                AppLogger.error("Statistic", "build report events content failed, body = null");
                onUploadFailed(events, new NullPointerException(""));
                return;
            }
            // Query parameters come from the first event's version fields and apply to the whole
            // batch.
            NewReportEvent examEvent = events.get(0);
            HashMap<String, String> params = StatisticParams.buildParams(examEvent.getVersionCode(), examEvent.getVersionName());
            if (AppConfig.isDebug()) {
                AppLogger.error("Report", "上报：" + body );
            }
            ServiceLocator.getHttpClient().enqueueBody(ReportUrls.reportUrl, params, body, new StringResponseHandler() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void onSuccess(@Nullable HttpRequest request, int statusCode, String data) {
                    handleResponse(request, statusCode, data);
                }

                public void handleResponse(@Nullable HttpRequest request, int statusCode, String response) {
                    if (sMethodTrampoline != null) {
                        PatchSettings result = sMethodTrampoline.invoke(1, 11105, this, new Object[]{request, statusCode, response}, void.class);
                        if (result.skipCheck && !result.async) {
                            return;
                        }
                    }

                    // Any 2xx status, for example 200, lets uploadBatch delete exactly these
                    // events and fetch the next batch. Any other status ends the cycle with the
                    // events still stored.
                    if (statusCode >= 200 && statusCode < 300) {
                        AppLogger.debug("Statistic", "onSuccess " + response);
                        uploadBatch(events);
                        return;
                    }
                    AppLogger.debug("Statistic", "onFailed  statusCode:" + statusCode + ", response:" + response);
                    onUploadFailed(events, new Exception("Statistic StatusCode: " + statusCode + ", failed"));
                }

                @Override
                public void onFailed(@Nullable HttpRequest request, String message, Throwable e) {
                    if (sMethodTrampoline != null) {
                        PatchSettings result = sMethodTrampoline.invoke(1, 11106, this, new Object[]{request, message, e}, void.class);
                        if (result.skipCheck && !result.async) {
                            return;
                        }
                    }

                    AppLogger.debug("Statistic", "onFailed " + message);
                    // A network failure also ends the cycle without deleting anything, so these
                    // events are sent again in a later cycle.
                    onUploadFailed(events, e);
                }

                @Override
                public void onCancel(@Nullable HttpRequest request) {
                    if (sMethodTrampoline != null) {
                        PatchSettings result = sMethodTrampoline.invoke(1, 11107, this, new Object[]{request}, void.class);
                        if (result.skipCheck && !result.async) {
                            return;
                        }
                    }

                    throw new UnsupportedOperationException("WTF");
                }
            });
        }
    };

    /**
     * The delay between the event that starts a cycle and its first upload: 1 * 60 * 1000 = 60000
     * ms, which is one minute.
     */
    public static int reportIntervalMs = 1 * 60 * 1000;

    private HandlerThread schedulerThread = new HandlerThread("event_post_scheduler", 1);
    private Handler scheduler;

    ReportManager() {
        // The thread must be started before getLooper is called, because a thread that was never
        // started has no looper to hand out.
        schedulerThread.start();
        scheduler = new Handler(schedulerThread.getLooper());
    }

    @Override
    public void report(final int cmd, final Map<String, Object> data) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11090, this, new Object[]{cmd, data}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        // The event is built and persisted on the executor thread, so the caller never waits on
        // the database.
        executor.execute(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 11101, this, new Object[0], void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }

                persist(NewReportEvent.make(cmd, data));
            }
        });
    }

    @Override
    public void reportEvent(NewReportEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11091, this, new Object[]{event}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        executor.execute(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 11102, this, new Object[0], void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }

                persist(event);
            }
        });
    }

    private void persist(NewReportEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 11092, this, new Object[]{event}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        logEvent(event);
        Application app = App.get();
        // Without an Application there is no store to write to, so the event is dropped after
        // logging.
        if (app == null) return;
        EventLogStore.getInstance(app).addEvent(event);
        // Only the call that flips the flag from false to true posts an upload. Events persisted
        // while a cycle is pending or running are only stored, and a later batch picks them up.
        if (uploading.compareAndSet(false, true)) {
            scheduler.postDelayed(uploadTask, reportIntervalMs);
        }
    }

    private void logEvent(NewReportEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 11094, this, new Object[]{event}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        // Runs only in debug builds, and a toJson failure is ignored so it cannot keep the event
        // from being stored.
        if (App.debug) {
            try {
                AppLogger.debug("Statistic", "Track: " + event.toJson());
            } catch (Exception ignored) {

            }
        }
    }

    private void uploadBatch(final List<NewReportEvent> events) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 11095, this, new Object[]{events}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        // A missing Application or an empty batch ends the cycle here. This is also how uploadTask
        // signals that the store has been drained.
        final Application application = App.get();
        if (application == null) {
            uploading.set(false);
            return;
        }
        if (events == null || events.isEmpty()) {
            uploading.set(false);
            return;
        }
        ReportExecutor.ioScheduler.createWorker().schedule(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 11103, this, new Object[0], void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }

                // Deletion finishes on this thread before the next query runs, so the next batch
                // cannot hold these events again. uploadTask then runs at once, without the
                // interval delay.
                EventLogStore.getInstance(application).createDeleteTask(events).run();
                uploadTask.run();
            }
        });
    }

    private void onUploadFailed(List<NewReportEvent> events, Throwable e) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 11096, this, new Object[]{events, e}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        // Only the flag is reset, and the failed batch stays stored. The next persist then
        // schedules a new cycle after reportIntervalMs.
        uploading.set(false);
    }

    public static MethodTrampoline sMethodTrampoline;
}
