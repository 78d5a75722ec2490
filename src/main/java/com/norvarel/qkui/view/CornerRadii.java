/*
 * Turns the radius attributes into the eight-value array that Path.addRoundRect expects, in
 * top-left, top-right, bottom-right, bottom-left order. The constructor fills it once, and
 * setRadii can overwrite it later. getRadii returns the live array itself, so every holder of that
 * reference sees later changes. Both methods defer to sMethodTrampoline when it returns skipCheck
 * without async.
 */
package com.norvarel.qkui.view;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.res.TypedArray;

import com.norvarel.qkui.R;
import com.norvarel.qukan.patch.MethodTrampoline;

public class CornerRadii{
    // 热修复补丁入口
    public static MethodTrampoline sMethodTrampoline;
    /**
     * 左上X，左上Y，右上X，右上Y，右下X, 右下Y, 左下X, 左下Y
     */
    private float[] radii = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};

    CornerRadii(TypedArray attrs) {
        // Each dimension is truncated to whole pixels, so 7.6 becomes 7.
        int radius = (int) attrs.getDimension(R.styleable.QkLinearLayout_view_radius, 0);
        int topLeftRadius = (int) attrs.getDimension(R.styleable.QkLinearLayout_view_radius_LT, 0);
        int bottomLeftRadius = (int) attrs.getDimension(R.styleable.QkLinearLayout_view_radius_LB, 0);
        int topRightRadius = (int) attrs.getDimension(R.styleable.QkLinearLayout_view_radius_RT, 0);
        int bottomRightRadius = (int) attrs.getDimension(R.styleable.QkLinearLayout_view_radius_RB, 0);
        // A positive uniform radius overrides all four corner attributes; the corner values apply
        // only when it is zero.
        if (radius > 0) {
            setRadii(radius, radius, radius, radius);
        } else {
            setRadii(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
        }
    }

    public float[] getRadii() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 8453, this, new Object[0], float[].class);
            if (patch.skipCheck && !patch.async) {
                return (float[]) patch.payload;
            }
        }
        return radii;
    }

    /**
     * 赋值圆角矩形的角信息
     * @param LT 左上角
     * @param RT 右上角
     * @param RB 右下角
     * @param LB 左下角
     */
    public void setRadii(float LT, float RT, float RB, float LB) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 8455, this,
                    new Object[]{new Float(LT), new Float(RT), new Float(RB), new Float(LB)}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Each corner gets equal X and Y radii, giving circular rather than elliptical arcs.
        radii[0] = LT;
        radii[1] = LT;

        radii[2] = RT;
        radii[3] = RT;

        radii[4] = RB;
        radii[5] = RB;

        radii[6] = LB;
        radii[7] = LB;
    }

}
