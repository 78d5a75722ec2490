/*
 * Serves as the confirm callback of an ExitDialog: when confirmed, it hands that same dialog back
 * to SettingActivity.onExitConfirmed, unless a patch trampoline takes the call first.
 */
package com.norvarel.person.setting;

import com.norvarel.person.dialog.ExitDialog;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class SettingExitListener implements ExitDialog.ConfirmListener {
    public static MethodTrampoline sMethodTrampoline;

    private final SettingActivity activity;
    private final ExitDialog dialog;

    SettingExitListener(SettingActivity activity, ExitDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        // Hot-patch hook: an installed patch may replace this method
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 7634, this, new Object[0], void.class);
            // Only a synchronous result with skipCheck set stops here; in every other case
            // onExitConfirmed runs as well.
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        activity.onExitConfirmed(dialog);
    }
}
