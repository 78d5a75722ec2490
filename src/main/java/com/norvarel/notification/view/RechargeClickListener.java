/*
 * Click listener that hands clicks on the diamond recharge text to the GiftPanelView captured at
 * construction, which opens the recharge page.
 */
package com.norvarel.notification.view;

import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class RechargeClickListener implements View.OnClickListener {
    // Installed by the hot-patch runtime; when set it may take over the call.
    public static MethodTrampoline sMethodTrampoline;

    private final GiftPanelView panel;

    RechargeClickListener(GiftPanelView panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 3312, this, new Object[]{view}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Runs only when no trampoline is installed, or when its result lacks skipCheck or has
        // async set.
        this.panel.onRechargeClick(view);
    }
}
