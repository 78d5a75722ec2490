/*
 * Click listener that hands clicks on the send button to the GiftPanelView captured at
 * construction, which then checks the selection and balance.
 */
package com.norvarel.notification.view;

import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class SendGiftClickListener implements View.OnClickListener {
    // Installed by the hot-patch runtime; when set it may take over the call.
    public static MethodTrampoline sMethodTrampoline;

    private final GiftPanelView panel;

    SendGiftClickListener(GiftPanelView panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 3311, this, new Object[]{view}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Reached unless a trampoline result has skipCheck set and async clear; the panel itself
        // ignores the click while its user info is unset.
        this.panel.onSendGiftClick(view);
    }
}
