/*
 * Receives an error report: method name, int code, message and content.
 */
package com.norvarel.open.biz.login.fastlogin.callback;

public interface FastLoginErrorCallback {

    void onError(String method, int errorCode, String errorMsg, String content);
}
