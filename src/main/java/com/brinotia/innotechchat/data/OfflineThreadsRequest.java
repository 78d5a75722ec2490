package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * Command 6: the threads changed since the given time (0 for the newest page).
 */
public class OfflineThreadsRequest implements Serializable {
    /**
     * 0 asks for the newest page. Any other value asks for the threads changed since that time.
     */
    private long since;

    public OfflineThreadsRequest() {
    }

    public OfflineThreadsRequest(long since) {
        this.since = since;
    }

    public long getSince() {
        return since;
    }

    public void setSince(long since) {
        this.since = since;
    }
}
