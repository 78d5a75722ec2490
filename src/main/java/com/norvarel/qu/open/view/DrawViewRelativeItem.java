/*
 * A RelativeLayout that adds only the DragItem marker, which is what makes DragViewGroup treat it
 * as a draggable child.
 */
package com.norvarel.qu.open.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class DrawViewRelativeItem extends RelativeLayout implements DragViewGroup.DragItem {
    public DrawViewRelativeItem(Context context) {
        super(context);
    }

    public DrawViewRelativeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawViewRelativeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
