// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner), which the registry does
// not serve: a horizontal RecyclerView that snaps page by page, with a dot indicator, optional
// looping and timed turning.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {
    private static final long DEFAULT_TURNING_TIME = 3000;

    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    private final LinearLayout indicatorContainer;
    private final List<ImageView> indicators = new ArrayList<>();
    private List<T> datas = new ArrayList<>();
    private CBViewHolderCreator creator;
    private OnPageChangeListener onPageChangeListener;
    private int[] pageIndicatorId;
    private boolean canLoop = true;
    private boolean turning;
    private long autoTurningTime = DEFAULT_TURNING_TIME;
    private int currentPage = -1;

    private final Runnable turningTask = new Runnable() {
        @Override
        public void run() {
            if (!turning || getRealCount() == 0) {
                return;
            }
            int next = getCurrentItem() + 1;
            if (next >= adapter.getItemCount()) {
                next = 0;
            }
            pager.smoothScrollToPosition(next);
            postDelayed(this, autoTurningTime);
        }
    };

    private final RecyclerView.Adapter<Holder> adapter = new RecyclerView.Adapter<Holder>() {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false);
            return creator.createHolder(itemView);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.updateUI(datas.get(position % datas.size()));
        }

        @Override
        public int getItemCount() {
            int count = getRealCount();
            // A looping banner of more than one page repeats its pages, so turning can go on.
            return canLoop && count > 1 ? count * 300 : count;
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(pager);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(indicatorContainer, params);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onScrollStateChanged(recyclerView, newState);
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updatePage();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.creator = holderCreator;
        this.datas = datas;
        pager.setAdapter(adapter);
        notifyDataSetChanged();
        return this;
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        int start = canLoop && getRealCount() > 1 ? getRealCount() * 150 : 0;
        layoutManager.scrollToPosition(start);
        currentPage = -1;
        if (pageIndicatorId != null) {
            setPageIndicator(pageIndicatorId);
        }
        updatePage();
    }

    public ConvenientBanner setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        if (creator != null) {
            notifyDataSetChanged();
        }
        return this;
    }

    public ConvenientBanner setPageIndicator(int[] pageIndicatorId) {
        this.pageIndicatorId = pageIndicatorId;
        indicatorContainer.removeAllViews();
        indicators.clear();
        int count = getRealCount();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 0, 5, 0);
            dot.setImageResource(i == getCurrentPage() ? pageIndicatorId[1] : pageIndicatorId[0]);
            indicators.add(dot);
            indicatorContainer.addView(dot);
        }
        return this;
    }

    public ConvenientBanner setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
        return this;
    }

    public ConvenientBanner startTurning() {
        return startTurning(autoTurningTime);
    }

    public ConvenientBanner startTurning(long autoTurningTime) {
        stopTurning();
        this.autoTurningTime = autoTurningTime;
        turning = true;
        postDelayed(turningTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turningTask);
    }

    public int getCurrentPage() {
        int count = getRealCount();
        return count == 0 ? 0 : Math.max(getCurrentItem(), 0) % count;
    }

    private int getCurrentItem() {
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = layoutManager.findFirstVisibleItemPosition();
        }
        return position;
    }

    private int getRealCount() {
        return datas == null ? 0 : datas.size();
    }

    private void updatePage() {
        int page = getCurrentPage();
        if (page == currentPage) {
            return;
        }
        currentPage = page;
        if (pageIndicatorId != null) {
            for (int i = 0; i < indicators.size(); i++) {
                indicators.get(i).setImageResource(i == page ? pageIndicatorId[1] : pageIndicatorId[0]);
            }
        }
        if (onPageChangeListener != null && getRealCount() > 0) {
            onPageChangeListener.onPageSelected(page);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(turningTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            postDelayed(turningTask, autoTurningTime);
        }
    }
}
