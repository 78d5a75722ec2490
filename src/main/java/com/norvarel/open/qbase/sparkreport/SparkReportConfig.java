/*
 * Declares the settings a cold-start report reads: switches, version, async init flags, extra
 * fields and business model.
 */
package com.norvarel.open.qbase.sparkreport;

import java.util.Map;

public interface SparkReportConfig {
    boolean isBridgeReportEnabled();

    boolean isEnabled();

    String getColdStartVersion();

    boolean isColdStartShellAsync();

    boolean isColdStartInnoAsync();

    Map<String, Object> getExtras();

    BizReportModel getBizReportModel();
}
