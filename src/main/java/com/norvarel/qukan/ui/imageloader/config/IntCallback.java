package com.norvarel.qukan.ui.imageloader.config;

/**
 * Callback taking a single int value.
 */
public interface IntCallback {
    /**
     * Receives an int value.
     * @param value
     */
    void onValue(int value);
}
