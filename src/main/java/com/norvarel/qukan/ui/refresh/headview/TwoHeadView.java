/*
 * Pull-to-refresh header for SmartRefreshLayout that shows a loading view while the user drags and
 * while the refresh runs, then plays a short light-and-icon animation when the refresh finishes.
 * The layout drives it through the RefreshHeader callbacks. onMoving turns the drag offset into a
 * 0..1 fill fraction for the loading view. onStateChanged starts the loading animation on entering
 * Refreshing. onFinish hides the loader, animates the light and icon images and returns how long
 * that takes. The drag geometry is kept in fields filled on the first drag. Each callback first
 * offers the call to the static sMethodTrampoline; when its result has skipCheck set and async
 * clear, the trampoline's payload (or nothing, for void methods) is returned and the body below is
 * skipped.
 */
package com.norvarel.qukan.ui.refresh.headview;


import com.norvarel.qukan.patch.PatchSettings;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.ui.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class TwoHeadView extends FrameLayout implements RefreshHeader {

    /**
     * When this is null, each method of this class runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;

    private LoadingTwoView loadingView;
    private ImageView lightView, iconView;

    /**
     * Offset in pixels at which the loading view starts filling. 0 means not yet computed; it is
     * set on the first drag in onMoving.
     */
    private int triggerStart = 0;
    /**
     * Spinner diameter in pixels; filling begins half of it below maxHeight.
     */
    private int spinnerSize = ScreenUtil.dpToPxDefault(28);
    /**
     * Last fill fraction passed to the loading view, always between 0 and 1.
     */
    private float pullPercent = 0;
    /**
     * Offset in pixels at which the fill reaches 1. It is 0 until the first drag sets it to 60 dp.
     */
    private int maxHeight = 0;
    /**
     * Only assigned in onInitialized.
     */
    protected RefreshKernel refreshKernel;


    public TwoHeadView(@NonNull Context context) {
        this(context, null);
    }

    public TwoHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates the layout into this FrameLayout so the lookups below find its children. The
        // loader starts visible, and the light and icon stay hidden until onFinish animates them.
        LayoutInflater.from(getContext()).inflate(R.layout.head_view_two, this);

        loadingView = findViewById(R.id.loading_view);
        loadingView.setVisibility(VISIBLE);
        lightView = findViewById(R.id.img_refresh_light);
        iconView = findViewById(R.id.img_refresh_icon);

        lightView.setVisibility(GONE);
        iconView.setVisibility(GONE);
    }


    @NonNull
    @Override
    public View getView() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 12181, this, new Object[0], View.class);
            if (result.skipCheck && !result.async) {
                return (View) result.payload;
            }
        }

        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 12182, this, new Object[0], SpinnerStyle.class);
            if (result.skipCheck && !result.async) {
                return (SpinnerStyle) result.payload;
            }
        }

        // Translate moves the header along with the content as it is pulled down.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        // The colors have no effect here; only the trampoline path receives them.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(129, 12183, this, new Object[]{colors}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

    }

    /**
     * 装载RefreshKernel
     */

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 12184, this, new Object[]{kernel, height, extendHeight}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        // Only the kernel is kept; height and extendHeight are not used.
        this.refreshKernel = kernel;
    }

    /**
     * 手指拖动下拉
     *
     * @param percent 下拉高度百分比
     * @param offset  下拉的偏移量
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 12185, this, new Object[]{isDragging, percent, offset, headerHeight, extendHeight}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        // Only finger drags update the fill, so the rebound after release leaves the last
        // percentage in place.
        if (isDragging == false) {
            return;
        }

        if (loadingView == null) {
            return;
        }

        // maxHeight is fixed at 60 dp on the first drag, because it is 0 until then.
        if (maxHeight == 0) {
            maxHeight = ScreenUtil.dpToPx(60);
        }

        // Each drag restores the loader and hides the light and icon, undoing what onFinish left
        // showing from the previous refresh.
        loadingView.setVisibility(VISIBLE);
        lightView.setVisibility(GONE);
        iconView.setVisibility(GONE);

        // Recomputed while still 0 or equal to maxHeight. It normally settles at maxHeight minus
        // half the spinner; for example, with maxHeight 180 and spinnerSize 84, 180 - 84 / 2 = 138
        // px.
        if (triggerStart == 0 || triggerStart == maxHeight) {
            triggerStart = maxHeight - spinnerSize / 2;
        }

        // Below triggerStart the fill is 0. A triggerStart at or above maxHeight also forces 0, so
        // the division below never has a zero or negative range.
        if (offset < triggerStart || triggerStart >= maxHeight) {
            pullPercent = 0;
        } else if (offset >= triggerStart && offset < maxHeight) {
            // The fill is linear between triggerStart and maxHeight. With 138 and 180, an offset
            // of 159 gives (159 - 138) / (180 - 138) = 0.5. An offset of 180 or more falls to the
            // else branch and gives 1.
            pullPercent = (float) (offset - triggerStart) / (maxHeight - triggerStart);
        } else {
            pullPercent = 1;
        }
        loadingView.setPercentage(pullPercent);
    }

    /**
     * 释放刷新一瞬间
     *
     * @param refreshLayout RefreshLayout
     */
    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Release does nothing here; loading starts only when onStateChanged sees Refreshing.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 12186, this, new Object[]{refreshLayout, height, maxDragHeight}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

    }

    /**
     * 开始动画
     *
     * @param refreshLayout RefreshLayout
     */
    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int headHeight, int maxDragHeight) {
        // There is no start animation of its own; the spinning begins in onStateChanged.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 12187, this, new Object[]{refreshLayout, headHeight, maxDragHeight}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

    }

    /**
     * 完成刷新
     *
     * @param refreshLayout RefreshLayout
     * @param success       数据是否成功刷新 或者加载全部成功
     * @return 完成刷新动画演的时间
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 12188, this, new Object[]{refreshLayout, success}, int.class);
            if (result.skipCheck && !result.async) {
                return (Integer) result.payload;
            }
        }

        // Stops and hides the loader. The light and icon are hidden first, before their animations
        // reset them.
        if (loadingView != null) {
            loadingView.stopLoading();
            loadingView.setVisibility(GONE);
        }

        lightView.setVisibility(GONE);
        iconView.setVisibility(GONE);
        // A 2 ms set shrinks the icon to scale 0. Its end listener then makes the icon visible, so
        // it appears at zero size, ready to grow.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(iconView, "scaleX", 1, 0);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(iconView, "scaleY", 1, 0);
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.play(objectAnimator1).with(objectAnimator2);
        animatorSet1.setDuration(2);
        animatorSet1.start();
        animatorSet1.addListener(new AnimatorListenerAdapter() {

            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onAnimationEnd(Animator animation) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings result = trampoline.invoke(1, 12192, this, new Object[]{animation}, void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }

                iconView.setVisibility(VISIBLE);
            }
        });

        // The light gets the same 2 ms reset, which also takes its alpha to 0 before the light is
        // made visible.
        ObjectAnimator objectAnimator11 = ObjectAnimator.ofFloat(lightView, "scaleX", 1, 0);
        ObjectAnimator objectAnimator21 = ObjectAnimator.ofFloat(lightView, "scaleY", 1, 0);
        ObjectAnimator objectAnimator31 = ObjectAnimator.ofFloat(lightView, "alpha", 1, 0);
        AnimatorSet animatorSet11 = new AnimatorSet();
        animatorSet11.play(objectAnimator11).with(objectAnimator21).with(objectAnimator31);
        animatorSet11.setDuration(2);
        animatorSet11.start();

        animatorSet11.addListener(new AnimatorListenerAdapter() {

            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onAnimationEnd(Animator animation) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings result = trampoline.invoke(1, 12193, this, new Object[]{animation}, void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }

                lightView.setVisibility(VISIBLE);
            }
        });

        // Over 340 ms the light fades from 0 to 1 and back to 0 while growing from scale 0 to 1
        // and then to 1.3, so it flashes and expands as it fades.
        ObjectAnimator objectAnimator5 = ObjectAnimator.ofFloat(lightView, "alpha", 0, 1, 0);
        ObjectAnimator objectAnimator6 = ObjectAnimator.ofFloat(lightView, "scaleX", 0, 1, 1.3f);
        ObjectAnimator objectAnimator7 = ObjectAnimator.ofFloat(lightView, "scaleY", 0, 1, 1.3f);
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.play(objectAnimator5).with(objectAnimator6).with(objectAnimator7);
        animatorSet2.setDuration(340);
        animatorSet2.start();

        // After 100 ms the icon grows from scale 0 to 1 over 300 ms, popping in while the light is
        // still flashing.
        this.postDelayed(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings result = trampoline.invoke(1, 12194, this, new Object[0], void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }

                ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(iconView, "scaleY", 0, 1);
                ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(iconView, "scaleX", 0, 1);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(objectAnimator3).with(objectAnimator4);
                animatorSet.setDuration(300);
                animatorSet.start();
            }
        }, 100);

        // Time in milliseconds reported to the layout for the finish animation, counted from this
        // call.
        return 350;
    }


    @Override
    public boolean isSupportHorizontalDrag() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 12190, this, new Object[0], boolean.class);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }

        // Horizontal drag is not supported, and onHorizontalDrag below has no body of its own.
        return false;
    }


    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 12189, this, new Object[]{percentX, offsetX, offsetMax}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 12191, this, new Object[]{refreshLayout, oldState, newState}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        // Only Refreshing changes the views: the loader spins and the light and icon are hidden.
        // Other states keep whatever onMoving or onFinish left.
        switch (newState) {
            case Refreshing:
                loadingView.setVisibility(VISIBLE);
                loadingView.startLoading();

                lightView.setVisibility(GONE);
                iconView.setVisibility(GONE);

                break;
            default:
                break;
        }
    }
}
