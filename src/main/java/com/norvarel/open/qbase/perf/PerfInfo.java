/*
 * Supplies the settings a performance monitor reads, such as sample rate and excluded hosts.
 */
package com.norvarel.open.qbase.perf;

public interface PerfInfo {
    String getVersionName();

    int getSampleRate();

    String getNetHostExclude();

    String getProcessName();

    boolean isDebug();

    boolean isMemoryMonitorEnabled();
}
