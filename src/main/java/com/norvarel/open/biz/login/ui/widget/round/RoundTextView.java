package com.norvarel.open.biz.login.ui.widget.round;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

/**
 * A text view whose outline, background included, is clipped to rounded corners.
 */
public class RoundTextView extends TextView {

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RoundOutline.apply(this);
    }

    static final class RoundOutline extends ViewOutlineProvider {

        /**
         * In dp, converted per view: 8dp is 24px at density 3.
         */
        private static final float RADIUS_DP = 8f;

        static void apply(View view) {
            view.setOutlineProvider(new RoundOutline());
            // The outline alone only shapes the shadow; clipping to it is what rounds the drawn
            // content.
            view.setClipToOutline(true);
        }

        @Override
        public void getOutline(View view, Outline outline) {
            float radius = RADIUS_DP * view.getResources().getDisplayMetrics().density;
            // Uses the view's size at the time the outline is asked for.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
        }
    }
}
