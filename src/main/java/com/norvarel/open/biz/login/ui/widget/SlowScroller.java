/*
 * A Scroller that doubles the duration passed to the five-argument startScroll, so those scrolls
 * animate at half speed; the interpolator goes to Scroller unchanged.
 */
package com.norvarel.open.biz.login.ui.widget;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.norvarel.qukan.patch.MethodTrampoline;

/**
 * 慢速滑动
 */

@SuppressWarnings("unused")
public class SlowScroller extends Scroller {

    public static MethodTrampoline sMethodTrampoline;

    public SlowScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4528, this, new Object[]{startX, startY, dx, dy, duration}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

        // For example, a requested 250 ms scroll runs for 500 ms.
        super.startScroll(startX, startY, dx, dy, duration * 2);

    }
}
