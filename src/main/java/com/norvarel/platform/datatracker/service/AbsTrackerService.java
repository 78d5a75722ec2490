/*
 * Buffers tracking events in storage that subclasses provide, and uploads them in batches as one
 * JSON array per HTTP request. Events enter through onEvent, which stores them with addTrackEvent
 * and counts them. post() runs once that count reaches getMaxEventCount, or when the fixed-rate
 * timer started by the constructor fires. post() uses mIsPosting so that at most one read-and-post
 * chain started by post() runs at a time. On a 2xx response the batch is cleared and the next
 * batch is read at once, until an empty batch or a failure resets the flag and the counter.
 */
package com.norvarel.platform.datatracker.service;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.platform.datatracker.HttpRequestCallback;
import com.norvarel.platform.datatracker.IStrategy;
import com.norvarel.platform.datatracker.TrackEvent;
import com.norvarel.platform.datatracker.TrackerConfig;
import com.norvarel.platform.datatracker.TrackerService;
import com.norvarel.platform.datatracker.utils.TrackerLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * T is the stored event type; the class is also its own IPostResultCallBack, so every upload
 * outcome comes back into onPostSuccess, onPostFailed or onPostFinished.
 */
public abstract class AbsTrackerService<T extends TrackEvent>
        implements TrackerService<T>, IPostResultCallBack<T> {

    private static final String TAG = AbsTrackerService.class.getSimpleName();

    protected Context mContext;
    private IStrategy mStrategy;
    private ScheduledExecutorService mScheduleExecutor;
    private TrackerService mBackupTrackerService;
    /**
     * Set by post() before the batch runnable is queued, and cleared only by resetPostStatus.
     */
    private AtomicBoolean mIsPosting = new AtomicBoolean(false);
    /**
     * Counts events accepted since the last reset; it is zeroed only in resetPostStatus, not as
     * each batch succeeds.
     */
    private AtomicInteger mEventCachedCount = new AtomicInteger(0);

    /**
     * The timer is scheduled here, so getPeriodSeconds runs during construction; a subclass
     * override would see its own fields still uninitialised.
     */
    public AbsTrackerService(Context context, IStrategy strategy,
                             TrackerService backupTrackerService) {
        mContext = context;
        mStrategy = strategy;
        mBackupTrackerService = backupTrackerService;
        executePeriodTask();
    }

    private void executePeriodTask() {
        // One single-thread scheduler serves both the periodic and the single-shot task, and each
        // path creates it if absent.
        if (mScheduleExecutor == null) {
            mScheduleExecutor = Executors.newScheduledThreadPool(1, sThreadFactory);
        }
        long delay = getPeriodSeconds();
        TrackerLog.d(TAG,
                "Tracker: execute period task to post statistic log and period time = " + delay);
        // A period of zero or less, which includes having no strategy, schedules no timer, but the
        // scheduler still exists for executeSingleTask.
        if (delay <= 0) {
            return;
        }
        // With a 30-second period the first post runs after 30000 ms and then every 30000 ms; the
        // catch keeps one thrown exception from cancelling all later runs.
        mScheduleExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    post();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, delay * 1000, delay * 1000, TimeUnit.MILLISECONDS);
    }

    private void executeSingleTask() {
        if (mScheduleExecutor == null) {
            mScheduleExecutor = Executors.newScheduledThreadPool(1, sThreadFactory);
        }
        TrackerLog.d(TAG, "Tracker: execute single task to post statistic log");
        mScheduleExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    post();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    private void checkTracker() {
        int maxCount = getMaxEventCount();
        // With a maximum of 50, events 1 to 49 return here and the 50th schedules a post; with no
        // strategy the maximum is 0, so every event schedules one, and post() drops those that
        // arrive while mIsPosting is set.
        if (mEventCachedCount.get() < maxCount) {
            return;
        }
        executeSingleTask();
    }

    @Override
    public void onEvent(T event) {
        // Only single events are checked for a non-empty "topic"; the list overload stores any
        // non-null event.
        if (event == null || checkTopicInvalid(event.get("topic"))) {
            return;
        }
        addTrackEvent(event);
        mEventCachedCount.incrementAndGet();
        checkTracker();
    }

    @Override
    public void onEvent(List<T> events) {
        if (events == null || events.isEmpty()) {
            return;
        }
        // Null entries are neither stored nor counted, and the threshold is checked once after the
        // loop, so a list that crosses it schedules one post.
        for (T event : events) {
            if (event == null) {
                continue;
            }
            addTrackEvent(event);
            mEventCachedCount.incrementAndGet();
        }
        checkTracker();
    }

    @Override
    public void onEvent(Map<String, Object> eventInfo) {
        // The made event goes through the single-event checks, so a null result or one without a
        // topic is dropped.
        onEvent(make(eventInfo));
    }

    private boolean checkTopicInvalid(Object topic) {
        // A non-String topic never equals "", so any non-null object counts as valid.
        return topic == null || "".equals(topic);
    }

    public TrackerService getBackupTrackerService() {
        return mBackupTrackerService;
    }

    public void setBackupTrackerService(TrackerService trackerService) {
        mBackupTrackerService = trackerService;
    }

    protected int getBatchEventCount() {
        // A negative strategy value becomes 10, while zero, including the no-strategy case, is
        // passed on unchanged to getBatchTrackEvents.
        int configCount = mStrategy != null ? mStrategy.getBatchEventCount() : 0;
        return configCount < 0 ? 10 : configCount;
    }

    /**
     * 达到最大的缓存限制，立即向服务器上报
     */
    protected int getMaxEventCount() {
        return mStrategy != null ? mStrategy.getPostMaxEventCount() : 0;
    }

    protected long getPeriodSeconds() {
        return mStrategy != null ? mStrategy.getPostPeriodSeconds() : 0;
    }

    /**
     * One batch step reads up to the batch count from storage and uploads it; onPostSuccess reruns
     * it, so a backlog drains batch after batch.
     */
    private Runnable mReadAndPostRunnable = new Runnable() {
        @Override
        public void run() {
            int batchCount = getBatchEventCount();
            List<T> events = getBatchTrackEvents(batchCount);
            executeRunnable(mContext, events);
        }
    };

    @Override
    public void post() {
        TrackerLog.d(TAG, "Tracker: Start to post statistic log");
        ExecutorService trackerSchedule = getTrackerScheduler();
        // Returning before the flag is touched leaves no post marked as running.
        if (trackerSchedule == null) {
            return;
        }
        // 保证post操作是唯一的
        if (mIsPosting.compareAndSet(false, true)) {
            // Calls that lose the compareAndSet are dropped, not queued.
            trackerSchedule.execute(mReadAndPostRunnable);
        } else {
            TrackerLog.d(TAG,
                    "Tracker: Try to post statistic when app is posting and ignore this request!!!");
        }
    }

    @Override
    public void post(final List<T> events) {
        ExecutorService trackerSchedule = getTrackerScheduler();
        if (trackerSchedule == null) {
            return;
        }
        // This path neither checks nor sets mIsPosting, yet its outcome reaches the same
        // callbacks: a failure resets the flag and counter even during a running chain, and a
        // success clears these events and starts reading stored batches.
        trackerSchedule.execute(new Runnable() {
            @Override
            public void run() {
                executeRunnable(mContext, events);
            }
        });
    }

    @Override
    public void post(T event) {
        // The event is uploaded directly and is neither stored nor counted.
        if (event == null || checkTopicInvalid(event.get("topic"))) {
            return;
        }
        ArrayList<T> events = new ArrayList<>();
        events.add(event);
        post(events);
    }

    private void executeRunnable(Context context, final List<T> events) {
        // A null context is reported as a failure with a null list, which still resets the posting
        // state.
        if (context == null) {
            onPostFailed(null, new NullPointerException(
                    "Tracker try to post and context is Null"));
            return;
        }
        // An empty batch is the normal end of a chain: onPostFinished clears the flag and the
        // counter.
        if (events == null || events.isEmpty()) {
            onPostFinished();
            return;
        }
        String content = null;
        TrackEvent firstEvent = null;
        try {
            JSONArray jsonArray = new JSONArray();
            for (TrackEvent event : events) {
                if (null == event) {
                    continue;
                }
                if (firstEvent == null) {
                    firstEvent = event;
                }
                // Each toJson result must parse as a JSON object; one unparsable event throws and
                // fails the whole batch.
                String item = event.toJson();
                jsonArray.put(new JSONObject(item));
            }
            content = jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            onPostFailed(events, e);
            return;
        }
        // Also catches the case where every event was null and skipped, which serialises to "[]".
        // That string is not empty, so it passes this check.
        if (TextUtils.isEmpty(content)) {
            TrackerLog.e(TAG, "Tracker: build report events content failed, body = null");
            onPostFailed(events, new NullPointerException(
                    "Tracker try to post content failed & body is Null"));
            return;
        }
        // The version headers come only from the first non-null event. The whole batch is assumed
        // to share one app version.
        if (firstEvent == null) {
            onPostFinished();
            return;
        }
        final String body = content;
        HashMap<String, String> headMap = getPostHead(firstEvent.getVersionCode(), firstEvent
                .getVersionName());
        TrackerLog.d(TAG, "Tracker: 上报：" + body);
        // The provider in TrackerConfig performs the request, and its callbacks drive the rest of
        // the chain.
        TrackerConfig.get().getProvider().postString(getServerAddress(), headMap, body,
                new HttpRequestCallback() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // Only 2xx codes count as success: 204 clears the batch, while 304 or 500
                        // leave it stored.
                        if (statusCode >= 200 && statusCode < 300) {
                            TrackerLog
                                    .d(TAG,
                                            "Tracker: Post statistic onSuccess statusCode:" + statusCode
                                                    + ", response:" + response);
                            onPostSuccess(events);
                        } else {
                            TrackerLog.d(TAG,
                                    "Tracker: Post statistic onFailed statusCode:" + statusCode
                                            + ", response:" + response);
                            onPostFailed(events, new Exception(
                                    "Statistic StatusCode: " + statusCode + ", failed"));
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg, Throwable t) {
                        TrackerLog.d(TAG, "Tracker: Post statistic onFailed " + errorMsg);
                        onPostFailed(events, t);
                    }

                    @Override
                    public void onCancel() {
                        TrackerLog.d(TAG, "Tracker: Post statistic onCancel ");
                        // Reports the cancel as a failure, so the posting flag is reset and the
                        // events stay stored for a later post.
                        onPostFailed(events,
                                new UnsupportedOperationException(
                                        "Tracker: Post statistic onCancel"));
                    }
                });
    }

    private void resetPostStatus() {
        mIsPosting.set(false);
        // Events added while a post was running are counted until this point, so after a reset the
        // next threshold counts from zero again.
        mEventCachedCount.set(0);
    }

    @Override
    public void onPostFinished() {
        resetPostStatus();
    }

    @Override
    public void onPostFailed(List<T> eventList, Throwable t) {
        // clearTrackEvents is not called here, so a failed batch stays in storage for a later
        // read.
        resetPostStatus();
    }

    @Override
    public void onPostSuccess(final List<T> entryList) {
        // Each early return resets the state; otherwise mIsPosting would stay set and block every
        // later post().
        if (mContext == null || entryList == null || entryList.isEmpty()) {
            resetPostStatus();
            return;
        }
        ExecutorService trackerSchedule = getTrackerScheduler();
        if (trackerSchedule == null) {
            resetPostStatus();
            return;
        }
        trackerSchedule.execute(new Runnable() {
            @Override
            public void run() {
                // Clearing comes before the next read, so that read starts after the events just
                // sent, and mIsPosting stays set across the chain.
                clearTrackEvents(entryList);
                mReadAndPostRunnable.run();
            }
        });
    }

    /**
     * For "com.app:remote" this returns "remote", for "a:b:c" it returns "c" (text after the last
     * colon), and for "com.app" it returns "".
     */
    protected String getProcessNameSuffix(String processName) {
        if (TextUtils.isEmpty(processName) || !processName.contains(":")) {
            return "";
        }
        try {
            return processName.substring(processName.lastIndexOf(":") + 1, processName.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The counter is static, so thread names such as dataTracker_task_1 and dataTracker_task_2 are
     * numbered across all instances.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(final Runnable r) {
            return new Thread(r, "dataTracker_task_" + mCount.getAndIncrement());
        }
    };

    protected abstract T make(Map<String, Object> eventInfo);

    /**
     * Receives the value of getBatchEventCount, which can be 0.
     */
    protected abstract List<T> getBatchTrackEvents(int count);

    /**
     * The returned boolean is ignored; the event is counted either way.
     */
    protected abstract boolean addTrackEvent(T event);

    protected abstract boolean clearTrackEvents(List<T> events);

    protected abstract HashMap<String, String> getPostHead(String versionCode, String versionName);

    protected abstract String getServerAddress();

    /**
     * Returning null makes each post method and onPostSuccess stop early; onPostSuccess then
     * resets the posting state.
     */
    protected abstract ExecutorService getTrackerScheduler();

}
