/*
 * Upload outcome callback; both branches return the message, and failure adds error text.
 */
package com.brinotia.innotechchat.callback;

import com.brinotia.innotechchat.data.Msg;

public interface UploadResCallback {

    void onSuccess(Msg msg);

    void onFail(Msg msg, String error);
}
