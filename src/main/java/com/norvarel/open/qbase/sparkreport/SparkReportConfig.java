package com.norvarel.open.qbase.sparkreport;

import java.util.Map;

/**
 * Configuration source for spark cold-start reporting.
 */
public interface SparkReportConfig {
    boolean isReportEnabled();

    boolean isEnabled();

    String getAppName();

    boolean isDebug();

    boolean isAsyncInit();

    Map<String, Object> getExtras();

    BizReportModel getBizReportModel();
}
