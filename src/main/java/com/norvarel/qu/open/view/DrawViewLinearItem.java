/*
 * A LinearLayout that adds only the DragItem marker, which is what makes DragViewGroup treat it as
 * a draggable child.
 */
package com.norvarel.qu.open.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DrawViewLinearItem extends LinearLayout implements DragViewGroup.DragItem {
    public DrawViewLinearItem(Context context) {
        super(context);
    }

    public DrawViewLinearItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawViewLinearItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
