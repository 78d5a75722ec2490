package com.norvarel.open.webcache.prometheus;

import com.norvarel.platform.datatracker.TrackEvent;

import java.util.Map;

/**
 * One offline-package report event: built from the report map when it is tracked, or restored from
 * a stored row of the Prometheus table.
 */
public class PrometheusEvent extends TrackEvent {

    public PrometheusEvent(Map<String, Object> data) {
        super(data);
    }

    /**
     * The stored row's columns are handed to TrackEvent unchanged.
     */
    public PrometheusEvent(long dbId, String logId, String versionName, String versionCode, long eventTime,
                           String networkType, String json) {
        super(dbId, logId, versionName, versionCode, eventTime, networkType, json);
    }
}
