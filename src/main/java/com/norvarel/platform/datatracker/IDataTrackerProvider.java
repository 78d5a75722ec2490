/*
 * Lists what the tracker needs from its host: debug flag, names and ids, a clock, addresses and
 * topics for each report stream, a strategy, and an HTTP post reporting through
 * HttpRequestCallback.
 */
package com.norvarel.platform.datatracker;

import java.util.Map;

/**
 * @class describe 统计SDK对其他模块的依赖数据
 */

public interface IDataTrackerProvider {

    boolean isDebugMode();

    String getAppName();

    String getDefaultTopic();

    String getMemberId();

    String getVestName();

    long getGlobalTimestamp();

    String getServerAddress();

    String getCmdServerAddress();

    String getInnoServerAddress();

    String getCmdTopic();

    String getInnoTopic();

    IStrategy getTrackerStrategy();

    void postString(String url, Map<String, String> params, String uploadString, HttpRequestCallback requestCallback);
}
