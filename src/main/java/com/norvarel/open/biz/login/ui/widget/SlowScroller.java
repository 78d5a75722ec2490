package com.norvarel.open.biz.login.ui.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchProxyResult;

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
            PatchProxyResult localPatchProxyResult = sMethodTrampoline.invoke(1, 4528, this, new Object[]{startX, startY, dx, dy, duration}, void.class);
            if (localPatchProxyResult.isSkip && !localPatchProxyResult.isVoid) return;
        }

        // Doubling the duration slows every scroll; e.g. a 250 ms request runs for 500 ms.
        super.startScroll(startX, startY, dx, dy, duration * 2);

    }
}
