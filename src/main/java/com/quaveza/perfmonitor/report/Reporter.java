package com.quaveza.perfmonitor.report;

import com.quaveza.perfmonitor.model.PerfRecord;

/**
 * Sends a perf record on to where it is kept or uploaded.
 */
public interface Reporter {

    /**
     * Called once per record that is passed on.
     */
    void report(PerfRecord record);
}
