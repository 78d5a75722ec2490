/*
 * Holds the eight-slot corner radius array for a rounded view, filled once from styled attributes:
 * a positive uniform radius goes to every corner, otherwise the four per-corner values are used.
 * Each corner's value fills two adjacent slots, in the order top-left, top-right, bottom-right,
 * bottom-left. Every public method first asks the static trampoline, which can return a
 * replacement result or skip the body.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.content.res.TypedArray;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.R;

public class CornerRadii {
    // Hot-patch hook; when set, a patched implementation may replace a method's body.
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Stays all zero until a setter runs. getRadii hands out this same array object, so later
     * setter calls change what earlier callers hold.
     */
    private float[] radii = {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};

    CornerRadii(TypedArray array) {
        // Dimensions are truncated to whole pixels, so 7.6px becomes 7. A missing attribute reads
        // as 0.
        int radius = (int) array.getDimension(R.styleable.QkLinearLayout_view_radius, 0.0F);
        int topLeft = (int) array.getDimension(R.styleable.QkLinearLayout_view_radius_LT, 0.0F);
        int bottomLeft = (int) array.getDimension(R.styleable.QkLinearLayout_view_radius_LB, 0.0F);
        int topRight = (int) array.getDimension(R.styleable.QkLinearLayout_view_radius_RT, 0.0F);
        int bottomRight = (int) array.getDimension(R.styleable.QkLinearLayout_view_radius_RB, 0.0F);
        // A uniform radius of 0 or less defers to the per-corner attributes, and any positive
        // value overrides all four.
        if (radius > 0) {
            this.setRadii((float) radius, (float) radius, (float) radius, (float) radius);
        } else {
            this.setRadii((float) topLeft, (float) topRight, (float) bottomRight, (float) bottomLeft);
        }

    }

    public float[] getRadii() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch;
            // With skipCheck set and async clear, the patch payload is returned in place of the
            // field and the body is skipped.
            if ((patch = trampoline.invoke(1, 12614, this, new Object[0], float[].class)).skipCheck && !patch.async) {
                return (float[]) patch.payload;
            }
        }

        return this.radii;
    }

    public void setUniformRadius(float radius) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch;
            if ((patch = trampoline.invoke(1, 12615, this, new Object[]{new Float(radius)}, Void.TYPE)).skipCheck && !patch.async) {
                return;
            }
        }

        // Both slots of every corner get the same value, so the result matches setRadii called
        // with four equal arguments.
        this.radii[0] = radius;
        this.radii[1] = radius;
        this.radii[2] = radius;
        this.radii[3] = radius;
        this.radii[4] = radius;
        this.radii[5] = radius;
        this.radii[6] = radius;
        this.radii[7] = radius;
    }

    public void setRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch;
            if ((patch = trampoline.invoke(1, 12616, this, new Object[]{new Float(topLeft), new Float(topRight), new Float(bottomRight), new Float(bottomLeft)}, Void.TYPE)).skipCheck && !patch.async) {
                return;
            }
        }

        this.radii[0] = topLeft;
        this.radii[1] = topLeft;
        this.radii[2] = topRight;
        this.radii[3] = topRight;
        this.radii[4] = bottomRight;
        this.radii[5] = bottomRight;
        this.radii[6] = bottomLeft;
        this.radii[7] = bottomLeft;
    }
}
