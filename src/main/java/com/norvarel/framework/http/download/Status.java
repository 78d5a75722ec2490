package com.norvarel.framework.http.download;

/**
 * The state of a download.
 */
public enum Status {
    /**
     * Declaration order sets each ordinal. A constant inserted here shifts the later ones.
     */
    UNKNOWN,
    QUEUED,
    RUNNING,
    PAUSED,
    CANCELLED,
    COMPLETED
}
