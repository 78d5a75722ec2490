package com.norvarel.platform.datatracker.service;

/**
 * Default batch, maximum count and timer values for the normal and instant strategies.
 */
public class Constants {

    // The default number of report items is 10
    public static final int STRATEGY_DEFAULT_POST_BATCH_EVENTCOUNT = 10;

    // Batch processing number, default is 20
    public static final int STRATEGY_NORMAL_POST_BATCH_EVENTCOUNT = 20;

    // The default maximum event count is 20
    public static final int STRATEGY_NORMAL_POST_MAX_EVENTCOUNT = 20;

    // Timer trigger interval in seconds by default 60 seconds
    public static final int STRATEGY_NORMAL_POST_PERIOD_SECONDS = 60;

    // Default number of instant reporting entries
    public static final int STRATEGY_INSTANT_POST_MAX_EVENTCOUNT = 1;

    // Default timer interval time
    public static final int STRATEGY_INSTANT_POST_PERIOD_SECONDS = 0;

    // The default number of reported items is 10
    public static final int STRATEGY_INSTANT_POST_BATCH_EVENTCOUNT = 10;
}
