/*
 * Online-check callback: a boolean result, or an error string instead.
 */
package com.brinotia.innotechchat.callback;

public interface OnLineCallback {
    void onResult(boolean isOnline);
    void onError(String error);
}
