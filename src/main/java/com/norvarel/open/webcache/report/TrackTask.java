package com.norvarel.open.webcache.report;

import com.norvarel.platform.datatracker.DataTracker;

/**
 * 上报任务 — 将 trackInBackground 调用封装为 Runnable
 *
 * <ul>
 *   <li>Runnable 包装: 异步上报</li>
 *   <li>入队: Executor 线程池</li>
 * </ul>
 *
 */
public final class TrackTask implements Runnable {

    /**
     * This holds a reference to the reporter, so the task can re-enter trackRequest from a worker
     * thread.
     */
    private final WebCacheReporter owner;
    private final DataTracker.CmdDataTrackerRequest request;

    private TrackTask(
            WebCacheReporter owner,
            DataTracker.CmdDataTrackerRequest request) {
        this.owner = owner;
        this.request = request;
    }

    /**
     * 创建上报任务实例。
     * @param owner 埋点宿主
     * @param request DataTracker 请求
     */
    public static Runnable newTask(
            WebCacheReporter owner,
            DataTracker.CmdDataTrackerRequest request) {
        return new TrackTask(owner, request);
    }

    /**
     * 调用 {@link WebCacheReporter#trackInBackground} 发起上报。
     */
    @Override
    public void run() {
        // Running off the main thread, trackRequest skips re-posting and goes on to sampling and
        // tracking.
        owner.trackInBackground(request);
    }
}
