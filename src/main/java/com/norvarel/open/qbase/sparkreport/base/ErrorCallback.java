/*
 * Reports a failure as a ConditionTask paired with a Throwable.
 */
package com.norvarel.open.qbase.sparkreport.base;

public interface ErrorCallback {
    void onError(ConditionTask task, Throwable throwable);
}
