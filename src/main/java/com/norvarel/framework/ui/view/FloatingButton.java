/*
 * A square floating button that shows an optional icon above an optional label, sized from its
 * text and a size attribute, and that can be dragged and then slid toward the screen's right side.
 * The constructor reads the styled attributes into fields, then initView inflates the child views
 * and applies those fields. onMeasure later forces a square size from the same size field. When
 * movable is set, onTouchEvent moves the view with the finger; on release it records the finger's
 * X and starts an animator whose progress drives setDistance, which lays the view out between that
 * X and the right edge.
 */
package com.norvarel.framework.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Property;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.ui.FrameWorkUI;
import com.norvarel.framework.ui.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * sMethodTrampoline is shared by all instances. When it is set and its result has skipCheck
 * without async, each method here returns at once, returning the result's payload if the method
 * has a value, and skips its own body.
 */
public class FloatingButton extends FrameLayout {public static MethodTrampoline sMethodTrampoline;

    private ImageView iconView;
    private TextView actionView;
    /**
     * Size class used by initView and onMeasure: 0 when there is no text, 1 for text with any size
     * value other than "big", and 2 for "big".
     */
    private int size;
    private Drawable icon;
    private String text;
    private boolean movable;
    /**
     * Raw screen X of the finger at release; setDistance uses it as the view's left edge when the
     * slide begins.
     */
    private float touchStartX;
    /**
     * Display width in pixels, captured in initView; the slide target is computed from it.
     */
    private int screenWidth;
    /**
     * Created lazily on the first release and reused for every later one.
     */
    private ObjectAnimator distanceAnimator;
    /**
     * Zero keeps the layout's text size; any other value is applied in sp.
     */
    private int textSize;
    /**
     * Zero keeps the inherited color; any other value is passed to getResources().getColor, so it
     * is used as a color resource id.
     */
    private int textColor;
    /**
     * Top margin for the label in dp; zero leaves the layout's margin untouched.
     */
    private float textMarginTop;

    public FloatingButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.FloatingButton);
        icon = ta.getDrawable(R.styleable.FloatingButton_src);
        text = ta.getString(R.styleable.FloatingButton_text);
        movable = ta.getBoolean(R.styleable.FloatingButton_movable, false);
        textSize = ta.getInt(R.styleable.FloatingButton_button_text_size, 0);
        textColor = ta.getInt(R.styleable.FloatingButton_button_text_color, 0);
        textMarginTop = ta.getFloat(R.styleable.FloatingButton_button_text_margin_top, 0f);

        // A size is only chosen when there is text; with no text it stays 0, which gives the 44dp
        // button with a 24dp icon. Example: text "Go" with size "big" gives 2, and text "Go" with
        // no size gives 1.
        if (!TextUtils.isEmpty(text)) {
            String sizeString = ta.getString(R.styleable.FloatingButton_size);
            if ("big".equals(sizeString)) {
                this.size = 2;
            } else {
                this.size = 1;
            }
        }

        // Recycle only after the last attribute read, since the system reuses the array once it is
        // released.
        ta.recycle();
        // initView runs last so that every attribute field is already filled when the views are
        // configured.
        initView();
    }

    private void initView() {
// attachToRoot is true, so the inflated children become children of this FrameLayout and the
// findViewById calls below can reach them.
if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(2, 2729, this, new Object[]{}, Void.TYPE); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return;} }  LayoutInflater.from(getContext()).inflate(R.layout.floating_button_content, this, true);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        actionView = (TextView) findViewById(R.id.tv_action);

        // The global dialog style's text color is applied first, so a button_text_color attribute,
        // applied below, overrides it.
        if (FrameWorkUI.getInstance().getDialogStyle() != null && FrameWorkUI.getInstance().getDialogStyle().getTextColor() != 0) {
            actionView.setTextColor(FrameWorkUI.getInstance().getDialogStyle().getTextColor());
        }

        if (textSize != 0) {
            actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }

        if (textColor != 0) {
            actionView.setTextColor(getResources().getColor(textColor));
        }

        if (icon != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(icon);
        }

        if (!TextUtils.isEmpty(text)) {
            actionView.setVisibility(VISIBLE);
            actionView.setText(text);
        }

        if (textMarginTop != 0) {
            // Assumes the label's parent in the inflated layout is a LinearLayout; otherwise this
            // cast throws ClassCastException.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) actionView.getLayoutParams();
            lp.setMargins(0, ScreenUtil.dpToPx(textMarginTop), 0, 0);
            actionView.setLayoutParams(lp);
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;

        // The icon size follows the size class: 24dp for 0 and 2, 22dp for 1. The icon's parent
        // must likewise be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        switch (size) {
            case 0:
                params.width = ScreenUtil.dpToPx(24f);
                params.height = ScreenUtil.dpToPx(24f);
                break;
            case 1:
                params.width = ScreenUtil.dpToPx(22f);
                params.height = ScreenUtil.dpToPx(22f);
                break;
            case 2:
                params.width = ScreenUtil.dpToPx(24f);
                params.height = ScreenUtil.dpToPx(24f);
                break;
        }
        iconView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
// Replaces whatever the parent asked for with an exact square: 44dp for size 0, 54dp for 1 and
// 60dp for 2. Since size is always one of these, layout width and height settings do not change
// the button's own size.
if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(4, 2730, this, new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, Void.TYPE); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return;} }  switch (size) {
            case 0:
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(ScreenUtil.dpToPx(44f), MeasureSpec.EXACTLY);
                heightMeasureSpec = widthMeasureSpec;
                break;
            case 1:
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(ScreenUtil.dpToPx(54f), MeasureSpec.EXACTLY);
                heightMeasureSpec = widthMeasureSpec;
                break;
            case 2:
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(ScreenUtil.dpToPx(60f), MeasureSpec.EXACTLY);
                heightMeasureSpec = widthMeasureSpec;
                break;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public ImageView getIvIcon() {

if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(1, 2731, this, new Object[]{}, ImageView.class); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return ((ImageView) spaf_satchel.payload);} }  return iconView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(1, 2732, this, new Object[]{event}, Boolean.TYPE); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return ((Boolean) spaf_satchel.payload);} }  if (movable) {
            // Stops the parent from taking over the gesture, for example as a scroll, once
            // dragging is enabled.
            getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Records where the finger lifted; the slide starts from this X, not from the
                    // view's current left edge.
                    touchStartX = event.getRawX();
                    animateToEdge();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Centers the view horizontally on the finger with its bottom edge at the
                    // finger, keeping the current width and height.
                    layout((int) event.getRawX() - getWidth() / 2, (int) event.getRawY() - getHeight(),
                            (int) event.getRawX() + getWidth() / 2, (int) event.getRawY());
                    break;
            }
            // Returning true for every action, including ACTION_DOWN, keeps MOVE and UP events
            // coming. A movable button therefore never reaches super.onTouchEvent and its default
            // click handling.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Invoked by the animator through the "distance" property defined in animateToEdge.
     */
    private void setDistance(float distance) {
// At distance 1 the left edge is screenWidth minus 16dp minus the width, leaving a 16dp gap on the
// right. Example: screenWidth 1080, touchStartX 300, 16dp = 48px and width 162 give xx = 570 at
// distance 1, so the view spans 870 to 1032; at 0.5 it spans 585 to 747.
if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(2, 2733, this, new Object[]{new Float(distance)}, Void.TYPE); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return;} }  float xx = (screenWidth - touchStartX - ScreenUtil.dpToPx(16f) - getWidth()) * distance;
        layout((int) (touchStartX + xx), getTop(), (int) (touchStartX + xx + getWidth()), getBottom());
    }

    private void animateToEdge() {
if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(2, 2734, this, new Object[]{}, Void.TYPE); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return;} }  if (null == distanceAnimator) {
            // The property's getter always returns 0, so the animator reads no real start value.
            // It only drives set, which calls setDistance as the value goes from 0 to 1.
            distanceAnimator = ObjectAnimator.ofFloat(this, new Property<FloatingButton, Float>(Float.class, "distance") {
                @Override
                public Float get(FloatingButton object) {
                    return 0f;
                }

                @Override
                public void set(FloatingButton object, Float value) {
                    object.setDistance(value);
                }
            }, 0f, 1f);
        }
        // Each release runs a 300 ms slide that slows toward its end.
        distanceAnimator.setInterpolator(new DecelerateInterpolator());
        distanceAnimator.setDuration(300);
        distanceAnimator.start();
    }
}
