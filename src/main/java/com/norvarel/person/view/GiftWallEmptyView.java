/*
 * Inflates the gift wall empty-state layout into itself when built. applyDefaultLayout then sizes
 * the view to full width and a fixed 100 dp height, and a patch hook can take over that step.
 */
package com.norvarel.person.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.norvarel.person.R;
import com.norvarel.qu.open.utlis.DisplayUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class GiftWallEmptyView extends LinearLayout {
    public static MethodTrampoline sMethodTrampoline;

    public GiftWallEmptyView(Context context) {
        this(context, null);
    }

    public GiftWallEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so the layout is inflated exactly once whichever
     * constructor is used.
     */
    public GiftWallEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_gift_wall_empty, this);
    }

    public void applyDefaultLayout() {
        // Hot-patch hook: an installed patch may replace this method
        MethodTrampoline sMethodTrampoline = GiftWallEmptyView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 7645, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // The MATCH_PARENT height is replaced by the dp2px result on the next line, so only the
        // width fills the parent.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        layoutParams.height = DisplayUtils.dp2px(100.0F);
        // Any layout params set on this view before, such as margins, are replaced by this new
        // object.
        setLayoutParams(layoutParams);
    }
}
