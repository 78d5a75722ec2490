/*
 * Registered as the single LoginDialogProvider, it shows a WxDialog over an activity. It falls
 * back to the top activity when none is passed, and builds the dialog on the UI thread through
 * AccountServiceImpl$$Lambda$0.
 */
package com.norvarel.account.service;


import com.norvarel.qukan.patch.PatchSettings;
import android.app.Activity;

import com.norvarel.account.login.WxDialog;
import com.norvarel.agile.core.AgileCore;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.common.spi.LoginDialogProvider;
import com.norvarel.qukan.patch.MethodTrampoline;

@QkServiceDeclare(api = LoginDialogProvider.class, singleton = true)
public class AccountServiceImpl implements LoginDialogProvider {
    // Patch hook: a handled, non-pass-through result replaces the method body.
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public void showLoginDialog(Activity activity) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (null != trampoline) {
            PatchSettings result = trampoline.invoke(1, 32, this, new Object[]{activity}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        // A null argument is allowed: the top activity is used instead, and if there is none
        // either, the call does nothing.
        if (activity == null) {
            activity = AgileCore.getInstance().getTopActivity();
        }

        if (activity == null) {
            return;
        }
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise, so callers may be on any thread.
        activity.runOnUiThread(new AccountServiceImpl$$Lambda$0(activity));
    }

    /**
     * Reached from AccountServiceImpl$$Lambda$0.run on the activity's UI thread.
     */
    static final void _lambda$showLoginDialog$0$AccountServiceImpl(Activity activity) {
        new WxDialog(activity).show();
    }
}
