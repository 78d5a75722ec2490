/*
 * Click listener that MessageDetailAdapter attaches to a row's resend view. It holds the adapter
 * and that row's Msg and forwards each tap to adapter.onResendClick, which passes the message on
 * to the OnResendListener. Its package-private constructor limits creation to this package.
 */
package com.norvarel.notification.messageDetail.adapter;


import com.norvarel.qukan.patch.PatchSettings;
import android.view.View;

import com.brinotia.innotechchat.data.Msg;
import com.norvarel.qukan.patch.MethodTrampoline;

public final class ResendClickListener implements View.OnClickListener {
    public static MethodTrampoline sMethodTrampoline;
    private final MessageDetailAdapter adapter;
    private final Msg msg;


    ResendClickListener(MessageDetailAdapter adapter, Msg msg) {
        this.adapter = adapter;
        this.msg = msg;
    }

    @Override
    public void onClick(final View v) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            // When the hook consumes the call, the adapter is not notified of the tap.
            PatchSettings result = trampoline.invoke(1, 3195, this, new Object[]{ v }, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        adapter.onResendClick(msg,v);
    }
}
