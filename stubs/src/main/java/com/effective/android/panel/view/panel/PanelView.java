// Stand-in for the panel switch library (com.effective.android.panel), which the registry does not
// serve: a panel container, hidden until its trigger view (attribute panel_trigger) is tapped.
package com.effective.android.panel.view.panel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class PanelView extends FrameLayout implements IPanelView {
    private int triggerViewId = View.NO_ID;

    public PanelView(Context context) {
        this(context, null);
    }

    public PanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only panel_trigger is read here. The library's other panel attributes, such as
        // panel_layout, are ignored.
        int attr = context.getResources().getIdentifier("panel_trigger", "attr", context.getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{attr}, defStyleAttr, 0);
            triggerViewId = array.getResourceId(0, View.NO_ID);
            array.recycle();
        }
    }

    @Override
    public int getBindingTriggerViewId() {
        return triggerViewId;
    }

    @Override
    public String toString() {
        return "PanelView{id=" + getId() + ", trigger=" + triggerViewId + ", visible=" + (getVisibility() == VISIBLE) + "}";
    }
}
