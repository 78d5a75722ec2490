/*
 * Handles custom drawing and pressed-state feedback for a host View. init() must run before draw()
 * or touch handling. It reads the styled attributes once into a GradientBackground, CornerRadii,
 * ShadowPainter and BorderPainter, then recycles them. Each draw() builds a rounded path inset by
 * the shadow size, paints the shadow, fills the background along that path, and strokes the
 * border. Touch events toggle the background's selected state and invalidate the view, so the next
 * draw uses the selected colours or alpha.
 */
package com.norvarel.qkui.view;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norvarel.qkui.R;
import com.norvarel.qukan.patch.MethodTrampoline;

public class RoundedViewHelper {
    // 热修复补丁入口
    public static MethodTrampoline sMethodTrampoline;
    /**
     * The host view; drawing and touch handling return early while it is null.
     */
    private View view;
    /**
     * clipPath and rect are created lazily and reused across draws.
     */
    private Path clipPath;

    private RectF rect;
    /**
     * Enables press feedback even without selected colours; set from the attribute or by a pressed
     * alpha between 0 and 1.
     */
    private boolean clickable = false;

    private CornerRadii radii;  // 圆角信息创建器
    private ShadowPainter shadow; // 阴影创建器
    private GradientBackground background; // 渐变色背景创建器
    private BorderPainter border; // 边框创建器

    RoundedViewHelper(View view) {
        this.view = view;

    }

    public void init(Context context, AttributeSet attrs) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 8429, this, new Object[]{context, attrs}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Order matters: background must exist before setPressedAlpha runs, because that method
        // ignores the alpha while background is null. The array is recycled after the last read.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.QkLinearLayout);

        background = new GradientBackground(attributes);
        radii = new CornerRadii(attributes);
        shadow = new ShadowPainter(attributes);
        border = new BorderPainter(attributes);
        clickable = attributes.getBoolean(R.styleable.QkLinearLayout_view_Click, false);
        setPressedAlpha(attributes.getFloat(R.styleable.QkLinearLayout_view_Click_Alpha, 0));

        attributes.recycle();

        applyPadding();
    }

    /**
     * 重新处理内边距
     */
    private void applyPadding() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 8430, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        if (view == null) {
            return;
        }
        // Reapplies the view's current padding values.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),
                view.getPaddingRight(),
                view.getPaddingBottom());
    }

    public void draw(Canvas canvas) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 8431, this, new Object[]{canvas}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        if (view == null) {
            return;
        }
        // Rebuilt on every draw so the path tracks the view's current width and height.
        updatePath(view);
        // BlurMaskFilter is not drawn by hardware rendering, so the view switches to a software
        // layer before the blurred shadow is painted along the path.
        if (shadow.hasShadow()) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // 绘制阴影
            canvas.drawPath(clipPath, shadow.getPaint());
        }

        //绘制背景
        background.draw(canvas,rect,clipPath);

        // 绘制边框
        border.draw(canvas, rect, shadow.hasShadow(), radii.getRadii());
    }

    /**
     * 更新剪切区域
     *
     * @param self View
     */
    private void updatePath(View self) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 8432, this, new Object[]{self}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        if (clipPath == null) {
            clipPath = new Path();
        }
        clipPath.reset();
        if (rect == null) {
            rect = new RectF();
        }
        // Insets by the shadow size on each side to leave room for the outer blur; shadow 8 in a
        // 100x60 view gives 8,8 to 92,52.
        rect.set(shadow.getSize(), shadow.getSize(), self.getWidth() - shadow.getSize(),
                self.getHeight() - shadow.getSize());
        clipPath.addRoundRect(rect, radii.getRadii(), Path.Direction.CW);
    }

    /**
     * 获取阴影大小
     *
     * @return int
     */
    public int getShadowSize() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 8433, this, new Object[0], int.class);
            if (patch.skipCheck && !patch.async) {
                return (Integer) patch.payload;
            }
        }
        // Returns 0 until init() has created the shadow painter.
        return shadow != null ? shadow.getSize() : 0;
    }

    public void handleTouchEvent(MotionEvent event) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 8434, this, new Object[]{event}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        if (view == null ) {
            return;
        }
        // Touches are ignored unless the view is clickable or has selected colours to show; the
        // event is only observed, never consumed.
        if (!clickable && !background.hasSelectedColors()) {
            return;
        }
        // DOWN presses, UP and CANCEL release; moves and other actions leave the state unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                Log.d("onTouchEvent","onTouchEvent: ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                Log.d("onTouchEvent","onTouchEvent: ACTION_UP");
                break;
            default:
                Log.d("onTouchEvent","onTouchEvent: default"+event.getAction());
                break;
        }
    }

    public void setPressed(boolean pressed) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 8435, this, new Object[]{new Boolean(pressed)},
                    void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        if (background == null) {
            return;
        }
        // On a press, or while the view itself is selected, the background is marked selected and
        // redrawn. Otherwise it is cleared and redrawn only if it was selected, so a release with
        // nothing to undo causes no redraw.
        if (view.isSelected() || pressed) {
            background.setSelected(true);
            view.invalidate();
        } else if (background.isSelected()) {
            background.setSelected(false);
            view.invalidate();
        }
    }

    /**
     * 设置按钮按下时的alpha
     *
     * @param alpha float
     */
    public RoundedViewHelper setPressedAlpha(float alpha) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 8442, this, new Object[]{new Float(alpha)},
                    RoundedViewHelper.class);
            if (patch.skipCheck && !patch.async) {
                return (RoundedViewHelper) patch.payload;
            }
        }
        // Only values strictly between 0 and 1 apply; the attribute default 0 changes nothing. A
        // valid value also enables clickable. Returns this for chaining.
        if (background != null && alpha > 0 && alpha < 1) {
            clickable = true;
            background.setAlpha(alpha);
        }
        return this;
    }
}
