/*
 * Click listener with the same behaviour as AbstractDialogBuilderClosure3: it reports
 * BUTTON_NEUTRAL (-3) with the builder's dialog, then dismisses through the builder. Its own
 * static hook takes over the click when skipCheck is true and async is false.
 */
package com.norvarel.framework.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class AbstractDialogBuilderClosure4 implements View.OnClickListener {

    public static MethodTrampoline sMethodTrampoline;
    final AbstractDialogBuilder builder;
    final DialogInterface.OnClickListener listener;

    AbstractDialogBuilderClosure4(AbstractDialogBuilder builder, DialogInterface.OnClickListener listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2471, this, new Object[]{view}, void.class);
            if (!patchSettings.skipCheck || patchSettings.async) {
            } else {
                return;
            }
        }
        if (listener != null) {
            listener.onClick(builder.dialog, -3);
        }
        // Dismissal happens whether or not a listener was given.
        builder.dismissDialog();
    }
}
