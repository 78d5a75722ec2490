/*
 * TabListener that hands each loaded tab list straight to MainActivity.onTabsChanged, unless the
 * static trampoline answers first.
 */
package com.norvarel.main.main;

import com.norvarel.main.main.tab.TabListener;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

public final class MainTabListener implements TabListener {
    public static MethodTrampoline sMethodTrampoline;

    private final MainActivity activity;

    MainTabListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabsLoaded(List tabs) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 2956, this, new Object[]{tabs}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // The raw List is passed on as received, with no copy, check or filtering here.
        activity.onTabsChanged(tabs);
    }
}
