/*
 * Forwards CustomScrollView's scroll callback to UserInfoActivity.onScrollChanged, passing all
 * four offsets through unchanged and in the same order. The optional static hook, which receives
 * the four ints boxed, can stop the call.
 */
package com.norvarel.person.biz.user;

import com.norvarel.person.view.CustomScrollView;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class ScrollListener implements CustomScrollView.OnScrollListener {
    public static MethodTrampoline sMethodTrampoline;
    private final UserInfoActivity activity;

    ScrollListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 7444, this, new Object[]{l, t, oldl, oldt}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        activity.onScrollChanged(l, t, oldl, oldt);
    }
}
