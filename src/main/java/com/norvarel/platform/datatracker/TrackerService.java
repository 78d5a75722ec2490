package com.norvarel.platform.datatracker;

import java.util.List;
import java.util.Map;

/**
 * Takes tracker events (one, a list, or raw fields) and posts them to the tracker server.
 */
public interface TrackerService<T extends TrackEvent> {

    void onEvent(T event);

    void onEvent(List<T> events);

    /**
     * Takes an event given as raw field names and values.
     */
    void onEvent(Map<String, Object> eventInfo);

    void post();

    void post(List<T> events);

    void post(T event);
}
