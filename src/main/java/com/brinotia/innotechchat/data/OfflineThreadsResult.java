package com.brinotia.innotechchat.data;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the thread list.
 */
public class OfflineThreadsResult implements Serializable {
    /**
     * Null when built with the no-argument constructor.
     */
    private List<Thread> threads;

    public OfflineThreadsResult() {
    }

    public OfflineThreadsResult(List<Thread> threads) {
        this.threads = threads;
    }

    public List<Thread> getThreads() {
        return threads;
    }

    public void setThreads(List<Thread> threads) {
        this.threads = threads;
    }
}
