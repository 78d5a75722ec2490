/*
 * Stand-in for the device-id SDK (com.sylelix.innosdk), which is not served on Maven Central:
 * only the members the app calls.
 */
package com.sylelix.innosdk.pb;

/**
 * Start options of the SDK.
 */
public class Option {
    private boolean bReportJSData;

    /**
     * Whether the sub-channel result is handed to the JS-return callback.
     */
    public void setbReportJSData(boolean report) {
        bReportJSData = report;
    }

    boolean isbReportJSData() {
        return bReportJSData;
    }
}
