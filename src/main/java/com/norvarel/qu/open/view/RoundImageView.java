/*
 * ImageView that clips its own drawing to a rounded rectangle covering the whole view, with a
 * corner radius kept in dp and turned into pixels only at draw time. setRadius just stores the
 * value, and each onDraw pass builds the clip path from it through dp2px. When the static
 * sMethodTrampoline is set, each non-constructor method first hands it the arguments and returns
 * early, with its payload where a value is due, if the result has skipCheck set and async clear.
 */
package com.norvarel.qu.open.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {
    public static MethodTrampoline sMethodTrampoline;



    public RoundImageView(Context context) {
        this(context,null);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Corner radius in dp, not pixels; 18 unless setRadius is called.
     */
    private int radius = 18;

    public void setRadius(int radius) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10158, this, new Object[]{new Integer(radius)}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Only stored; nothing asks for a redraw here, so the new radius shows on the next onDraw.
        this.radius = radius;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 10159, this, new Object[]{canvas}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        Path path = new Path();
        // Both corner radii get the same converted value, and the path is rebuilt on every draw
        // from the current size.
        path.addRoundRect(new RectF(0,0,getWidth(),getHeight()),dp2px(radius),dp2px(radius), Path.Direction.CW);
        // The clip has to be set before super.onDraw paints the image, otherwise the corners come
        // out square.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
    public int dp2px(float val)
    {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10160, this, new Object[]{new Float(val)}, Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Integer) patchSettings.payload;
            }
        }
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 18 dp at
        // density 1.5 gives 27 + 0.5 = 27.5, cast to 27; at density 2.75 it gives 49.5 + 0.5 = 50.
        return (int)(val * density + 0.5F);
    }

}
