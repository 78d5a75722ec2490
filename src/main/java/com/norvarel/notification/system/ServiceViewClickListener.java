/*
 * Click listener that asks the service captured at construction to dismiss the view also captured
 * then, passing the clicked view along.
 */
package com.norvarel.notification.system;

import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class ServiceViewClickListener implements View.OnClickListener {
    // Installed by the hot-patch runtime; when set it may take over the call.
    public static MethodTrampoline sMethodTrampoline;

    private final MessageSystemServiceImpl service;

    private final View view;

    ServiceViewClickListener(MessageSystemServiceImpl service, View view) {
        this.service = service;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 3292, this, new Object[]{view}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // The captured view goes first and the clicked view second; a trampoline result with
        // skipCheck set and async clear returns before this call.
        this.service.dismissView(this.view, view);
    }
}
