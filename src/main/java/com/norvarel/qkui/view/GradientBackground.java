/*
 * Fills a path with either a solid colour or a LinearGradient, and keeps one colour list for the
 * normal state and one for the selected state. The constructor seeds both lists and the
 * orientation from the styled attributes. setColor and setColors replace a list, and so do their
 * selected counterparts. setSelected chooses which list draw() uses, and setAlpha sets the fade
 * applied when the view is selected but no selected colours exist. draw() rebuilds the shader from
 * the current bounds on each call, so the gradient follows size changes. Each method first
 * consults sMethodTrampoline and skips its own body when the result has skipCheck set and async
 * cleared.
 */
package com.norvarel.qkui.view;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.norvarel.qkui.R;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.util.ArrayList;
import java.util.List;

/**
 * 渐变背景绘制
 * 1. 通过code的方式设置颜色
 * 2. 通过xml属性的方式设置颜色
 *
 */
public class GradientBackground {

    // 热修复补丁入口
    public static MethodTrampoline sMethodTrampoline;

    /**
     * 渐变方向，默认从左到右（水平）
     */
    private int orientation = 0;

    /**
     * Normal-state colours. When this list is empty, draw() paints nothing, even when selected.
     * One entry paints a solid fill; two or more paint a gradient.
     */
    private List<Integer> colors;
    /**
     * Selected-state colours, with the same one-versus-many rule. When empty, the paint keeps its
     * current shader and colour and only its alpha changes.
     */
    private List<Integer> selectedColors;

    private Paint paint;

    private boolean selected = false;
    /**
     * Opacity fraction used when selected without selected colours; 0.7 becomes (int)(0.7 * 255) =
     * 178.
     */
    float alpha = (float)0.7;
    GradientBackground(TypedArray attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        colors = new ArrayList<>();

        selectedColors = new ArrayList<>();




        // With no attributes both lists stay empty, so draw() does nothing until colours are set
        // in code.
        if (attrs == null) {
            return;
        }

        // A colour of 0 counts as unset, so fully transparent black cannot be chosen through
        // attributes.
        int backgroundColor = attrs.getColor(R.styleable.QkLinearLayout_view_bg, 0);
        int startColor = attrs.getColor(R.styleable.QkLinearLayout_view_start_bg, 0);
        int endColor = attrs.getColor(R.styleable.QkLinearLayout_view_end_bg, 0);

        int selectBackgroundColor = attrs.getColor(R.styleable.QkLinearLayout_view_select_bg, 0);
        int selectStartColor = attrs.getColor(R.styleable.QkLinearLayout_view_select_start_bg, 0);
        int selectEndColor = attrs.getColor(R.styleable.QkLinearLayout_view_select_end_bg, 0);

        // Falls back to 0, which createShader treats as the horizontal default.
        orientation = attrs.getInt(R.styleable.QkLinearLayout_view_bg_orientation, orientation);

        // A single colour takes precedence over start and end. If only one of start and end is
        // set, the other stays 0, and the gradient runs to or from transparent.
        if (backgroundColor != 0) {
            setColor(backgroundColor);
        } else if (startColor != 0 || endColor != 0) {
            setColors(startColor, endColor);
        }

        if (selectBackgroundColor != 0) {
            setSelectedColor(selectBackgroundColor);
        } else if (selectStartColor != 0 || selectEndColor != 0) {
            setSelectedColors(selectStartColor, selectEndColor);
        }
    }


    public void draw(Canvas canvas, RectF bounds, Path path) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 8414, this, new Object[]{canvas, bounds, path},
                    void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        if (colors.isEmpty()) {
            return;
        }

        // With no selected colours, only the alpha changes. One selected colour clears any shader
        // so the solid colour shows; more than one builds a gradient.
        if (selected) {
            if (selectedColors.isEmpty()) {
                paint.setAlpha((int)(alpha * 255));
            } else if (selectedColors.size() > 1) {
                paint.setShader(createShader(bounds, selectedColors));
            } else {
                paint.setShader(null);
                paint.setColor(selectedColors.get(0));
            }
        } else {
            // Alpha is restored to full so that the selected fade does not linger after release.
            paint.setAlpha(255);
            if (colors.size() > 1) {
                paint.setShader(createShader(bounds, colors));
            } else {
                // The shader must be cleared first, because one left over from an earlier gradient
                // would hide the solid colour.
                paint.setShader(null);
                paint.setColor(colors.get(0));
            }
        }
        canvas.drawPath(path, paint);
    }

    /**
     * 创建 Shader
     *
     * @return Shader
     */
    private Shader createShader(RectF bounds, List<Integer> colors) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 8415, this, new Object[]{bounds, colors}, Shader.class);
            if (patch.skipCheck && !patch.async) {
                return (Shader) patch.payload;
            }
        }
        // Copies the list into the int array LinearGradient needs. Positions are null, so the
        // colours are spaced evenly.
        int[] colorArr = new int[colors.size()];
        for (int i = 0; i < colors.size(); i++) {
            colorArr[i] = colors.get(i);
        }
        // Coordinates start at (0,0) and span bounds.width() and bounds.height(). CLAMP extends
        // the end colours past the line. Any orientation other than 1, 2 or 3 falls to the
        // horizontal default.
        switch (orientation) {
            case 3:
                // 从左下到右上 （对角）
                return new LinearGradient(0, bounds.height(), bounds.width(), 0, colorArr, null,
                    Shader.TileMode.CLAMP);
            case 1:
                // 从右上到右下 （垂直）
                return new LinearGradient(bounds.width(), 0, bounds.width(), bounds.height(), colorArr,
                    null, Shader.TileMode.CLAMP);
            case 2:
                // 从左上到右下 （对角）
                return new LinearGradient(0, 0, bounds.width(), bounds.height(), colorArr, null,
                    Shader.TileMode.CLAMP);
            default:
                // 从左下到右下 （水平）
                return new LinearGradient(0, bounds.height(), bounds.width(), bounds.height(), colorArr,
                    null, Shader.TileMode.CLAMP);
        }
    }

    public boolean hasSelectedColors() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 8416, this, new Object[0], boolean.class);
            if (patch.skipCheck && !patch.async) {
                return (Boolean) patch.payload;
            }
        }
        // RoundedViewHelper uses this to let touches change the look even when the view is not
        // marked clickable.
        return !selectedColors.isEmpty();
    }

    public void setSelected(boolean selected) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 8417, this, new Object[]{new Boolean(selected)},
                    void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        this.selected = selected;
    }

    public boolean isSelected() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 8418, this, new Object[0], boolean.class);
            if (patch.skipCheck && !patch.async) {
                return (Boolean) patch.payload;
            }
        }
        return this.selected;
    }

    public void setColor(int color) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 8419, this, new Object[]{new Integer(color)},
                    void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Replaces the list rather than appending, so it holds exactly one entry and draw() paints
        // a solid colour.
        colors.clear();
        colors.add(color);
    }

    public void setColors(int... colors) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(129, 8420, this, new Object[]{colors}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Calling this with no colours empties the list and stops drawing; one colour gives a
        // solid fill.
        this.colors.clear();
        for (int color : colors) {
            this.colors.add(color);
        }
    }

    public void setSelectedColor(int color) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 8421, this, new Object[]{new Integer(color)},
                    void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        selectedColors.clear();
        selectedColors.add(color);
    }

    public void setSelectedColors(int... colors) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(129, 8422, this, new Object[]{colors}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Same rule as setColors; an empty call makes a selected draw fall back to the alpha fade.
        this.selectedColors.clear();
        for (int color : colors) {
            this.selectedColors.add(color);
        }
    }

    public void setAlpha(float alpha) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 8423, this, new Object[]{new Float(alpha)},
                    void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Kept as a fraction; draw() scales it to 0–255 with truncation, and no range is enforced
        // here.
        this.alpha = alpha;
    }
}
