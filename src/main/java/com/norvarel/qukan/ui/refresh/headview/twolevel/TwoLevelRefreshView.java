/*
 * Implements a SmartRefreshLayout pull-down header with a fixed height, whose loading view tracks
 * the drag distance, whose hint text follows the refresh state, and which plays a light-and-icon
 * burst when refreshing ends. The constructor inflates the layout, caches the child views and
 * loads the default hint strings. setRefreshData can then replace any of those strings with
 * non-empty values from a RefreshTextConfig. The refresh layout drives the rest: onInitialized
 * stores the kernel, onMoving feeds drag progress to loadingView, onStateChanged swaps text and
 * starts loading, and onFinish runs the closing animations.
 */
package com.norvarel.qukan.ui.refresh.headview.twolevel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qukan.ui.R;
import com.norvarel.qukan.ui.refresh.headview.LoadingTwoView;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 定制二楼刷新头部
 */

public class TwoLevelRefreshView extends FrameLayout implements RefreshHeader {
    protected RefreshKernel refreshKernel;
    /**
     * Stays 0 until the first drag, then holds the offset where loading progress starts: half of
     * offsetStep below headHeight.
     */
    private int thresholdOffset = 0;
    private LoadingTwoView loadingView;
    private ImageView lightView;
    private ImageView iconView;
    private TextView refreshText;
    private String pullDownText;
    private String continueText;
    private String releaseJumpText;
    /**
     * Drag progress in the range 0 to 1 that is passed to loadingView.setPercentage.
     */
    private float percentage = 0;
    //阈值偏移量
    private int offsetStep = ScreenUtil.dpToPxDefault(28);
    /**
     * Serves both as the exact measured height and as the offset at which drag progress reaches 1.
     */
    private int headHeight = ScreenUtil.dpToPx(60);

    public TwoLevelRefreshView(@NonNull Context context) {
        this(context, null);
    }

    public TwoLevelRefreshView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come before initViews, because findViewById only finds children once the
     * layout is inflated. loadTexts supplies the defaults that setRefreshData falls back to.
     */
    public TwoLevelRefreshView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.head_view_two_level_loading, this);
        initViews();
        loadTexts();
    }

    private void initViews() {
        loadingView = findViewById(R.id.loading_view);
        loadingView.setVisibility(VISIBLE);
        lightView = findViewById(R.id.img_refresh_light);
        iconView = findViewById(R.id.img_refresh_icon);
        refreshText = findViewById(R.id.refresh_text);
        lightView.setVisibility(GONE);
        iconView.setVisibility(GONE);
    }

    private void loadTexts() {
        pullDownText = getResources().getString(R.string.text_pulling);
        continueText = getResources().getString(R.string.text_continue_pulling);
        releaseJumpText = getResources().getString(R.string.text_release_jump);
    }

    /**
     * 更新文字
     */
    public void setRefreshData(RefreshTextConfig config) {
        // An empty or null config value keeps the current text, so a partial config only overrides
        // the fields it sets and earlier overrides survive.
        this.pullDownText = TextUtils.isEmpty(config.getPullDownText()) ? pullDownText : config.getPullDownText();
        this.continueText = TextUtils.isEmpty(config.getContinueText()) ? continueText : config.getContinueText();
        this.releaseJumpText = TextUtils.isEmpty(config.getReleaseJumpText()) ? releaseJumpText : config.getReleaseJumpText();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly headHeight whatever the parent asks for. The width spec
        // passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(headHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    public int getRefreshHeight() {
        return headHeight;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header slide down together with the content instead of staying fixed
        // behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int headerHeight, int extendHeight) {
        refreshKernel = kernel;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int extendHeight) {
        // Only finger drags update progress, so percentage keeps its last value while the layout
        // rebounds or animates on its own.
        if (isDragging) {
            if (loadingView == null) {
                return;
            }
            loadingView.setVisibility(VISIBLE);
            lightView.setVisibility(GONE);
            iconView.setVisibility(GONE);
            //根据偏移量计算阈值，初次计算或者超过偏移量取“默认偏移量”
            if (thresholdOffset == 0 || thresholdOffset == headHeight) {
                thresholdOffset = headHeight - offsetStep / 2;
            }
            //如果偏移量大于阈值，则开始绘制动画
            if (offset >= thresholdOffset && thresholdOffset < headHeight) {
                //如果当前偏移量大于阈值 并小于孵化偏移量，则计算动画路径，孵化偏移量处停止
                if (offset >= thresholdOffset && offset < headHeight) {
                    // Linear ramp from the threshold to headHeight. For example, with headHeight
                    // 120 and offsetStep 56 the threshold is 92, so an offset of 106 gives
                    // (106-92)/(120-92) = 0.5, and 120 or more gives 1.
                    percentage = ((float) (offset - thresholdOffset)) / (headHeight - thresholdOffset);
                } else {
                    percentage = 1f;
                }
            } else {
                // Offsets below the threshold show no progress, so the loading drawing stays at
                // its start until the header is nearly fully pulled.
                percentage = 0f;
            }
            loadingView.setPercentage(percentage);
        }
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }


    /**
     * Hides the loading view and the text, snaps the light and icon to scale 0, then runs a 340 ms
     * light burst (fading in and out while growing to 1.3x) and pops the icon in after 100 ms.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        if (loadingView != null) {
            loadingView.stopLoading();
            loadingView.setVisibility(GONE);
        }
        lightView.setVisibility(GONE);
        iconView.setVisibility(GONE);
        refreshText.setVisibility(GONE);
        ObjectAnimator animatorIconX = ObjectAnimator.ofFloat(iconView, "scaleX", 1.0f, 0.0f);
        ObjectAnimator animatorIconY = ObjectAnimator.ofFloat(iconView, "scaleY", 1.0f, 0.0f);
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.play(animatorIconX).with(animatorIconY);
        // The 2 ms duration makes this an almost instant reset. The views become visible only in
        // onAnimationEnd, after they have shrunk, so they never flash at full size.
        animatorSet1.setDuration(2);
        animatorSet1.start();
        animatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                iconView.setVisibility(VISIBLE);
            }
        });
        //光圈
        ObjectAnimator lightViewAnimatorX = ObjectAnimator.ofFloat(lightView, "scaleX", 1.0f, 0.0f);
        ObjectAnimator lightViewAnimatorY = ObjectAnimator.ofFloat(lightView, "scaleY", 1.0f, 0.0f);
        ObjectAnimator lightViewAnimatorA = ObjectAnimator.ofFloat(lightView, "alpha", 1.0f, 0.0f);
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.play(lightViewAnimatorX).with(lightViewAnimatorY).with(lightViewAnimatorA);
        animatorSet2.setDuration(2);
        animatorSet2.start();
        animatorSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                lightView.setVisibility(VISIBLE);
            }
        });
        // Alpha runs 0 to 1 to 0 while scale runs 0 to 1 to 1.3, so the ring expands and fades out
        // as it reaches its largest size.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(lightView, "alpha", 0.0F, 1.0F, 0.0F);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(lightView, "scaleX", 0.0F, 1.0F, 1.3F);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(lightView, "scaleY", 0.0F, 1.0F, 1.3F);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimator).with(animatorX).with(animatorY);
        animatorSet.setDuration(340);
        animatorSet.start();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animatorIconXIn = ObjectAnimator.ofFloat(iconView, "scaleY", 0.0F, 1.0F);
                ObjectAnimator animatorIconYIn = ObjectAnimator.ofFloat(iconView, "scaleX", 0.0F, 1.0F);
                AnimatorSet animatorSetIn = new AnimatorSet();
                animatorSetIn.play(animatorIconXIn).with(animatorIconYIn);
                animatorSetIn.setDuration(300);
                animatorSetIn.start();
            }
        }, 100);
        // SmartRefreshLayout waits this many milliseconds before closing the header, which roughly
        // matches the 340 ms burst.
        return 350;
    }


    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Any state not listed here, including None, leaves the views unchanged.
        switch (newState) {
            case None:
                break;
            case PullDownToRefresh: //下拉刷新
                //文本
                refreshText.setVisibility(VISIBLE);
                refreshText.setText(pullDownText);
                break;
            case ReleaseToRefresh: //释放刷新
                //文本
                refreshText.setVisibility(VISIBLE);
                refreshText.setText(continueText);
                break;
            case Refreshing: //刷新中
                // Refreshing replaces all hint text and finish graphics with the running loading
                // animation, which stops again in onFinish.
                loadingView.setVisibility(VISIBLE);
                loadingView.startLoading();
                lightView.setVisibility(GONE);
                iconView.setVisibility(GONE);
                refreshText.setVisibility(GONE);
                break;
            case ReleaseToTwoLevel: //释放二楼
                //文本
                refreshText.setVisibility(VISIBLE);
                // This text appears once the pull passes the second-floor trigger, replacing the
                // continue text shown for ReleaseToRefresh.
                refreshText.setText(releaseJumpText);
                break;
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Returning false tells the refresh layout not to pass horizontal drags to this header, so
        // onHorizontalDrag is left empty.
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

}
