/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by Maven Central):
 * only the members the app's code uses, written from its callers.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnTwoLevelListener;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * A header with a "second floor": it stays behind the content and wraps an ordinary refresh
 * header. Pulled past floorRage times the header height, a release opens the second floor (when
 * the OnTwoLevelListener agrees) instead of refreshing.
 */
public class TwoLevelHeader extends FrameLayout implements RefreshHeader {

    protected RefreshHeader mRefreshHeader;
    protected RefreshKernel mRefreshKernel;
    protected OnTwoLevelListener mTwoLevelListener;
    protected float mMaxRage = 2.5f;
    protected float mFloorRage = 1.9f;
    protected int mFloorDuration = 1000;
    protected int mHeaderHeight;
    private boolean mApplyingRage;

    public TwoLevelHeader(Context context) {
        this(context, null);
    }

    public TwoLevelHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoLevelHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The ordinary header shown at the top while pulling and refreshing. */
    public TwoLevelHeader setRefreshHeader(RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        if (header != null) {
            View view = header.getView();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            addView(view, lp);
            if (mRefreshKernel != null) {
                header.onInitialized(mRefreshKernel, mHeaderHeight, (int) (mHeaderHeight * mMaxRage));
            }
        }
        return this;
    }

    public TwoLevelHeader setOnTwoLevelListener(OnTwoLevelListener listener) {
        mTwoLevelListener = listener;
        return this;
    }

    /** How long (ms) the second floor takes to open. */
    public TwoLevelHeader setFloorDuration(int duration) {
        // Only stored in this stub, where nothing reads it; the library uses it to time the
        // opening.
        mFloorDuration = duration;
        return this;
    }

    /** Furthest drag, as a multiple of the header height. */
    public TwoLevelHeader setMaxRage(float rate) {
        // A change after onInitialized stays here; the library also passes the new rate to the
        // layout.
        mMaxRage = rate;
        return this;
    }

    /** Drag past which a release opens the second floor, as a multiple of the header height. */
    public TwoLevelHeader setFloorRage(float rate) {
        mFloorRage = rate;
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.FixedBehind;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (mRefreshHeader != null) {
            mRefreshHeader.setPrimaryColors(colors);
        }
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        mRefreshKernel = kernel;
        mHeaderHeight = height;
        RefreshLayout layout = kernel.getRefreshLayout();
        if (!mApplyingRage && layout instanceof SmartRefreshLayout) {
            // The layout lets the content be pulled as far as this header's max rage.
            mApplyingRage = true;
            ((SmartRefreshLayout) layout).setHeaderMaxDragRate(mMaxRage);
            mApplyingRage = false;
        }
        if (mRefreshHeader != null) {
            mRefreshHeader.onInitialized(kernel, height, maxDragHeight);
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (mRefreshHeader != null) {
            mRefreshHeader.onMoving(isDragging, percent, offset, height, maxDragHeight);
        }
        if (isDragging && mRefreshKernel != null) {
            RefreshState state = mRefreshKernel.getRefreshLayout().getState();
            if (offset >= mFloorRage * height && height > 0) {
                if (state != RefreshState.ReleaseToTwoLevel) {
                    mRefreshKernel.setState(RefreshState.ReleaseToTwoLevel);
                }
            } else if (state == RefreshState.ReleaseToTwoLevel) {
                mRefreshKernel.setState(offset >= height ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            }
        }
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (mRefreshHeader != null) {
            mRefreshHeader.onReleased(refreshLayout, height, maxDragHeight);
        }
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (mRefreshHeader != null) {
            mRefreshHeader.onStartAnimator(refreshLayout, height, maxDragHeight);
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        return mRefreshHeader != null ? mRefreshHeader.onFinish(refreshLayout, success) : 0;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
        if (mRefreshHeader != null) {
            mRefreshHeader.onHorizontalDrag(percentX, offsetX, offsetMax);
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return mRefreshHeader != null && mRefreshHeader.isSupportHorizontalDrag();
    }

    /** On TwoLevelReleased the listener is asked; unless it declines, the second floor opens. */
    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(refreshLayout, oldState, newState);
        }
        if (newState == RefreshState.TwoLevelReleased && mRefreshKernel != null) {
            if (mTwoLevelListener == null || mTwoLevelListener.onTwoLevel(refreshLayout)) {
                mRefreshKernel.startTwoLevel(true);
            }
        }
    }
}
