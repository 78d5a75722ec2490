/*
 * Declares two callbacks, one with no arguments and one carrying a message string.
 */
package com.norvarel.qukan.ui.imageloader.config;

public interface LoadCallback {
    void onSuccess();

    void onFailed(String message);
}
