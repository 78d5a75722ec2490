package com.norvarel.open.biz.login.ui.widget.round;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A relative layout whose outline, background and children included, is clipped to rounded
 * corners.
 */
public class RoundRelativeLayout extends RelativeLayout {

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Uses RoundTextView's outline, so the corners match. Clipping to the outline also clips
        // the children drawn inside the layout.
        RoundTextView.RoundOutline.apply(this);
    }
}
