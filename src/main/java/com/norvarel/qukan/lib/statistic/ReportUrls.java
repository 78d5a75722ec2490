package com.norvarel.qukan.lib.statistic;

import com.norvarel.qukan.basic.AppConfig;

/**
 * Selects the report endpoint from the build flavor: the test endpoint for "dev", the other one
 * otherwise.
 */
public class ReportUrls {

    final static String reportUrl = "dev".equals(AppConfig.getFlavor()) ?
            "http://log-test.example/report" : "http://log.example/report";
}
