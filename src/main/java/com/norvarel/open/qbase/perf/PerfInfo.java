package com.norvarel.open.qbase.perf;

/**
 * Build and switch values a performance reporter reads from the host app.
 */
public interface PerfInfo {
    String getChannel();

    int getVersionCode();

    String getName();

    String getToken();

    boolean isDebug();

    boolean isEnabled();
}
