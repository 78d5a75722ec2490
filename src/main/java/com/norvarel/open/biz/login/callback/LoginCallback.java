/*
 * Reports a login outcome as success with a response, failure, or cancel.
 */
package com.norvarel.open.biz.login.callback;

public interface LoginCallback<T> {

    void onSuccess(T response);

    void onFailed(Throwable error);

    void onCancel();
}
