/*
 * Refresh header for SmartRefreshLayout that inflates a layout holding the loading view, a light
 * image and an icon image, then reacts to the layout's callbacks. While the user drags, onMoving
 * turns the pull distance into a fraction that reveals the loading outline. When the state becomes
 * Refreshing the outline starts pulsing, and onFinish stops it and plays a short light flash and
 * icon pop-in. Callbacks that need no work are empty apart from the sMethodTrampoline check that
 * every method begins with.
 */
package com.norvarel.qukan.ui.refresh.headview;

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

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class MyHeadView extends FrameLayout implements RefreshHeader {

    // Hot-patch hook: when set, each method may be handled by a patch instead.
    public static MethodTrampoline sMethodTrampoline;

    private LoadingHeadView loadingHeadView;
    private ImageView refreshLight;
    private ImageView refreshIcon;
    /**
     * Pull offset at which the outline starts to appear; 0 until onMoving computes it from the
     * laid-out heights.
     */
    private int triggerOffset = 0;
    /**
     * Last fraction sent to the loading view by onMoving.
     */
    private float pullPercent = 0;

    public MyHeadView(@NonNull Context context) {
        this(context, null);
    }

    public MyHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_head_refresh, this);
        loadingHeadView = findViewById(R.id.loading_head_view);
        refreshLight = findViewById(R.id.img_refresh_light);
        refreshIcon = findViewById(R.id.img_refresh_icon);
        // Only the loading view shows at first; the light and icon appear only through onFinish.
        loadingHeadView.setVisibility(VISIBLE);
        refreshLight.setVisibility(GONE);
        refreshIcon.setVisibility(GONE);
    }

    @NonNull
    @Override
    public View getView() {
        MethodTrampoline trampoline = MyHeadView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12166, this, new Object[0], View.class);
            if (patch.skipCheck && !patch.async) {
                return (View) patch.payload;
            }
        }
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        MethodTrampoline trampoline = MyHeadView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12167, this, new Object[0], SpinnerStyle.class);
            if (patch.skipCheck && !patch.async) {
                return (SpinnerStyle) patch.payload;
            }
        }
        // Translate: the header moves along with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    /**
     * Colors offered by the refresh layout are ignored.
     */
    @Override
    public void setPrimaryColors(int... colors) {
        MethodTrampoline trampoline = MyHeadView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(129, 12168, this, new Object[]{colors}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        MethodTrampoline trampoline = MyHeadView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12175, this, new Object[0], boolean.class);
            if (patch.skipCheck && !patch.async) {
                return (Boolean) patch.payload;
            }
        }
        return false;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        MethodTrampoline trampoline = MyHeadView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12173, this, new Object[]{refreshLayout, success}, int.class);
            if (patch.skipCheck && !patch.async) {
                return (Integer) patch.payload;
            }
        }
        if (loadingHeadView != null) {
            loadingHeadView.stop();
            loadingHeadView.setVisibility(GONE);
        }
        // Both images are hidden, then 2 ms animations shrink them to zero scale, and their end
        // listeners make them visible again at that scale, ready for the grow animations below.
        refreshLight.setVisibility(GONE);
        refreshIcon.setVisibility(GONE);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(refreshIcon, "scaleX", 1f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(refreshIcon, "scaleY", 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleX).with(scaleY);
        set.setDuration(2);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            // Each anonymous callback has its own hook, checked before it acts.
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onAnimationEnd(Animator animation) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patch = trampoline.invoke(1, 12178, this, new Object[]{animation}, void.class);
                    if (patch.skipCheck && !patch.async) {
                        return;
                    }
                }
                refreshIcon.setVisibility(VISIBLE);
            }
        });

        ObjectAnimator scaleLightX = ObjectAnimator.ofFloat(refreshLight, "scaleX", 1f, 0f);
        ObjectAnimator scaleLightY = ObjectAnimator.ofFloat(refreshLight, "scaleY", 1f, 0f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(refreshLight, "alpha", 1f, 0f);
        AnimatorSet lightSet = new AnimatorSet();
        lightSet.play(scaleLightX).with(scaleLightY).with(alphaAnimator);
        lightSet.setDuration(2);
        lightSet.start();
        lightSet.addListener(new AnimatorListenerAdapter() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onAnimationEnd(Animator animation) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patch = trampoline.invoke(1, 12179, this, new Object[]{animation}, void.class);
                    if (patch.skipCheck && !patch.async) {
                        return;
                    }
                }
                refreshLight.setVisibility(VISIBLE);
            }
        });

        // The light then flashes over 340 ms: alpha rises from 0 to 1 and falls back while it
        // grows from 0 through 1 to 1.3.
        alphaAnimator = ObjectAnimator.ofFloat(refreshLight, "alpha", 0f, 1f, 0f);
        scaleLightX = ObjectAnimator.ofFloat(refreshLight, "scaleX", 0f, 1f, 1.3f);
        scaleLightY = ObjectAnimator.ofFloat(refreshLight, "scaleY", 0f, 1f, 1.3f);
        set = new AnimatorSet();
        set.play(alphaAnimator).with(scaleLightX).with(scaleLightY);
        set.setDuration(340);
        set.start();

        // After 100 ms the icon grows from zero to full size over 300 ms.
        postDelayed(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patch = trampoline.invoke(1, 12180, this, new Object[0], void.class);
                    if (patch.skipCheck && !patch.async) {
                        return;
                    }
                }
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(refreshIcon, "scaleY", 0f, 1f);
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(refreshIcon, "scaleX", 0f, 1f);
                AnimatorSet set = new AnimatorSet();
                set.play(scaleY).with(scaleX);
                set.setDuration(300);
                set.start();
            }
        }, 100);
        // Tells the refresh layout to wait 350 ms before closing the header, a little longer than
        // the 340 ms light flash.
        return 350;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        MethodTrampoline trampoline = MyHeadView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12169, this, new Object[]{kernel, height, maxDragHeight},
                    void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        MethodTrampoline trampoline = MyHeadView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12170, this,
                    new Object[]{isDragging, percent, offset, height, maxDragHeight}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Only drags change the fraction; moves while the header springs back or closes leave it
        // as it was.
        if (isDragging) {
            if (loadingHeadView == null) return;
            loadingHeadView.setVisibility(VISIBLE);
            refreshLight.setVisibility(GONE);
            refreshIcon.setVisibility(GONE);
            // Recomputed while unset or equal to the header height, e.g. a 200 px header with a 60
            // px loading view gives 100 + 30 = 130.
            if (triggerOffset == 0 || triggerOffset == getHeight()) {
                triggerOffset = getHeight() / 2 + loadingHeadView.getHeight() / 2;
            }
            // Below the trigger nothing shows, between the trigger and the header height the
            // fraction rises linearly, and past the height it stays 1. With trigger 130 and height
            // 200, offset 165 gives (165 - 130) / 70 = 0.5. A trigger at or past the header height
            // forces 0, so the division is never reached with a zero or negative divisor.
            if (offset < triggerOffset || triggerOffset >= getHeight()) {
                pullPercent = 0;
            } else if (offset >= triggerOffset && offset < getHeight()){
                pullPercent = ((float) (offset - triggerOffset) )/ (getHeight() - triggerOffset);
            } else {
                pullPercent = 1;
            }
            loadingHeadView.setPercentage(pullPercent);
        }
    }

    /**
     * Release needs no work here; the pulse starts from onStateChanged once the state becomes
     * Refreshing.
     */
    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        MethodTrampoline trampoline = MyHeadView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12171, this, new Object[]{refreshLayout, height, maxDragHeight},
                    void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        MethodTrampoline trampoline = MyHeadView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12172, this, new Object[]{refreshLayout, height, maxDragHeight},
                    void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
        MethodTrampoline trampoline = MyHeadView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12174, this, new Object[]{percentX, offsetX, offsetMax},
                    void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        MethodTrampoline trampoline = MyHeadView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12176, this, new Object[]{refreshLayout, oldState, newState},
                    void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Only Refreshing needs work: the images are hidden and the loading view starts its pulse,
        // while other states keep what onMoving and onFinish set.
        switch (newState) {
            case Refreshing:
                refreshLight.setVisibility(GONE);
                refreshIcon.setVisibility(GONE);
                loadingHeadView.setVisibility(VISIBLE);
                loadingHeadView.start();
                break;
            default:
                break;
        }
    }

    public void setLoadingBg (@ColorInt int color) {
        MethodTrampoline trampoline = MyHeadView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12177, this, new Object[]{color}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The loading view paints its masking wedge in this color, the one that hides the
        // unrevealed outline.
        if (loadingHeadView != null) loadingHeadView.setBgColor(color);
    }
}
