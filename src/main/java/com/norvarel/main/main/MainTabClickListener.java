/*
 * Click listener bound to one tab model when created. Each click passes that model and the clicked
 * view to MainActivity.onTabClicked.
 */
package com.norvarel.main.main;

import android.view.View;

import com.norvarel.open.common.model.MainTabModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class MainTabClickListener implements View.OnClickListener {
    public static MethodTrampoline sMethodTrampoline;

    private final MainActivity activity;
    /**
     * Fixed per listener. The model reported on a click is always the one given at construction,
     * whichever view was clicked.
     */
    private final MainTabModel tabModel;

    MainTabClickListener(MainActivity activity, MainTabModel tabModel) {
        this.activity = activity;
        this.tabModel = tabModel;
    }

    @Override
    public void onClick(View view) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 2949, this, new Object[]{view}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Reached only when no trampoline answers with skipCheck set and async unset.
        activity.onTabClicked(tabModel, view);
    }
}
