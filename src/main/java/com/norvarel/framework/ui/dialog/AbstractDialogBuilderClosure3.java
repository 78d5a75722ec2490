/*
 * Click listener that passes the builder's current dialog and BUTTON_NEUTRAL (-3) to a
 * DialogInterface listener and then dismisses through the builder. When set, the static hook takes
 * over the click if skipCheck is true and async is false.
 */
package com.norvarel.framework.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class AbstractDialogBuilderClosure3 implements View.OnClickListener {

    public static MethodTrampoline sMethodTrampoline;
    final AbstractDialogBuilder builder;
    final DialogInterface.OnClickListener listener;

    AbstractDialogBuilderClosure3(AbstractDialogBuilder builder, DialogInterface.OnClickListener listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2470, this, new Object[]{view}, void.class);
            if (!patchSettings.skipCheck || patchSettings.async) {
            } else {
                return;
            }
        }
        if (listener != null) {
            // builder.dialog is read at click time, so it is whatever the builder's create last
            // stored.
            listener.onClick(builder.dialog, -3);
        }
        builder.dismissDialog();
    }
}
