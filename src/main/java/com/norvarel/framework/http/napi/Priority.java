package com.norvarel.framework.http.napi;

/**
 * A request's priority.
 */
public enum Priority {
    /**
     * This is the only priority listed.
     */
    MIDDLE
}
