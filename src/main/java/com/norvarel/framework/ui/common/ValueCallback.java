package com.norvarel.framework.ui.common;

/**
 * callback with one argument
 */

public interface ValueCallback<T>{
    /**
     * Single-result callback; the value may be null if the producer passes none.
     */
    void onResult(T value);
}
