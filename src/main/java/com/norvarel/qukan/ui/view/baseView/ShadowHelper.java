/*
 * Configures a Paint to draw a shadow from styled attributes for the shadow color, size and
 * orientation. The constructor reads the attributes, creates an anti-aliased paint in the shadow
 * color, then calls applyShadow once. Orientation 0 blurs the paint with a mask filter of the full
 * size, while orientations 1 to 8 add a shadow layer whose blur and offset are half the size.
 * Callers take the prepared paint through getPaint, and no method here changes the fields after
 * construction, so the shadow is fixed once built.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.R;

public class ShadowHelper {
    // Hot-patch hook; when set, a patched implementation may replace a method's body.
    public static MethodTrampoline sMethodTrampoline;
    private Paint paint;
    private int shadowSize = 0;
    private int shadowColor = 0;
    private int shadowOrientation = 0;
    private BlurMaskFilter.Blur blurStyle;

    ShadowHelper(TypedArray array) {
        // Assigned before applyShadow because the orientation-0 branch reads it.
        this.blurStyle = BlurMaskFilter.Blur.OUTER;
        // Each default is the field's own initial 0, so a missing attribute leaves size 0 and
        // hasShadow false, and the paint is left plain.
        this.shadowColor = array.getColor(R.styleable.QkLinearLayout_view_shadow_color, this.shadowColor);
        this.shadowSize = (int) array.getDimension(R.styleable.QkLinearLayout_view_shadow_size, (float) this.shadowSize);
        this.shadowOrientation = array.getInt(R.styleable.QkLinearLayout_view_shadow_orientation, this.shadowOrientation);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setColor(this.shadowColor);
        this.applyShadow();
    }

    private void applyShadow() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch;
            if ((patch = trampoline.invoke(2, 12620, this, new Object[0], Void.TYPE)).skipCheck && !patch.async) {
                return;
            }
        }

        if (this.hasShadow()) {
            // Integer division halves the size: shadowSize 9 gives offset 4, used both as the blur
            // radius and as the x/y shift.
            int offset = this.shadowSize / 2;
            // Positive y points down on a canvas, so case 2 shifts the shadow up and case 4 down.
            // Values outside 0 to 8 set neither a layer nor a filter.
            if (this.shadowOrientation != 0) {
                // Orientation 1-8 selects the direction the shadow layer is offset towards
                switch (this.shadowOrientation) {
                    case 1:
                        this.paint.setShadowLayer((float) offset, (float) (-offset), 0.0F, this.shadowColor);
                        break;
                    case 2:
                        this.paint.setShadowLayer((float) offset, 0.0F, (float) (-offset), this.shadowColor);
                        break;
                    case 3:
                        this.paint.setShadowLayer((float) offset, (float) offset, 0.0F, this.shadowColor);
                        break;
                    case 4:
                        this.paint.setShadowLayer((float) offset, 0.0F, (float) offset, this.shadowColor);
                        break;
                    case 5:
                        this.paint.setShadowLayer((float) offset, (float) (-offset), (float) (-offset), this.shadowColor);
                        break;
                    case 6:
                        this.paint.setShadowLayer((float) offset, (float) offset, (float) (-offset), this.shadowColor);
                        break;
                    case 7:
                        this.paint.setShadowLayer((float) offset, (float) offset, (float) offset, this.shadowColor);
                        break;
                    case 8:
                        this.paint.setShadowLayer((float) offset, (float) (-offset), (float) offset, this.shadowColor);
                }
            } else {
                // Orientation 0 uses the full size as the blur radius with the OUTER style, so the
                // blur spreads only outside the drawn shape and nothing is offset.
                this.paint.setMaskFilter(new BlurMaskFilter((float) this.shadowSize, this.blurStyle));
            }

        }
    }

    public int getShadowSize() {
        MethodTrampoline trampoline = sMethodTrampoline;
        PatchSettings patch;
        // With no trampoline this is the size in whole pixels read in the constructor, 0 when the
        // attribute was absent.
        return trampoline != null && (patch = trampoline.invoke(1, 12621, this, new Object[0], Integer.TYPE)).skipCheck && !patch.async ? (Integer) patch.payload : this.shadowSize;
    }

    public boolean hasShadow() {
        MethodTrampoline trampoline = sMethodTrampoline;
        PatchSettings patch;
        if (trampoline != null && (patch = trampoline.invoke(1, 12622, this, new Object[0], Boolean.TYPE)).skipCheck && !patch.async) {
            return (Boolean) patch.payload;
        } else {
            // A shadow exists only for a positive size. applyShadow consults this method, so a
            // patched hasShadow also changes what applyShadow configures.
            return this.shadowSize > 0;
        }
    }

    public Paint getPaint() {
        MethodTrampoline trampoline = sMethodTrampoline;
        PatchSettings patch;
        // Returns the same Paint the constructor configured, so a caller that modifies it changes
        // it for every later caller.
        return trampoline != null && (patch = trampoline.invoke(1, 12623, this, new Object[0], Paint.class)).skipCheck && !patch.async ? (Paint) patch.payload : this.paint;
    }
}
