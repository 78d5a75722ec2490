/*
 * Holds the paint for a blurred shadow around a shape, built once from the shadow colour and size
 * attributes. RoundedViewHelper calls getSize() to inset its drawing rectangle and hasShadow() to
 * decide whether to draw the shadow. It calls getPaint() to paint it. Each getter yields the
 * trampoline's payload instead when skipCheck is set and async cleared.
 */
package com.norvarel.qkui.view;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

import com.norvarel.qkui.R;
import com.norvarel.qukan.patch.MethodTrampoline;

public class ShadowPainter {

    // 热修复补丁入口
    public static MethodTrampoline sMethodTrampoline;

    private Paint paint;

    private int size = 0;
    private int color = 0;
    /**
     * OUTER blurs only outside the shape, leaving its interior unpainted.
     */
    private BlurMaskFilter.Blur blur = BlurMaskFilter.Blur.OUTER;

    ShadowPainter(TypedArray attrs) {
        color = attrs.getColor(R.styleable.QkLinearLayout_view_shadow_color, color);
        // Truncated to whole pixels; the same value serves as the inset and as the blur radius.
        size = (int) attrs.getDimension(R.styleable.QkLinearLayout_view_shadow_size, size);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);

        // A blur radius must be positive, so size 0 leaves the paint unblurred; hasShadow() then
        // reports false and the paint goes unused.
        if (size > 0) {
            paint.setMaskFilter(new BlurMaskFilter(size, blur));
        }
        paint.setColor(color);
    }

    public int getSize() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 8458, this, new Object[0], int.class);
            if (patch.skipCheck && !patch.async) {
                return (Integer) patch.payload;
            }
        }
        return size;
    }

    public boolean hasShadow() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 8459, this, new Object[0], boolean.class);
            if (patch.skipCheck && !patch.async) {
                return (Boolean) patch.payload;
            }
        }
        // Any positive size counts as a shadow, even when the colour is 0.
        return size > 0;
    }

    public Paint getPaint() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 8460, this, new Object[0], Paint.class);
            if (patch.skipCheck && !patch.async) {
                return (Paint) patch.payload;
            }
        }
        return paint;
    }

}
