package com.norvarel.notification.system;

import android.app.Activity;
import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * Click listener that opens a chat through the service with the activity, sender uid and view
 * captured at construction.
 */
public final class ServiceActivityClickListener implements View.OnClickListener {
    // Installed by the hot-patch runtime; when set it may take over the call.
    public static MethodTrampoline sMethodTrampoline;

    private final Activity activity;

    private final String from;

    private final View view;

    private final MessageSystemServiceImpl service;

    ServiceActivityClickListener(MessageSystemServiceImpl service, Activity activity, String from, View view) {
        this.service = service;
        this.activity = activity;
        this.from = from;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 3293, this, new Object[]{view}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // The captured view and the clicked view are both passed, in that order, after the
        // activity and sender uid.
        this.service.gotoChat(this.activity, this.from, this.view, view);
    }
}
