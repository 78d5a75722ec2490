/*
 * Sends each statistic event to the report URL as soon as it is reported, one request per event,
 * with no local storage. Callers go through report or reportEvent. The event is logged at debug
 * level on the caller's thread, then a private single-thread scheduler reads channel and version
 * and queues the request body. A network failure hands the event to
 * StatisticReporter.fallbackReporter, while a non-2xx reply is only logged. Every method first
 * consults the static sMethodTrampoline hook when it is set.
 */
package com.norvarel.qukan.lib.statistic;

import android.support.annotation.Nullable;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.handler.StringResponseHandler;
import com.norvarel.qukan.lib.ServiceLocator;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class DirectReporter implements StatisticReporter {

    /**
     * Backed by one thread, so queued sends run one at a time, in the order reportEvent scheduled
     * them, and never on the caller's thread.
     */
    private Scheduler ioScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    DirectReporter() {
    }

    @Override
    public void report(int cmd, Map<String, Object> data) {
        // When the static hook is set it is called first. A result with skipCheck true and async
        // false makes the method return without running its own body, and the same guard opens
        // every method below with its own id.
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11111, this, new Object[]{cmd, data}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        // Builds the event from cmd and data, then takes the same path as a direct caller of
        // reportEvent.
        reportEvent(NewReportEvent.make(cmd, data));
    }

    @Override
    public void reportEvent(final NewReportEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11112, this, new Object[]{event}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        // Logging runs on the caller's thread before the send is queued, so the debug trace
        // follows call order even when sending lags behind.
        logEvent(event);
        // A new worker is created per event, but because the backing executor has one thread these
        // tasks still run one after another.
        ioScheduler.createWorker().schedule(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 11116, this, new Object[0], void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }

                // Channel and version are read when the task runs, not when the event was
                // reported. Any exception, including a JSONException from send, is printed and the
                // event is dropped with no fallback.
                try {
                    String appChannel = StatisticParams.getAppChannel();
                    String appVersion = StatisticParams.getAppVersion();
                    send(event, appChannel, appVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void logEvent(NewReportEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 11113, this, new Object[]{event}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        // Runs only in debug builds, and a failure in toJson is swallowed so logging can never
        // keep the event from being sent.
        if (App.debug) {
            try {
                AppLogger.debug("Statistic", "Track: " + event.toJson());
            } catch (Exception ignored) {

            }
        }
    }

    private void send(final NewReportEvent event, String channel, String version) throws JSONException {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 11114, this, new Object[]{event, channel, version}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        // Wraps the single event in a JSON array, so one event {...} is sent as [{...}], the same
        // array shape ReportManager uses for its batches.
        String content = "[" + event.toJson() + "]";
        HashMap<String, String> params = StatisticParams.buildParams(channel, version);
        ServiceLocator.getHttpClient().enqueueBody(ReportUrls.reportUrl, params, content, new StringResponseHandler() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onSuccess(@Nullable HttpRequest request, int statusCode, String data) {
                handleResponse(request, statusCode, data);
            }

            public void handleResponse(@Nullable HttpRequest request, int statusCode, String response) {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 11117, this, new Object[]{request, statusCode, response}, void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }

                // Any 2xx status, for example 204, needs no action. Other statuses are logged, and
                // the event is neither resent nor given to the fallback.
                if (statusCode >= 200 && statusCode < 300) {
                    return;
                }
                AppLogger.debug("Statistic", "onFailed  statusCode:" + statusCode + ", response:" + response);
            }

            @Override
            public void onFailed(@Nullable HttpRequest request, String message, Throwable e) {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 11118, this, new Object[]{request, message, e}, void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }

                AppLogger.debug("Statistic", "onFailed " + message);
                // Uses the event captured from send, so a request that failed outright still
                // reaches the fallback reporter.
                StatisticReporter.fallbackReporter.reportEvent(event);
            }

            @Override
            public void onCancel(@Nullable HttpRequest request) {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 11119, this, new Object[]{request}, void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }

                throw new UnsupportedOperationException("WTF");
            }
        });
    }

    public static MethodTrampoline sMethodTrampoline;
}
