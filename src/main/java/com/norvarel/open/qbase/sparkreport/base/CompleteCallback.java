/*
 * Declares one no-argument method, onCompleted, for signalling completion to implementers.
 */
package com.norvarel.open.qbase.sparkreport.base;

public interface CompleteCallback {
    void onCompleted();
}
