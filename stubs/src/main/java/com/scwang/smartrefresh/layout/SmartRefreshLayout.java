/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by Maven Central):
 * only the members the app's code uses, written from its callers. Pull down on content that is
 * scrolled to its top, release past the trigger point, and the refresh listener runs; the header
 * follows along through the RefreshHeader callbacks.
 */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    protected RefreshHeader mRefreshHeader;
    protected View mContent;
    protected int mHeaderHeight;
    protected float mHeaderMaxDragRate = 2.5f;
    protected float mHeaderTriggerRate = 1f;
    protected float mDragRate = 0.5f;
    protected boolean mEnableRefresh = true;
    protected boolean mEnableLoadMore = false;
    protected boolean mEnableAutoLoadMore = true;
    /** Lets the content be pulled (and spring back) even while refresh is off. */
    protected boolean mEnableOverScrollDrag = false;
    protected OnRefreshListener mRefreshListener;
    protected RefreshState mState = RefreshState.None;
    /** How far (px) the content is pulled down. */
    protected int mSpinner;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final RefreshKernel mKernel = new Kernel();
    private final int mTouchSlop;
    private float mDownY;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = dp(100);
        setClipToPadding(false);
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private int maxDragHeight() {
        return (int) (mHeaderHeight * mHeaderMaxDragRate);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mRefreshHeader == null) {
                mRefreshHeader = (RefreshHeader) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
        if (mRefreshHeader != null) {
            mRefreshHeader.onInitialized(mKernel, mHeaderHeight, maxDragHeight());
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (mContent == null && !(child instanceof RefreshHeader)) {
            mContent = child;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int childWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
            int childHeightSpec;
            if (mRefreshHeader != null && child == mRefreshHeader.getView() && lp.height == LayoutParams.WRAP_CONTENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY);
            } else if (lp.height == LayoutParams.MATCH_PARENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            } else if (lp.height == LayoutParams.WRAP_CONTENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            }
            child.measure(childWidthSpec, childHeightSpec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(maxChildHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (mRefreshHeader != null && child == mRefreshHeader.getView()
                    && mRefreshHeader.getSpinnerStyle() == SpinnerStyle.Translate) {
                // A sliding header waits just above the content.
                child.layout(left, top - h, left + w, top);
            } else {
                child.layout(left, top, left + w, top + h);
            }
        }
        applySpinner();
    }

    // ---- header and settings -------------------------------------------------------------

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mRefreshHeader != null && mRefreshHeader.getView() != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        if (header != null) {
            View view = header.getView();
            LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                lp = new MarginLayoutParams(LayoutParams.MATCH_PARENT,
                        header.getSpinnerStyle() == SpinnerStyle.FixedBehind ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT);
            }
            // Behind the content, so a fixed header is covered by it.
            super.addView(view, 0, lp);
            header.onInitialized(mKernel, mHeaderHeight, maxDragHeight());
        }
        return this;
    }

    @Override
    public RefreshHeader getRefreshHeader() {
        return mRefreshHeader;
    }

    @Override
    public SmartRefreshLayout setHeaderHeight(float dp) {
        mHeaderHeight = dp(dp);
        if (mRefreshHeader != null) {
            mRefreshHeader.onInitialized(mKernel, mHeaderHeight, maxDragHeight());
        }
        requestLayout();
        return this;
    }

    @Override
    public SmartRefreshLayout setHeaderTriggerRate(float rate) {
        mHeaderTriggerRate = rate;
        return this;
    }

    /** Furthest drag as a multiple of the header height. */
    public SmartRefreshLayout setHeaderMaxDragRate(float rate) {
        mHeaderMaxDragRate = rate;
        if (mRefreshHeader != null) {
            mRefreshHeader.onInitialized(mKernel, mHeaderHeight, maxDragHeight());
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    /** Load-more has no footer in this stand-in: the flag is only kept. */
    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    // ---- refresh ---------------------------------------------------------------------------

    @Override
    public SmartRefreshLayout finishRefresh() {
        // The stub adds no wait before closing. The library's finishRefresh() keeps the header
        // open until about 300 ms after the refresh began, so a quick answer does not just flash
        // the header.
        return finishRefresh(0, true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    private SmartRefreshLayout finishRefresh(int delayed, final boolean success) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.Refreshing && mState != RefreshState.RefreshReleased) {
                    return;
                }
                int stay = 0;
                if (mRefreshHeader != null) {
                    stay = mRefreshHeader.onFinish(SmartRefreshLayout.this, success);
                }
                setState(RefreshState.RefreshFinish);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateSpinner(0, 250, RefreshState.None);
                    }
                }, Math.max(0, stay));
            }
        }, Math.max(0, delayed));
        return this;
    }

    /** There is no load-more in this stand-in, so nothing is loading: it only returns. */
    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return this;
    }

    @Override
    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    @Override
    public boolean autoRefresh(int delayed) {
        return autoRefresh(delayed, 300, 1f, false);
    }

    /**
     * Opens the header as if pulled (to dragRate times its height) and starts a refresh; with
     * animationOnly the listener is not told.
     */
    @Override
    public boolean autoRefresh(int delayed, final int duration, final float dragRate, final boolean animationOnly) {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.None) {
                    return;
                }
                setState(RefreshState.PullDownToRefresh);
                animateSpinner((int) (mHeaderHeight * dragRate), duration, null, new Runnable() {
                    @Override
                    public void run() {
                        startRefreshing(!animationOnly);
                    }
                });
            }
        }, Math.max(0, delayed));
        return true;
    }

    private void startRefreshing(boolean notify) {
        setState(RefreshState.RefreshReleased);
        if (mRefreshHeader != null) {
            mRefreshHeader.onReleased(this, mHeaderHeight, maxDragHeight());
        }
        animateSpinner(mHeaderHeight, 200, null, null);
        // Here the state turns Refreshing, the header animator starts and the listener runs at
        // once, while the spinner is still sliding to the header height. The library does these
        // steps only after that slide ends.
        setState(RefreshState.Refreshing);
        if (mRefreshHeader != null) {
            mRefreshHeader.onStartAnimator(this, mHeaderHeight, maxDragHeight());
        }
        if (notify && mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    // ---- touch -----------------------------------------------------------------------------

    private boolean canPull() {
        // Only the state and this layout's own touch stream decide whether a pull starts here. The
        // library also takes pulls handed on by nested-scrolling children.
        return isEnabled() && (mEnableRefresh || mEnableOverScrollDrag)
                && (mState == RefreshState.None || mState == RefreshState.PullDownToRefresh
                || mState == RefreshState.ReleaseToRefresh || mState == RefreshState.ReleaseToTwoLevel)
                && (mContent == null || !mContent.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && ev.getY() - mDownY > mTouchSlop && canPull()) {
                    mDragging = true;
                    mDownY = ev.getY() - mSpinner / mDragRate;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && ev.getY() - mDownY > mTouchSlop && canPull()) {
                    mDragging = true;
                }
                if (mDragging) {
                    // The pull follows the finger linearly (times the drag rate) and stops hard at
                    // the max drag height. The library instead damps the pull past the header
                    // height along a curve that nears that limit.
                    int spinner = (int) ((ev.getY() - mDownY) * mDragRate);
                    moveSpinner(Math.max(0, Math.min(maxDragHeight(), spinner)), true);
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    onRelease();
                    return true;
                }
                return false;
            default:
                return mDragging;
        }
    }

    private void onRelease() {
        if (mState == RefreshState.ReleaseToRefresh) {
            startRefreshing(true);
        } else if (mState == RefreshState.ReleaseToTwoLevel) {
            // The two-level header decides (through the kernel) whether the second floor opens.
            setState(RefreshState.TwoLevelReleased);
            if (mState == RefreshState.TwoLevelReleased) {
                animateSpinner(0, 250, RefreshState.None);
            }
        } else {
            if (mState == RefreshState.PullDownToRefresh) {
                setState(RefreshState.PullDownCanceled);
            }
            animateSpinner(0, 250, RefreshState.None);
        }
    }

    // ---- spinner ---------------------------------------------------------------------------

    protected void moveSpinner(int spinner, boolean isDragging) {
        mSpinner = spinner;
        applySpinner();
        if (isDragging && mEnableRefresh) {
            if (spinner >= mHeaderHeight * mHeaderTriggerRate) {
                if (mState != RefreshState.ReleaseToTwoLevel) {
                    setState(RefreshState.ReleaseToRefresh);
                }
            } else if (spinner > 0) {
                setState(RefreshState.PullDownToRefresh);
            }
        }
        if (mRefreshHeader != null) {
            mRefreshHeader.onMoving(isDragging, mHeaderHeight == 0 ? 0 : spinner * 1f / mHeaderHeight,
                    spinner, mHeaderHeight, maxDragHeight());
        }
    }

    private void applySpinner() {
        if (mContent != null) {
            mContent.setTranslationY(mSpinner);
        }
        if (mRefreshHeader != null && mRefreshHeader.getSpinnerStyle() == SpinnerStyle.Translate) {
            mRefreshHeader.getView().setTranslationY(mSpinner);
        }
    }

    private void animateSpinner(int to, int duration, RefreshState endState) {
        animateSpinner(to, duration, endState, null);
    }

    private void animateSpinner(int to, int duration, final RefreshState endState, final Runnable then) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, to);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                if (endState != null) {
                    setState(endState);
                }
                if (then != null) {
                    then.run();
                }
            }
        });
        mAnimator.start();
    }

    protected void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
    }

    private class Kernel implements RefreshKernel {

        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }

        @Override
        public RefreshKernel setState(RefreshState state) {
            SmartRefreshLayout.this.setState(state);
            return this;
        }

        @Override
        public RefreshKernel startTwoLevel(boolean open) {
            if (open) {
                setState(RefreshState.TwoLevel);
                animateSpinner(getMeasuredHeight(), 300, null);
            }
            return this;
        }

        @Override
        public RefreshKernel finishTwoLevel() {
            if (mState == RefreshState.TwoLevel || mState == RefreshState.TwoLevelReleased) {
                setState(RefreshState.TwoLevelFinish);
                animateSpinner(0, 300, RefreshState.None);
            }
            return this;
        }
    }
}
