/*
 * Wraps another Handler.Callback so that it runs on each message. Unless the trampoline override
 * supplies a result, this callback reports the message as not handled.
 */
package com.norvarel.open.qbase.sparkreport;

import android.os.Handler;
import android.os.Message;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 回调链条
 */
public class ChainedHandlerCallback implements Handler.Callback {

    public static MethodTrampoline sMethodTrampoline;
    private Handler.Callback delegate;

    public ChainedHandlerCallback(Handler.Callback delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 6218, this, new Object[]{msg}, boolean.class);
            if (settings.skipCheck && !settings.async)
                return (boolean) settings.payload;
        }
        // A null delegate is allowed; the callback then only returns false.
        if (delegate != null) {
            delegate.handleMessage(msg);
        }
        // The delegate's result is discarded, so Handler still runs its own handleMessage even
        // when the delegate handled the message.
        return false;
    }
}
