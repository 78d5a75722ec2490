package com.norvarel.bridge.base.apimodel;

/**
 * Hands the result of an asynchronous bridge call back to the page: complete(..) ends the call,
 * setProgressData(..) sends an intermediate value and keeps the call open.
 */
public interface CompletionHandler {

    void complete(Object retValue);

    void complete();

    void complete(Object retValue, boolean complete);

    void setProgressData(Object retValue);
}
