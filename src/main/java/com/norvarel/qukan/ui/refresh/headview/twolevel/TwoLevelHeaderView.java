/*
 * Two-level pull header built on SmartRefreshLayout's TwoLevelHeader. A normal pull refreshes
 * through an inner TwoLevelRefreshView, and a longer pull opens a second level showing a full-size
 * network background image. The constructor builds the views and registers this object as its own
 * OnTwoLevelListener. setRefreshData later supplies the image, an on/off switch for the second
 * level and a header height that sets the second-level threshold. During drags the background
 * slides down from above the header, following the offset, and state changes are forwarded as
 * numeric codes to an optional RefreshStateListener. Each method first defers to the static
 * sMethodTrampoline and returns early when its result has skipCheck set and async clear.
 */
package com.norvarel.qukan.ui.refresh.headview.twolevel;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.norvarel.qukan.ui.refresh.RefreshStateListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnTwoLevelListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.TwoLevelHeader;

public class TwoLevelHeaderView extends TwoLevelHeader implements OnTwoLevelListener {

    public static MethodTrampoline sMethodTrampoline;

    private NetworkImageView backgroundImage;
    private TwoLevelRefreshView twoLevelRefreshView;

    /**
     * Floor duration in milliseconds, passed to the superclass in the constructor.
     */
    private int duration = 600;
    /**
     * Set after the first measure, so the background is pushed above the header only once.
     */
    private boolean measured;
    /**
     * Parent layout captured on attach; it is null when the parent is not a SmartRefreshLayout.
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * When false, onTwoLevel refuses to open the second level. setRefreshData overwrites it from
     * the config.
     */
    public boolean enableTwoLevel = true;
    private RefreshStateListener refreshStateListener;

    public TwoLevelHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public TwoLevelHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoLevelHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);

        // Max rage 8 lets the header be pulled to eight times its height. Floor rage 2 is the
        // starting second-level threshold, replaced in setRefreshData when the config gives a
        // header height.
        setOnTwoLevelListener(this);
        setFloorDuration(duration);
        setMaxRage(8.0F);
        setFloorRage(2.0F);
    }

    private void initViews(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(2, 12195, this, new Object[]{context}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        backgroundImage = new NetworkImageView(context);
        android.view.ViewGroup.LayoutParams layoutParams1 = generateDefaultLayoutParams();
        layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
        backgroundImage.setLayoutParams(layoutParams1);
        // The image fills the whole header and is cropped from the top.
        backgroundImage.setCustomScaleType("scale_type_top_crop");

        twoLevelRefreshView = new TwoLevelRefreshView(context);
        android.view.ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        twoLevelRefreshView.setLayoutParams(layoutParams);

        addView(backgroundImage);
        // The inner refresh view becomes the header that shows the normal pull-to-refresh content.
        setRefreshHeader(twoLevelRefreshView);
    }

    public void setOnRefreshStateListener(RefreshStateListener refreshStateListener) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 12196, this, new Object[]{refreshStateListener}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        this.refreshStateListener = refreshStateListener;
    }

    public void setRefreshData(RefreshTextConfig config){
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 12197, this, new Object[]{config}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        // A null config leaves the current image, switch and threshold unchanged.
        if (config == null) {
            return;
        }

        enableTwoLevel = config.isEnabled();

        backgroundImage.setImage(config.getImage());
        // The threshold becomes the configured height divided by the refresh view's height; for
        // example, 300 / 100 gives a floor rage of 3.0. If either value is 0 or less, the earlier
        // threshold is kept and no division by zero happens.
        int height = twoLevelRefreshView.getRefreshHeight();
        if (config.getHeaderHeight() > 0 && height > 0) {
            setFloorRage(config.getHeaderHeight() * 1.0f / height);
        }
        twoLevelRefreshView.setRefreshData(config);
    }

    @Override
    protected void onAttachedToWindow() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(4, 12198, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        super.onAttachedToWindow();
        // A trigger rate of 0.6 means a pull past 60 percent of the header height is enough to
        // release into a refresh.
        refreshLayout = getParent() instanceof SmartRefreshLayout ? (SmartRefreshLayout) getParent() : null;
        if (refreshLayout != null) {
            refreshLayout.setHeaderTriggerRate(0.6f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(4, 12199, this, new Object[]{widthMeasureSpec, heightMeasureSpec}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!measured) {
            // The first measured height hides the background just above the header; from then on,
            // onMoving sets its position.
            backgroundImage.setTranslationY(-backgroundImage.getMeasuredHeight());
            measured = true;
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 12200, this, new Object[]{isDragging, percent, offset, headerHeight, extendHeight}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        super.onMoving(isDragging, percent, offset, headerHeight, extendHeight);
        // The background's bottom edge follows the offset and stops once the image is fully shown.
        // With a height of 600, an offset of 200 gives -400 and an offset of 700 gives 0.
        backgroundImage.setTranslationY(Math.min(offset - backgroundImage.getHeight(), 0));
    }

    @Override
    public boolean onTwoLevel(@NonNull RefreshLayout refreshLayout) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 12201, this, new Object[]{refreshLayout}, boolean.class);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }

        // Returning false keeps the layout from entering the second level when the config has
        // disabled it.
        if (!enableTwoLevel) {
            return false;
        }

        // The second level stays open for 2 seconds, then the kernel closes it. The
        // returned true tells the layout that the two-level open was accepted.
        postDelayed(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings result = trampoline.invoke(1, 12203, this, new Object[0], void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }

                if (mRefreshKernel != null) {
                    mRefreshKernel.finishTwoLevel();
                }
            }
        }, 2000);

        return true;
    }


    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 12202, this, new Object[]{refreshLayout, oldState, newState}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        super.onStateChanged(refreshLayout, oldState, newState);
        // The superclass still handles every state; only the callback needs a listener.
        if (refreshStateListener == null) {
            return;
        }

        // Codes sent: 1 for pull down, 2 for release to refresh, 3 for released or refreshing, 4
        // for release to second level and 5 for second level released. Any other state sends
        // nothing.
        switch (newState) {
            case PullDownToRefresh:
                refreshStateListener.onRefreshStateChanged(1, true);
                break;
            case ReleaseToRefresh:
                refreshStateListener.onRefreshStateChanged(2, true);
                break;
            case RefreshReleased:
            case Refreshing:
                refreshStateListener.onRefreshStateChanged(3, true);
                break;
            case ReleaseToTwoLevel:
                refreshStateListener.onRefreshStateChanged(4, true);
                break;
            case TwoLevelReleased:
                refreshStateListener.onRefreshStateChanged(5, true);
                break;
        }
    }
}
