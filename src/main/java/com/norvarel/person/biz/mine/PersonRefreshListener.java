/*
 * Forwards pull-to-refresh events from SmartRefreshLayout to the PersonFragment it was made for,
 * which reloads its data. onRefresh first offers the call to sMethodTrampoline when one is set.
 */
package com.norvarel.person.biz.mine;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public final class PersonRefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Fixed at construction; the constructor is package-private, so only code in this package can
     * build one.
     */
    private final PersonFragment fragment;

    PersonRefreshListener(PersonFragment personFragment) {
        this.fragment = personFragment;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7382, this, new Object[]{refreshLayout}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        this.fragment.onRefreshRequested(refreshLayout);
    }
}
