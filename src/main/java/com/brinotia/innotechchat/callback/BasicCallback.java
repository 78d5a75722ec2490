/*
 * Two-outcome callback: a result string on success, or a message on failure.
 */
package com.brinotia.innotechchat.callback;

public interface BasicCallback {

    void onSuccess(String result);//登录 重连成功

    void onFail(String message);
}
