package com.norvarel.qukan.lib.statistic;

import java.util.Map;

/**
 * Contract for reporting events. EventLogStore uses fallbackReporter when storing events fails.
 */
public interface StatisticReporter {

    void reportEvent(NewReportEvent event);

    StatisticReporter fallbackReporter = new DirectReporter();
    StatisticReporter defaultReporter = new ReportManager();

    void report(int type, Map<String, Object> object);
}
