/*
 * Receives a fast-login result: int token, telephone, code and message.
 */
package com.norvarel.open.biz.login.fastlogin.callback;

public interface FastLoginCallback {

    void onResult(int accessToken, String telephone, String code, String msg);
}
