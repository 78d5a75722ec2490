/*
 * Draws a rolling line chart of integer samples. A queue holds the latest pointCount values, and
 * onDraw joins them left to right inside 30-pixel margins, scaled so that maxValue reaches the top
 * axis line. Callers set the point count, which pre-fills zeros, and a maximum; onDraw draws
 * nothing of its own until maxValue is set, or while pointCount is 1 or less. Each addValue
 * appends a sample, trims the oldest past the limit and requests a redraw. The setters, addValue
 * and the overridden View callbacks first consult the static MethodTrampoline and return early
 * when its settings have skipCheck set and async clear.
 */
package com.quaveza.perfmonitor.biz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.LinkedList;

public class LineView extends View {

    public static MethodTrampoline sMethodTrampoline;

    /**
     * 设置绘制的点个数
     */
    private int pointCount = 0;

    /**
     * 折线宽度
     */
    private int lineWidth = 6;

    /**
     * 最大Y坐标值
     */
    private Integer maxValue;

    /**
     * 存放待实时绘制的数据
     */
    private LinkedList<Integer> values = new LinkedList<>();

    public LineView(Context context) {
        super(context);
    }

    public LineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 设置最大点
     */
    public void setPointCount(int pointCount) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings
                    = sMethodTrampoline.invoke(1, 12994, this, new Object[]{pointCount}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // pointCount is assigned before the loop so that addValue's trimming keeps the new zeros.
        // On a chart that already has data, the zeros push out every earlier sample: 60 stored
        // values followed by setPointCount(30) leave 30 zeros, and setPointCount(90) leaves 90
        // zeros.
        this.pointCount = pointCount;
        for (int i = 0; i < pointCount; i++) {
            addValue(0);
        }
    }

    /**
     * 设置最大Y坐标值
     */
    public void setMaxValue(int maxValue) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings
                    = sMethodTrampoline.invoke(1, 12995, this, new Object[]{maxValue}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Boxing into the Integer field makes it non-null, which onDraw requires before it draws
        // anything.
        this.maxValue = maxValue;
    }

    public void setLineWidth(int lineWidth) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings
                    = sMethodTrampoline.invoke(1, 12996, this, new Object[]{lineWidth}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        this.lineWidth = lineWidth;
    }

    /**
     * 添加数据点
     */
    public void addValue(int e) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings
                    = sMethodTrampoline.invoke(1, 12997, this, new Object[]{e}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        values.add(e);

        // A while loop rather than an if trims any excess in one call. With the default pointCount
        // of 0, every added value is removed at once and the queue stays empty.
        while (values.size() > pointCount) {
            // remove(0) binds to remove(int index), so it drops the oldest sample at the head, not
            // a stored value equal to zero.
            values.remove(0);
        }

        // postInvalidate schedules onDraw on the UI thread and, unlike invalidate, may be called
        // from other threads.
        postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings
                    = sMethodTrampoline.invoke(4, 12999, this, new Object[]{changed, left, top, right, bottom}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings
                    = sMethodTrampoline.invoke(4, 12998, this, new Object[]{widthMeasureSpec, heightMeasureSpec}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (pointCount <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings
                    = sMethodTrampoline.invoke(4, 13000, this, new Object[]{canvas}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.dispatchDraw(canvas);


    }

    /**
     * One Paint is reused by every onDraw and reset to a black 4-pixel stroke each time, so the
     * axes and the data line look the same.
     */
    Paint paint = new Paint();

    /**
     * 绘制数据点并连线
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings
                    = sMethodTrampoline.invoke(4, 13001, this, new Object[]{canvas}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onDraw(canvas);
        // With pointCount 1 or less there is no segment to draw, and this check also keeps 0 out
        // of the xScale divisor below.
        if (pointCount <= 1) {
            return;
        }

        // sx and sy are the left and bottom margins; sx also serves as the running x position of
        // each segment.
        int sx = 30;
        int sy = 30;


        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        if (measuredWidth <= 0 || measuredHeight <= 0 || maxValue == null) {
            return;
        }

        // 绘制坐标轴

        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(0xff000000);
        paint.setStrokeWidth(4);


        // Draws the vertical axis up the left margin, the baseline 30 px above the bottom, and a
        // top line at y 30 where maxValue lands.
        canvas.drawLine(sx, measuredHeight - sy, sx, 0, paint);
        canvas.drawLine(sx, measuredHeight - sy, measuredWidth - sx, measuredHeight - sy, paint);

        canvas.drawLine(sx, 30, measuredWidth - sx, 30, paint);

        // With a height of 260 and maxValue 100, yScale is 2 px per unit, so a value of 50 sits at
        // y 260 - 30 - 100 = 130. Values above maxValue go past the top line, and negative values
        // fall below the baseline.
        float yScale = (measuredHeight - 60) * 1.0f / maxValue;

        // With a width of 660 and 60 points, xScale is 10 px, so 60 values give 59 segments ending
        // at x 620, 10 px short of where the baseline ends at 630.
        float xScale = (measuredWidth - 60) * 1.0f / pointCount;
        if(values.size()>1){
            for (int i = 1; i < values.size(); i++) {
                Integer e1 = values.get(i - 1);
                Integer e2 = values.get(i);

                canvas.drawLine(sx, measuredHeight - sy - yScale * e1, sx + xScale, measuredHeight - sy - yScale * e2, paint);
                // The compound assignment narrows to int and drops the fraction each step. With
                // xScale 10.5, sx goes 30, 40, 50 while the segment ends fall at 40.5 and 50.5.
                sx += xScale;
            }
        }
    }
}
