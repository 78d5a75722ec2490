package com.norvarel.open.qbase.sparkreport.base;

/**
 * Callback with no arguments, fired on completion.
 */
public interface Callback2 {
    void onCompleted();
}
