/*
 * Custom view that animates a set of points onto a transparent canvas, one at a time. setData
 * replaces the point list and starts the reveal. Every 30 ms, revealNextPoint copies the next
 * point into revealedPoints and redraws. Each frame, onDraw wipes the canvas and draws every
 * revealed point as a small white filled circle. Because points are taken in index order,
 * revealedPoints is always a leading slice of points. For example, 100 points are fully shown
 * about 99 × 30 ms, roughly 3 s, after setData.
 */
package com.torletor.face.measure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.norvarel.open.common.utils.ScreenUtils;

import java.util.ArrayList;

public class FaceProfileLayout extends View {

    public FaceProfileLayout(Context context) {
        this(context, null);
    }

    public FaceProfileLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceProfileLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    Paint paint;
    ArrayList<Point> points = new ArrayList<>();
    ArrayList<Point> revealedPoints = new ArrayList<>(); //已揭露的点集合

    //点的半径
    private int radius = ScreenUtils.dipToPx(0.8f);

    /**
     * 设置需要渲染的点
     */
    public void setData(ArrayList<Point> points) {
        // Both lists are cleared first, so a new call restarts the reveal from the first point. A
        // null or empty list just redraws a blank view.
        this.points.clear();
        this.revealedPoints.clear();
        if (points == null || points.size() <= 0) {
            postInvalidate();
            return;
        }
        this.points.addAll(points);
        revealNextPoint();
    }

    //揭露下一个点
    private void revealNextPoint() {
        if (revealedPoints.size() < points.size()) {
            // The index equals the count already revealed, so this picks the first point not yet
            // shown.
            revealedPoints.add(points.get(revealedPoints.size()));
        }
        postInvalidate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                revealNextPoint();
            }
        }, 30);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // The view uses a software layer, and clearCanvas relies on CLEAR mode wiping its pixels
        // before each redraw.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        clearCanvas(canvas);
        if (points.size() == 0) {
            return;
        }
        for (Point point : revealedPoints) {
            canvas.drawCircle(point.x, point.y, radius, paint);
        }
    }

    //清空画布
    private void clearCanvas(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }
}
