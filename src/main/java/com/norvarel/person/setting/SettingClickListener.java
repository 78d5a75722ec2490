/*
 * Passes a click on a settings view to its owning SettingActivity's onH5Clicked handler, after
 * giving an installed patch trampoline the first chance to take the call.
 */
package com.norvarel.person.setting;

import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class SettingClickListener implements View.OnClickListener {
    public static MethodTrampoline sMethodTrampoline;

    private final SettingActivity activity;

    SettingClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Hot-patch hook: an installed patch may replace this method
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 7633, this, new Object[]{v}, void.class);
            // The activity handler still runs when the patch result is async or does not set
            // skipCheck.
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        activity.onH5Clicked(v);
    }
}
