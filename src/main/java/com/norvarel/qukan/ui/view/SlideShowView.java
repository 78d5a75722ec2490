/*
 * Shows a horizontally paged banner with indicator dots and optional auto-play. setSlideAdapter
 * asks the caller's SlideAdapter for one PageHolder per item, or two sets when infinite scrolling
 * is on, plus one dot per item. MyPagerAdapter then hands those views to the ViewPager.
 * MyPageChangeListener keeps currentItem and the selected dot in step and, in style 1, drives dot
 * fill from scroll offsets. AutoPlayRunnable advances currentItem on the handler, whose message
 * moves the pager. Touching the pager pauses auto-play and blocks parent interception until
 * release; detaching stops it.
 */
package com.norvarel.qukan.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qukan.ui.R;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.norvarel.qukan.ui.refresh.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 轮播图控件
 */
public class SlideShowView extends FrameLayout implements View.OnClickListener {

    // 页面视图的id起始值，点击时据此计算页面序号
    private static final int ID_BASE = 1862664193;

    // 指示点视图的id起始值
    private static final int ID_BASE_DOT = 1862688769;

    /**
     * Only 1 drives dot fill from scroll offsets, but createDot builds SlideItemView dots for any
     * nonzero value.
     */
    private int slideStyle = 0;//0普通 1滑动的额式样

    /**
     * When true, the pager reports Integer.MAX_VALUE pages and positions are taken modulo the item
     * count.
     */
    private boolean infiniteScroll;

    private ViewPager viewPager;

    private LinearLayout dotContainer;

    private ViewPager.OnPageChangeListener pageChangeListener;

    private ItemClickListener itemClickListener;

    private CustomRefreshLayout refreshLayout;

    private SlideAdapter adapter;

    /**
     * Raw ViewPager position, which can exceed the item count in infinite mode; auto-play
     * increments it and handleMessage applies it.
     */
    private int currentItem = 0;

    /**
     * Auto-play interval in seconds.
     */
    private int timePeriod = 5;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        // Runs on the thread the handler was created on; AutoPlayRunnable only updates currentItem
        // and sends an empty message, and the pager move happens here.
        public void handleMessage(Message msg) {

            if (viewPager.getAdapter().getCount() > 0) {

                viewPager.setCurrentItem(currentItem);
            }

            super.handleMessage(msg);

        }
    };

    private List<View> dots;

    private List<PageHolder> pageHolders;

    /**
     * Static, so a value set on one instance is seen by every other, including new instances at
     * construction.
     */
    private static boolean autoPlay;

    /**
     * Static like autoPlay. When true, auto-play reposts by plain delay without handlerToken; when
     * false, it posts at an absolute uptime tagged with the token.
     */
    private static boolean fixedDelay;

    //移动事件部分
    private Point downPoint;
    private Point upPoint;

    /**
     * Tags absolute-time posts so removeCallbacksAndMessages(handlerToken) can cancel them as a
     * group.
     */
    private Object handlerToken = new Object();

    private Runnable autoPlayRunnable = new AutoPlayRunnable();

    private boolean touching;

    /**
     * Attached to the page views, not the dots. It records raw screen coordinates of the press and
     * release for getDownAndUp and returns false, so the click listener still fires.
     */
    private View.OnTouchListener dotTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int action = event.getAction();

            switch (action) {

                case MotionEvent.ACTION_DOWN:

                    downPoint = new Point(((int) event.getRawX()), ((int) event.getRawY()));
                    break;

                case MotionEvent.ACTION_UP:

                    upPoint = new Point(((int) event.getRawX()), ((int) event.getRawY()));
                    break;

                case MotionEvent.ACTION_CANCEL:

                    break;
            }

            return false;
        }
    };

    public SlideShowView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public SlideShowView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        initLists();

        initView(context);

        // Because autoPlay is static, a fresh view starts auto-play if any earlier instance left
        // it on.
        if (autoPlay) startAutoPlay();
    }

    public SlideAdapter getSlideViewAdapter() {

        return adapter;
    }


    public void setInfiniteScroll(boolean infiniteScroll) {

        this.infiniteScroll = infiniteScroll;
    }

    /**
     * 设置是否自动轮播
     * 默认是false，如果需要自动轮播，
     * 请手动调用，也可以单独设置setCurrentItem 与 setTimePeriod
     */
    public void setAutoPlay(boolean autoPlay) {

        AppLogger.debug("slide", "slide setAutoPlay() called");

        // Assigns the static field through this, so the change applies to every instance.
        this.autoPlay = autoPlay;

        if (!this.autoPlay) {

            stopAutoPlay();//之前打开自动播放关闭

        } else {//之前关闭自动播放开启

            startAutoPlay();
        }
    }

    /**
     * 设置自动轮播，并以固定延时开始轮播
     */
    public void setAutoPlayAndStart(boolean autoPlay){
        AppLogger.debug("slide", "slide setAutoPlay() called");

        this.autoPlay = autoPlay;

        if (!this.autoPlay) {

            stopAutoPlay();//之前打开自动播放关闭

        } else {//之前关闭自动播放开启

            // Stays true until startAutoPlay resets it, so every later repost uses postDelayed.
            fixedDelay = true;
            if (null == handler) {

                return;
            }

            // Both removals are needed: earlier posts may carry the token or be plain delayed
            // reposts of the runnable.
            handler.removeCallbacksAndMessages(handlerToken);
            handler.removeCallbacks(autoPlayRunnable);
            handler.postDelayed(autoPlayRunnable, TimeUnit.SECONDS.toMillis(timePeriod));
        }
    }

    /**
     * 设置广告条的切换时间间隔
     * 默认是5秒
     */
    public void setTimePeriod(int timePeriod) {

        // Zero, negative or unchanged intervals are ignored. Otherwise the off/on toggle
        // reschedules with the new interval, and it always leaves auto-play enabled with
        // fixedDelay cleared.
        if (this.timePeriod == timePeriod || timePeriod <= 0) return;

        this.timePeriod = timePeriod;

        setAutoPlay(false);

        setAutoPlay(true);
    }

    private void startAutoPlay() {

        fixedDelay = false;

        // With timePeriod 5 the first advance fires 5000 ms from now.
        scheduleAutoPlay(SystemClock.uptimeMillis() + TimeUnit.SECONDS.toMillis(timePeriod));
    }

    public void setSlideItemStyle(int style) {

        slideStyle = style;
    }

    private void scheduleAutoPlay(long scheduleAt) {

        if (null == handler) {

            return;
        }

        handler.removeCallbacksAndMessages(handlerToken);
        handler.removeCallbacks(autoPlayRunnable);

        // In fixed-delay mode scheduleAt is ignored and the runnable fires timePeriod seconds
        // after this call.
        if (fixedDelay) {//为保证时间间隔要加多此判断

            handler.removeCallbacks(autoPlayRunnable);
            handler.postDelayed(autoPlayRunnable, TimeUnit.SECONDS.toMillis(timePeriod));

        } else {//默认开始

            // Posting with handlerToken lets stopAutoPlay cancel it through
            // removeCallbacksAndMessages.
            handler.postAtTime(autoPlayRunnable, handlerToken, scheduleAt);
        }

    }

    public void setOnPageItemClickListener(ItemClickListener listener) {

        itemClickListener = listener;
    }

    private void stopAutoPlay() {

        if (null == handler) {

            return;
        }

        handler.removeCallbacksAndMessages(handlerToken);
        handler.removeCallbacks(autoPlayRunnable);
    }

    public int getCurrentItem() {

        return currentItem;
    }

    public void setCurrentItem(int item) {

        // Pager first, then the field, so a pending auto-play run continues from this item.
        viewPager.setCurrentItem(item);

        currentItem = item;
    }

    private void initLists() {

        pageHolders = new ArrayList<>();

        dots = new ArrayList<>();
    }

    /**
     * 设置适配器并创建页面及指示点
     */
    public void setSlideAdapter(SlideAdapter adapter) {

        AppLogger.debug("slide", "slide setSlideAdapter() called");

        // The first adapter is always accepted; any later one only if the current adapter's
        // acceptAdapter approves it.
        if (!canAcceptAdapter(adapter)) return;

        // One item cannot loop, so infinite scrolling is turned off for fewer than two items.
        if (null != adapter && adapter.getCount() < 2) {
            infiniteScroll = false;
        }

        // Paused while pages are rebuilt and restarted at the end, so the first advance comes a
        // full interval after the new pages exist.
        if (autoPlay) stopAutoPlay();

        this.adapter = adapter;

        pageHolders.clear();

        dots.clear();

        dotContainer.removeAllViews();

        for (int i = 0; i < this.adapter.getCount(); i++) {

            PageHolder holder = this.adapter.createHolder(i, viewPager);

            // onClick subtracts ID_BASE from this id to recover the item index.
            holder.view.setId(ID_BASE + i);

            holder.view.setOnTouchListener(dotTouchListener);

            holder.view.setOnClickListener(this);

            pageHolders.add(holder);

            View dot = createDot(ID_BASE_DOT + i);

            dots.add(dot);

            dotContainer.addView(dot);
        }

        // A second set of holders with the same ids, so clicks on either copy report the same
        // index. With 3 items there are 6 holders but still 3 dots.
        if (infiniteScroll) {

            for (int i = 0; i < this.adapter.getCount(); i++) {

                PageHolder holder = this.adapter.createHolder(i, viewPager);

                holder.view.setId(i + ID_BASE);

                holder.view.setOnTouchListener(dotTouchListener);

                holder.view.setOnClickListener(this);

                pageHolders.add(holder);
            }
        }

        if (!dots.isEmpty()) dots.get(0).setSelected(true);

        // A lone dot is hidden but keeps its space in the layout.
        if (dots.size() == 1) dots.get(0).setVisibility(INVISIBLE);

        // A new PagerAdapter instance makes the pager drop pages built for the previous holder
        // list.
        viewPager.setAdapter(new MyPagerAdapter());

        viewPager.setCurrentItem(0);

        if (autoPlay) startAutoPlay();
    }

    private boolean canAcceptAdapter(SlideAdapter adapter) {

        return this.adapter == null || this.adapter.acceptAdapter(adapter);
    }

    /**
     * 设置指示点的容器可见性
     * 显示为true；
     */
    public void setDotLinVisible(boolean visible) {

        dotContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageListener) {

        this.pageChangeListener = pageListener;
    }

    private View createDot(int id) {
        // 5 dp converted to pixels. It is used as the size and left margin of style 0 dots.
        int w = ScreenUtil.dpToPx(getContext(), 5.0f);
        if (slideStyle == 0) {
            View view = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
            params.leftMargin = w;
            view.setLayoutParams(params);
            // The selector background lets setSelected on the dot change its look.
            view.setBackgroundResource(R.drawable.selector_slide_dot);
            view.setId(id);

            return view;

        } else {
            SlideItemView view = new SlideItemView(getContext());
            // 10 by 4 dp with 1 dp side margins. onSlideOffset later feeds these dots through
            // setPercentage.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(getContext(), 10.0f), ScreenUtil.dpToPx(getContext(), 4.0f));
            params.setMargins(ScreenUtil.dpToPx(getContext(), 1.0f), 0, ScreenUtil.dpToPx(getContext(), 1.0f), 0);
            view.setLayoutParams(params);
            view.setId(id);
            view.initPaint();

            return view;
        }
    }

    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_slide_view, this, true);

        dotContainer = ((LinearLayout) findViewById(R.id.vslideview_lin_dots));

        viewPager = ((ViewPager) findViewById(R.id.vslideview_viewpager));

        viewPager.setFocusable(true);

        viewPager.setAdapter(new MyPagerAdapter());

        viewPager.addOnPageChangeListener(new MyPageChangeListener());

        // Returns false so the pager still handles the gesture; the listener only tracks touch
        // state around it.
        viewPager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                setInterceptTouch(true);

                int action = event.getAction();

                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {

                    setInterceptTouch(false);

                    touching = false;

                    // Resumes after half an interval: with timePeriod 5 the next advance comes
                    // 2500 ms after release.
                    if (autoPlay) scheduleAutoPlay(SystemClock.uptimeMillis() + TimeUnit.SECONDS.toMillis(timePeriod) / 2);

                } else {

                    touching = true;

                    // Every non-release event, such as down or move, cancels pending auto-play.
                    stopAutoPlay();
                }

                return false;
            }
        });

        //找到refreshLayout
        this.post(new Runnable() {

            @Override
            public void run() {

                ViewParent parent = getParent();

                while (parent != null) {

                    if (parent.getClass().equals(CustomRefreshLayout.class)) {

                        refreshLayout = (CustomRefreshLayout) parent;

                        break;

                    } else {

                        parent = parent.getParent();
                    }
                }
            }
        });
    }


    /**
     * While true, ancestors may not intercept the gesture and the refresh layout is disabled, so a
     * vertical drift cannot start a pull-to-refresh; false restores both.
     */
    private void setInterceptTouch(boolean value) {

        requestDisallowInterceptTouchEvent(value);

        if (null != refreshLayout) {

            refreshLayout.setEnabled(!value);
        }
    }

    @Override
    public void onClick(View view) {

        // Works for both holder sets because they share ids; the result ranges from 0 to count -
        // 1.
        int index = view.getId() - ID_BASE;

        if (itemClickListener != null) {

            itemClickListener.onItemClick(view, index);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {

        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        // Auto-play stopped on detach starts again when the view is attached anew.
        if (autoPlay) scheduleAutoPlay(SystemClock.uptimeMillis() + TimeUnit.SECONDS.toMillis(timePeriod));
    }

    @Override
    protected void onDetachedFromWindow() {

        AppLogger.debug("slide", "slide onDetachedFromWindow() visible");

        // Clearing each drawable callback stops the images' drawables from holding their views
        // after detach.
        releaseDrawables();

        stopAutoPlay();

        super.onDetachedFromWindow();
    }

    private void releaseDrawables() {

        for (int i = 0; i < pageHolders.size(); i++) {

            ImageView img = pageHolders.get(i).image;

            if (img != null) {

                Drawable dr = img.getDrawable();

                if (dr != null) {

                    dr.setCallback(null);
                }
            }
        }
    }

    /**
     * Returns the live Point objects, created at zero if no touch was seen yet. Each later touch
     * replaces the fields with new Points, so an array obtained earlier is not updated.
     */
    public Point[] getDownAndUp() {

        if (null == downPoint) {

            downPoint = new Point();
        }

        if (null == upPoint) {

            upPoint = new Point();
        }

        return new Point[]{downPoint, upPoint};
    }


    /**
     * Only for style 1, where each dot is a SlideItemView. Moving right, the selected dot gets 1 -
     * offset and the next gets offset: 3 dots, dot 1 selected, position 1, offset 0.3 gives 0.7
     * and 0.3. Moving left, ViewPager reports the left page, so position 0 with offset 0.7 gives
     * dot 1 0.7 and dot 0 0.3.
     */
    private void onSlideOffset(int position, float positionOffset) {

        if (infiniteScroll) position = position % adapter.getCount();

        int nowPostion = getNowPostion();

        // Position last while dot 0 is selected means a leftward wrap from the first item to the
        // last; it is excluded here and handled by the else branch.
        if (position >= nowPostion && !(nowPostion == 0 && position == dots.size() - 1)) {

            ((SlideItemView) dots.get(nowPostion)).setPercentage(1 - positionOffset);

            // On the last dot, the next dot wraps to dot 0.
            if (dots.size() > (nowPostion + 1)) {

                ((SlideItemView) dots.get(nowPostion + 1)).setPercentage(positionOffset);

            } else {

                ((SlideItemView) dots.get(0)).setPercentage(positionOffset);
            }

        } else {//向左滑动

            //向左唯一不滚动的情况
            if (nowPostion == 0 && position == dots.size() - 1) position = dots.size() - 1;

            ((SlideItemView) dots.get(nowPostion)).setPercentage(positionOffset);

            ((SlideItemView) dots.get(position)).setPercentage(1 - positionOffset);
        }

        // Offset 0 means the scroll came to rest, so the dot under position becomes the only
        // selected one.
        if (positionOffset <= 0) {//滚动停止

            for (int i = 0; i < dots.size(); i++) {

                if (i == position) {
                    dots.get(position).setSelected(true);

                } else {

                    dots.get(i).setSelected(false);
                }
            }

        }
    }

    /**
     * Index of the first selected dot, or 0 when none is selected or the list is empty.
     */
    private int getNowPostion() {

        if (dots.isEmpty()) return 0;

        for (int i = 0; i < dots.size(); i++) {

            if (dots.get(i).isSelected()) return i;
        }

        return 0;
    }

    private class AutoPlayRunnable implements Runnable {

        @Override
        public void run() {

            // Synchronized on the view, so two runs cannot update currentItem at the same time.
            synchronized (SlideShowView.this) {

                AppLogger.debug("slide", "slide run() called");

                if (handler == null) return;

                // With no adapter or at most one item the run ends without reposting, so the loop
                // stops until auto-play is started again.
                if (adapter == null || adapter.getCount() <= 1) return;

                if (!infiniteScroll) {

                    // Wraps at the item count: with 3 items, 2 becomes 0.
                    currentItem = (currentItem + 1) % adapter.getCount();

                } else {

                    // Infinite mode only counts up; onPageSelected maps the raw position back to a
                    // dot.
                    currentItem = (currentItem + 1) % Integer.MAX_VALUE;
                }

                handler.obtainMessage().sendToTarget();

                // Fixed-delay reposts carry no token, so stopAutoPlay, setAutoPlayAndStart and
                // scheduleAutoPlay also remove them by runnable.
                if (fixedDelay) {

                    handler.postDelayed(this, TimeUnit.SECONDS.toMillis(timePeriod));

                } else {

                    handler.postAtTime(this, handlerToken, SystemClock.uptimeMillis() + TimeUnit.SECONDS.toMillis(timePeriod));
                }
            }
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Set false at SCROLL_STATE_DRAGGING and true at SCROLL_STATE_SETTLING, so it is true once
         * a settle has followed the latest drag.
         */
        boolean dragging = false;

        public void onPageScrollStateChanged(int state) {

            if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);

            switch (state) {

                case ViewPager.SCROLL_STATE_DRAGGING:

                    dragging = false;

                    break;

                case ViewPager.SCROLL_STATE_SETTLING:

                    dragging = true;

                    break;

                case ViewPager.SCROLL_STATE_IDLE:

                    // The wrap jump fires only when IDLE arrives with no SETTLING since the latest
                    // DRAGGING: at the last page it goes to 0, and at page 0 it goes to the last
                    // page.
                    if (!infiniteScroll) {

                        if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 &&
                                !dragging) {

                            viewPager.setCurrentItem(0);

                        } else if (viewPager.getCurrentItem() == 0 && !dragging) {

                            viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                        }
                    }

                    break;
            }
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            if (pageChangeListener != null) {

                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            // Dots are cast to SlideItemView in onSlideOffset, so this runs only for style 1.
            if (slideStyle == 1) onSlideOffset(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {

            int i;

            if (!infiniteScroll) {

                i = position;

            } else {

                // With 3 items, raw position 7 maps to dot 1, and the external listener receives
                // that mapped index.
                i = position % adapter.getCount();
            }

            if (pageChangeListener != null) pageChangeListener.onPageSelected(i);

            // Keeps the raw position so auto-play advances from where the user left the pager.
            currentItem = position;

            for (int j = 0; j < dots.size(); j++) {

                if (j == i) {

                    dots.get(i).setSelected(true);

                } else {

                    dots.get(j).setSelected(false);
                }
            }
        }
    }

    public interface ItemClickListener {

        void onItemClick(View view, int index);
    }

    private class MyPagerAdapter extends PagerAdapter {

        public MyPagerAdapter() {

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object == null || container == null) {
                return;
            }

            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {

            AppLogger.debug("slide", "instantiateItem: position " + position);

            View view;

            if (!infiniteScroll) {

                // Position maps straight to a holder because the page count equals the item count
                // here.
                view = pageHolders.get(position).view;

                ((ViewPager) container).addView(view);

                return view;

            } else {

                // Holders repeat every pageHolders.size() positions: with 6 holders, position 7
                // reuses holder 1.
                int pos = position % pageHolders.size();

                view = pageHolders.get(pos).view;

                // A reused view may still sit in the pager from an earlier position, so it is
                // detached before being added again.
                if (view.getParent() != null) {

                    ((ViewGroup) view.getParent()).removeView(view);
                }

                ((ViewPager) container).addView(view);

                return view;
            }
        }

        @Override
        public int getCount() {

            if (!infiniteScroll) {

                return null == adapter ? 0 : adapter.getCount();

            } else {

                // An empty adapter still reports 0 pages, so nothing is instantiated.
                return null == adapter || adapter.getCount() == 0 ? 0 : Integer.MAX_VALUE;
            }
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returns null, so the pager saves no adapter state and restoreState has nothing to
            // restore.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    /**
     * ItemHolder
     */
    public static abstract class PageHolder {

        /**
         * The page shown by the pager; setSlideAdapter sets its id, touch listener and click
         * listener.
         */
        protected View view;

        /**
         * The only part releaseDrawables inspects; it may be null.
         */
        protected NetworkImageView image;
    }

    /**
     * 适配器
     */
    public static abstract class SlideAdapter<V, H extends PageHolder> {

        public abstract H createHolder(int position, ViewGroup parent);

        protected List<V> items;

        public int getCount() {

            // Counts the items list and gives 0 while it is null.
            return items != null ? items.size() : 0;
        }

        /**
         * Asked by canAcceptAdapter whether the given adapter may replace this one.
         */
        public abstract boolean acceptAdapter(SlideAdapter adapter);
    }

}
