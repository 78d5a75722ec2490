/*
 * A RelativeLayout whose height is capped by the maxHeight XML attribute. readAttributes loads the
 * value in the two constructors that take attributes, and onMeasure replaces the parent's height
 * spec with an AT_MOST spec of that size. The single-argument constructor leaves maxHeight at 0,
 * which means no cap.
 */
package com.norvarel.open.biz.login.ui.widget;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.qukan.patch.MethodTrampoline;

/**
 * 最大高度
 */

@SuppressWarnings("unused")
public class MaxHeightRelativeLayout extends RelativeLayout {

    public static MethodTrampoline sMethodTrampoline;

    /**
     * Pixels; 0 or any negative value means no limit is applied.
     */
    private int maxHeight;

    public MaxHeightRelativeLayout(Context context) {
        super(context);
    }

    public MaxHeightRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MaxHeightRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 4526, this, new Object[]{context, attrs}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

        //noinspection ResourceType
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRelativeLayout);
        //noinspection ResourceType
        maxHeight = typedArray.getLayoutDimension(R.styleable.MaxHeightRelativeLayout_maxHeight, maxHeight);
        // Returns the TypedArray to the system pool, so it must not be read after this.
        typedArray.recycle();
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 4527, this, new Object[]{widthMeasureSpec, heightMeasureSpec}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

        // When capped, the parent's height spec is dropped entirely. With maxHeight 300, a parent
        // spec of EXACTLY 500 yields at most 300, and a parent spec of AT_MOST 200 still lets the
        // layout measure up to 300.
        super.onMeasure(widthMeasureSpec,
                maxHeight > 0 ?
                        MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
                        :
                        heightMeasureSpec);
    }
}
