/*
 * Shared string keys for tracking: one command name, event names, page actions and JSON field
 * names. Some pairs hold the same text (EVENT_USE_TIME and USE_TIME, EVENT_APP_USE_TIME and
 * APP_USE_TIME, EVENT_TIME and the event_time column), so either name gives the same key. LOG_ID
 * matches the log_id key that InnoTrackerDatabaseManager writes into each queried event's JSON.
 */
package com.norvarel.platform.datatracker.db;

public class TrackerConstants {
    public static final String TAG                       = "TrackerConstants";

    public static final String CMD_SAVETIME                     = "saveTime";


    public static final String EVENT_APP_USE_TIME               = "app_use_time";
    public static final String EVENT_TIME                       = "event_time";
    public static final String EVENT_USE_TIME                   = "use_time";
    public static final String EVENT_VIEW_PAGE                  = "view_page";

    public static final String ACTION_SHOW                      = "show";
    public static final String ACTION_LEAVE                     = "leave";
    public static final String TOPIC                            = "topic";
    public static final String PAGE                             = "page";
    public static final String APP                              = "app";
    public static final String ENTER_PAGE                       = "enter_page";
    public static final String LEAVE_PAGE                       = "leave_page";
    public static final String USE_TIME                         = "use_time";
    public static final String APP_USE_TIME                     = "app_use_time";
    public static final String LOG_ID                           = "log_id";
    public static final String SESSION_ID                       = "session_id";

}
