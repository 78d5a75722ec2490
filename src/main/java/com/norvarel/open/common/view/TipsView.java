/*
 * Shows a tip as a vertical stack of a text line and an arrow image, both inflated from
 * view_timer_tips in the constructor. Callers set the text with an optional left icon, choose left
 * or right alignment, and shift the arrow through equal left and right margins. Each public method
 * first consults the static sMethodTrampoline hook and returns early when its result has skipCheck
 * true and async false.
 */
package com.norvarel.open.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.norvarel.open.common.R;
import com.norvarel.open.common.utils.ScreenUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.norvarel.qukan.ui.view.baseView.QkTextView;

/**
 * 定时tips
 */
public class TipsView extends LinearLayout {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Zero until setArrowsPosition first runs; once it is non-zero, later calls to that method
     * change nothing.
     */
    private int arrowWidth;//箭头view的宽度
    private QkTextView titleView;
    private NetworkImageView arrowView;

    public TipsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated straight into this layout, so the ids looked up below are found among its own
        // children.
        inflater.inflate(R.layout.view_timer_tips, this);
        titleView = findViewById(R.id.tv_timer_tips);
        arrowView = findViewById(R.id.img_timer_triangle);
        // The arrow image is loaded from a remote address without a default placeholder image.
        arrowView.noDefaultLoadImage().setImage("https://cdn.example/app/icon_timer_triangle.png");
    }

    public void setTitle(String title) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings;
            if ((patchSettings = sMethodTrampoline.invoke( 1, 5825, this, new Object[]{title}, void.class)).skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        if (titleView != null) {
            // Passing a null drawable also removes any icon set by an earlier setTitleAndIcon
            // call.
            setTitleAndIcon(title, null);
        }
    }

    public void setTitleAndIcon(String title, Drawable drawable) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings;
            if ((patchSettings = sMethodTrampoline.invoke(1, 5826, this, new Object[]{title, drawable}, void.class)).skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        if (titleView != null) {
            titleView.setText(title);
            if (drawable == null) {
                titleView.setCompoundDrawables(null, null, null, null);
            } else {
                // setCompoundDrawables needs bounds set beforehand, so the icon is sized to its
                // minimum width and height and placed left of the text with 3 dp padding.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                titleView.setCompoundDrawables(drawable, null, null, null);
                titleView.setCompoundDrawablePadding(ScreenUtils.dipToPx(3.0F));
            }
        }
    }

    /**
     * 设置文本布局方向
     *
     * @param orientation 0-左边  1-右边
     */
    public void setTextOrientation(int orientation) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings;
            if ((patchSettings = sMethodTrampoline.invoke( 1, 5827, this, new Object[]{orientation}, void.class)).skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // Values other than 0 and 1 change nothing. Each branch aligns both the whole tip and the
        // text to the same side.
        if (0 == orientation) {
            setGravity(Gravity.LEFT);
            titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else if (1 == orientation) {
            titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            setGravity(Gravity.RIGHT);
        }
    }

    /**
     * 设置箭头位置
     */
    public void setArrowsPosition(float position) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings;
            if ((patchSettings = sMethodTrampoline.invoke( 1, 5829, this, new Object[]{position}, void.class)).skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // Only the first call applies a margin, because arrowWidth is non-zero afterwards.
        if (arrowWidth == 0) {
            arrowWidth = ScreenUtils.dipToPx(9.0F);
            LinearLayout.LayoutParams layoutParams = (LayoutParams) arrowView.getLayoutParams();
            // The float is cast before halving, so integer division applies. If dipToPx returned
            // 27 for 9 dp and 36 for 12 dp, a position of 200.7 gives 100 - 13 - 36 = 51 px on
            // each side. A small position gives a negative margin.
            layoutParams.leftMargin = layoutParams.rightMargin = (int) position / 2 - arrowWidth / 2 - ScreenUtils.dipToPx(12.0F);
            arrowView.setLayoutParams(layoutParams);
        }
    }
}
