/*
 * Callback that receives the Msg whose resend button was tapped in the message-detail list.
 */
package com.norvarel.notification.messageDetail.adapter;

import com.brinotia.innotechchat.data.Msg;

public interface OnResendListener {
    void onResend(Msg msg);
}
