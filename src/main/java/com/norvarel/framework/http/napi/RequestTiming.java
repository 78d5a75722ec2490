package com.norvarel.framework.http.napi;

/**
 * The times (elapsed realtime) a request started and completed.
 */
public interface RequestTiming {
    long getRequestStartTime();

    long getCompleteTime();
}
