/*
 * Fills a path with either a solid color or a linear gradient, and switches to a second color set
 * or a dimmed alpha while pressed. The constructor reads normal and selected colors plus the
 * gradient orientation from QkLinearLayout attributes, and the setters can replace them later.
 * draw chooses the paint setup from the pressed flag and those lists. ShapeHelper owns one
 * instance, passes in the clip path and bounds built by its updatePath, and flips the pressed flag
 * from touch and selection. In each color list one entry means solid, two or more mean gradient,
 * and empty means no fill.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.norvarel.qukan.ui.R;

import java.util.ArrayList;
import java.util.List;

public class FillDrawer {

    private Paint paint;
    private int orientation = 0; // 0: Left to Right, 1: Top to Bottom, 2: Left Top to Right Bottom, 3: Left Bottom to Right Top

    /**
     * Normal-state colors; draw paints nothing while this list is empty, even if selected colors
     * exist.
     */
    private List<Integer> colors;
    /**
     * Pressed-state colors; when this list is empty, pressing only dims the normal fill.
     */
    private List<Integer> selectedColors;

    private boolean pressed = false;
    /**
     * Opacity fraction used while pressed when there are no selected colors; 0.7 becomes paint
     * alpha 178 after the int cast.
     */
    float alpha = 0.7f;
    /**
     * Static hook checked first by each method; a skipCheck result without async makes the method
     * return the hook's payload, or nothing, instead of running its body.
     */
    public static com.norvarel.qukan.patch.MethodTrampoline sMethodTrampoline;

    FillDrawer(TypedArray typedArray) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        colors = new ArrayList<>();
        selectedColors = new ArrayList<>();

        // A null array leaves both lists empty, so the drawer paints nothing until a color setter
        // is called.
        if (typedArray == null) {
            return;
        }

        int color = typedArray.getColor(R.styleable.QkLinearLayout_view_bg, Color.TRANSPARENT);
        int colorStart = typedArray.getColor(R.styleable.QkLinearLayout_view_start_bg, Color.TRANSPARENT);
        int colorEnd = typedArray.getColor(R.styleable.QkLinearLayout_view_end_bg, Color.TRANSPARENT);
        int selectedColor = typedArray.getColor(R.styleable.QkLinearLayout_view_select_bg, Color.TRANSPARENT);
        int selectedColorStart = typedArray.getColor(R.styleable.QkLinearLayout_view_select_start_bg, Color.TRANSPARENT);
        int selectedColorEnd = typedArray.getColor(R.styleable.QkLinearLayout_view_select_end_bg, Color.TRANSPARENT);
        orientation = typedArray.getInt(R.styleable.QkLinearLayout_view_bg_orientation, orientation);

        // Transparent acts as the "not set" marker, so an explicitly transparent color attribute
        // counts as absent. A solid color wins over start/end colors, and a gradient is used if
        // either end is set, so a one-sided gradient fades from or to transparent.
        if (color != Color.TRANSPARENT) {
            setColor(color);
        } else if (colorStart != Color.TRANSPARENT || colorEnd != Color.TRANSPARENT) {
            setColors(colorStart, colorEnd);
        }

        // Selected colors follow the same precedence, independently of the normal ones.
        if (selectedColor != Color.TRANSPARENT) {
            setSelectedColor(selectedColor);
        } else if (selectedColorStart != Color.TRANSPARENT || selectedColorEnd != Color.TRANSPARENT) {
            setSelectedColors(selectedColorStart, selectedColorEnd);
        }
    }

    public void draw(Canvas canvas, RectF rect, Path fillPath) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(1, 12573, this, new Object[]{canvas, rect, fillPath}, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return;
        }

        if (!colors.isEmpty()) {
            if (this.pressed) {
                if (selectedColors.isEmpty()) {
                    // Only the alpha changes here. The shader or solid color left on the paint by
                    // the last unpressed draw is kept, so the normal fill shows dimmed.
                    paint.setAlpha((int) (alpha * 255));
                } else {
                    // Two or more colors build a gradient; a single color clears any earlier
                    // shader so the solid color shows.
                    if (selectedColors.size() > 1) {
                        paint.setShader(createShader(rect, selectedColors));
                    } else {
                        paint.setShader(null);
                        paint.setColor(selectedColors.get(0));
                    }
                }
            } else {
                // Restores full opacity after a pressed draw may have dimmed the paint; in the
                // solid branch setColor also takes alpha from the color itself.
                paint.setAlpha(255);
                if (colors.size() > 1) {
                    paint.setShader(createShader(rect, colors));
                } else {
                    paint.setShader(null);
                    paint.setColor(colors.get(0));
                }
            }

            // The caller's path sets the shape; rect is used only to size the gradient.
            canvas.drawPath(fillPath, paint);
        }
    }

    private Shader createShader(RectF rect, List<Integer> colors) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(2, 12574, this, new Object[]{rect, colors}, Shader.class);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return (Shader) patchSettings.payload;
        }

        Shader shader;
        // LinearGradient takes a primitive array, so the boxed list is copied.
        int[] colorsInt = new int[colors.size()];
        for (int i = 0; i < colors.size(); i++) {
            colorsInt[i] = colors.get(i);
        }
        // Coordinates use only the rect's size, not its offset, so they are relative to the canvas
        // origin. Null positions spread the colors evenly, and CLAMP extends the end colors past
        // the line.
        switch (orientation) {
            // Vertical, top to bottom along x = width.
            case 1:
                shader = new LinearGradient(rect.width(), 0, rect.width(), rect.height(), colorsInt, null, Shader.TileMode.CLAMP);
                break;
            case 2:
                shader = new LinearGradient(0, 0, rect.width(), rect.height(), colorsInt, null, Shader.TileMode.CLAMP);
                break;
            // Diagonal from the bottom-left corner up to the top-right.
            case 3:
                shader = new LinearGradient(0, rect.height(), rect.width(), 0, colorsInt, null, Shader.TileMode.CLAMP);
                break;
            // Orientation 0 and any unknown value run left to right along the line y = height.
            case 0:
            default:
                shader = new LinearGradient(0, rect.height(), rect.width(), rect.height(), colorsInt, null, Shader.TileMode.CLAMP);
                break;
        }

        return shader;
    }



    /**
     * ShapeHelper uses this to allow touch feedback on views that are not marked clickable.
     */
    public boolean hasSelectedColors() {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(1, 12575, this, new Object[0], Boolean.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return ((Boolean) patchSettings.payload).booleanValue();
        }

        return !selectedColors.isEmpty();
    }

    /**
     * Stores the flag only; the caller must invalidate the view for the change to show.
     */
    public void setPressed(boolean pressed) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(1, 12576, this, new Object[] { Boolean.valueOf(pressed) }, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return;
        }

        this.pressed = pressed;
    }

    public boolean isPressed() {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(1, 12577, this, new Object[0], Boolean.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return ((Boolean) patchSettings.payload).booleanValue();
        }

        return pressed;
    }

    public void setColor(int color) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(1, 12578, this, new Object[]{Integer.valueOf(color)}, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return;
        }

        colors.clear();
        colors.add(color);
    }

    /**
     * One argument gives a solid fill, and an empty call clears the list so nothing is drawn;
     * argument order is gradient order.
     */
    public void setColors(int... colors) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(129, 12579, this, new Object[] { colors }, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return;
        }

        this.colors.clear();
        for (int c : colors) {
            this.colors.add(c);
        }
    }

    public void setSelectedColor(int color) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(1, 12580, this, new Object[]{Integer.valueOf(color)}, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return;
        }

        selectedColors.clear();
        selectedColors.add(color);
    }

    public void setSelectedColors(int... colors) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(129, 12581, this, new Object[] { colors }, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return;
        }

        this.selectedColors.clear();
        for (int c : colors) {
            this.selectedColors.add(c);
        }
    }

    /**
     * Not range-checked here; ShapeHelper.setClickAlpha forwards only values strictly between 0
     * and 1.
     */
    public void setAlpha(float alpha) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(1, 12582, this, new Object[]{Float.valueOf(alpha)}, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return;
        }

        this.alpha = alpha;
    }

    /**
     * Values other than 1, 2 or 3 fall back to horizontal. The change applies on the next draw,
     * because the shader is rebuilt on every draw.
     */
    public void setOrientation(int orientation) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(1, 12583, this, new Object[] { Integer.valueOf(orientation) }, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return;
        }

        this.orientation = orientation;
    }
}
