/*
 * Adapts a ShareActivity into a DialogInterface.OnKeyListener, so key events on a dialog are
 * passed to that activity's onProgressDialogKey. The factory and onKey both check the static
 * MethodTrampoline first. When it is set and its PatchSettings has skipCheck true and async false,
 * its payload is returned in place of the method's own result.
 */
package com.norvarel.qu.open.share;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class ShareActivityLambda1 implements DialogInterface.OnKeyListener {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * The activity that receives every key event this listener is given, fixed at creation.
     */
    private final ShareActivity activity;

    private ShareActivityLambda1(ShareActivity activity) {
        this.activity = activity;
    }

    /**
     * The constructor is private, so instances come only from this factory, one new listener per
     * call.
     */
    public static DialogInterface.OnKeyListener create(ShareActivity activity) {
        MethodTrampoline sMethodTrampoline = ShareActivityLambda1.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 9294, null, new Object[]{activity}, DialogInterface.OnKeyListener.class);
            // Both flags must agree before the trampoline's payload is used: skipCheck must be set
            // and async clear; otherwise a normal listener is built.
            if (patchResult.skipCheck && !patchResult.async) {
                return (DialogInterface.OnKeyListener) patchResult.payload;
            }
        }
        return new ShareActivityLambda1(activity);
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        MethodTrampoline sMethodTrampoline = ShareActivityLambda1.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 9293, this, new Object[]{dialogInterface, keyCode, keyEvent}, boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        // The activity's answer is returned unchanged, so a true from it marks the key event as
        // consumed for the dialog.
        return activity.onProgressDialogKey(dialogInterface, keyCode, keyEvent);
    }
}
