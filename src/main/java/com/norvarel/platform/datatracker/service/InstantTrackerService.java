/*
 * Sends tracking events to the server as they arrive, without storing them locally. Each onEvent
 * overload, whether given a raw map, one event or a list, hands the events to the inherited post,
 * and maps are first turned into events through TrackEvent.make. The storage hooks do nothing and
 * report success. Posting runs on a single-thread executor, and its threads take their names from
 * one static counter shared by all instances. When a post fails, the failed list is passed on to
 * the backup service, if one has been set.
 */
package com.norvarel.platform.datatracker.service;

import android.content.Context;

import com.norvarel.platform.datatracker.TrackEvent;
import com.norvarel.platform.datatracker.TrackerService;
import com.norvarel.platform.datatracker.utils.TrackerUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class InstantTrackerService extends AbsTrackerService<TrackEvent> {

    private static final String TAG = "InstantTrackerService";
    /**
     * Created in the constructor. getTrackerScheduler recreates it if it is ever null, so callers
     * should get the executor through that method and not through the field.
     */
    private ExecutorService mScheduler;

    /**
     * Static, so the numbering continues across instances: the first thread ever created is
     * dataTracker_instant_1 and the next is dataTracker_instant_2, whichever instance asked for
     * it.
     */
    private final static ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "dataTracker_instant_" + mCount.getAndIncrement());
        }
    };

    public InstantTrackerService(Context context) {
        super(context, null, null);
        mScheduler = Executors.newSingleThreadExecutor(sThreadFactory);
    }

    @Override
    protected String getServerAddress() {
        return TrackerUtils.getService().getServerAddress();
    }

    @Override
    protected HashMap<String, String> getPostHead(String cmd, String body) {
        return TrackerUtils.getPostHead(cmd, body);
    }

    @Override
    protected ExecutorService getTrackerScheduler() {
        if (mScheduler == null) {
            mScheduler = Executors.newSingleThreadExecutor(sThreadFactory);
        }
        return mScheduler;
    }

    @Override
    public void onEvent(Map<String, Object> event) {
        post(make(event));
    }

    @Override
    public void onEvent(TrackEvent event) {
        post(event);
    }

    @Override
    public void onEvent(List<TrackEvent> events) {
        post(events);
    }

    @Override
    protected TrackEvent make(Map<String, Object> event) {
        return TrackEvent.make(event);
    }

    @Override
    public void onPostFailed(List<TrackEvent> events, Throwable t) {
        // Base handling always runs first. Forwarding is skipped for a null or empty list and when
        // no backup service has been set.
        super.onPostFailed(events, t);
        if (events == null || events.isEmpty()) {
            return;
        }

        TrackerService backupService = getBackupTrackerService();
        if (backupService == null) {
            return;
        }
        backupService.onEvent(events);
    }

    /**
     * Nothing is kept here because every event goes straight to post, so adding and clearing
     * report success and a batch read returns null.
     */
    @Override
    protected boolean addTrackEvent(TrackEvent trackEvent) {
        return true;
    }

    @Override
    protected List<TrackEvent> getBatchTrackEvents(int batchEventCount) {
        return null;
    }

    @Override
    protected boolean clearTrackEvents(List<TrackEvent> trackEventList) {
        return true;
    }

    @Override
    protected int getBatchEventCount() {
        return 10;
    }

    @Override
    protected int getMaxEventCount() {
        return 1;
    }

    @Override
    protected long getPeriodSeconds() {
        return 0L;
    }

}
