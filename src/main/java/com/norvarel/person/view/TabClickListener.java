/*
 * Handles clicks for one tab cell built by PersonHeadLinearLayout.bindTabView. It holds the layout
 * and the tab model bound to that cell and forwards the click to onTabClick, unless a patch
 * trampoline takes the call first.
 */
package com.norvarel.person.view;

import android.view.View;

import com.norvarel.person.model.PersonTabModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class TabClickListener implements View.OnClickListener {
    public static MethodTrampoline sMethodTrampoline;

    private final PersonHeadLinearLayout tabLayout;
    private final PersonTabModel tab;

    TabClickListener(PersonHeadLinearLayout tabLayout, PersonTabModel tab) {
        this.tabLayout = tabLayout;
        this.tab = tab;
    }

    @Override
    public void onClick(View v) {
        // Hot-patch hook: an installed patch may replace this method
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 7650, this, new Object[]{v}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // The tab passed on is the one captured when the cell was bound, not one read back from
        // the clicked view.
        tabLayout.onTabClick(tab, v);
    }
}
