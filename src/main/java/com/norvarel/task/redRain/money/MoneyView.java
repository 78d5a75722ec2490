/*
 * Runs a falling red-packet round on a transparent surface. A 400 ms RxJava timer moves models
 * from pendingModels to waitingModels, and init() binds each waiting model to an idle RedBall and
 * makes that ball an active item. A tap or a fall sends the ball back to the idle pool through
 * onBallFinished. The six ball bitmaps load on a worker thread, and a start() that comes before
 * they are ready is held in startPending. Each tapped ball adds its gold and shows a pooled
 * "+gold" TextView, and once collectedCount reaches totalCount, stop() ends the round and
 * dismiss() reports the gold.
 */
package com.norvarel.task.redRain.money;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.open.common.utils.ScreenUtils;
import com.norvarel.open.common.utils.TextSpanHelper;
import com.norvarel.open.common.utils.animate.ScaleAnimations;
import com.norvarel.qukan.ui.imageloader.ImageConfigFactory;
import com.norvarel.task.redRain.base.ShowView;
import com.norvarel.task.redRain.model.RedModel;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class MoneyView extends ShowView<RedBall> implements RedBall.BallListener {
    private List<Bitmap> bitmaps;

    private List<RedModel> pendingModels;
    /**
     * onSpawnTick adds to this list from an RxJava background thread and init() drains it, so this
     * list and idleBalls are copy-on-write lists.
     */
    private List<RedModel> waitingModels = new CopyOnWriteArrayList<>();
    private List<RedBall> idleBalls = new CopyOnWriteArrayList<>();

    private boolean finished;
    private boolean startPending;
    /**
     * Set on the main thread once all six bitmaps are in bitmaps; until then start() only sets
     * startPending.
     */
    private boolean bitmapsReady;
    private CollectListener collectListener;
    private int totalCount;
    private int totalGold;
    /**
     * Counts every finished ball, tapped or fallen; stop() runs when it equals totalCount.
     */
    private int collectedCount;
    private ViewGroup container;
    private ArrayDeque<TextView> textPool;
    private io.reactivex.disposables.CompositeDisposable disposable;
    private int bottomMargin = -1;

    public MoneyView(Context context) {
        super(context);
    }

    public MoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Puts the surface above the window and makes its background transparent, so only the
        // drawn balls show.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        lastTime = 0L;
        loadBitmaps();
        initTextPool();
        setOnTouchListener(new MoneyTouchListener(this));
    }

    final boolean handleTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int tapX = (int) event.getX();
            int tapY = (int) event.getY();
            for (RedBall redBall : items) {
                // Every ball under the tap is collected, so one touch can take several overlapping
                // balls.
                if (redBall.contains(tapX, tapY)) {
                    redBall.onTap(event);
                }
            }
        }
        return false;
    }

    /**
     * 缓存textView
     */
    private void initTextPool() {
        // Pre-creates getCount() (six) TextViews for the gold pop-ups, one for each ball that can
        // be active at once.
        textPool = new ArrayDeque<>(getCount());
        for (int i = 0; i < getCount(); i++) {
            TextView textView = new TextView(getContext());
            textView.setTextColor(Color.parseColor("#FFF8AC"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
            textView.setGravity(Gravity.CENTER);
            textPool.offerLast(textView);
        }
    }

    private void loadBitmaps() {
        // The six bitmaps are fetched on a ThreadPool worker and then handed to the main thread.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap red_3 = ImageConfigFactory.fromContext(getContext()).setSize(ScreenUtils.dpToPxSystem(45f), ScreenUtils.dpToPxSystem(78f)).setUrl("https://cdn.app.example/friendship/friendship_app/red_3.webp").getBitmap();
                Bitmap yellow_3 = ImageConfigFactory.fromContext(getContext()).setSize(ScreenUtils.dpToPxSystem(45f), ScreenUtils.dpToPxSystem(78f)).setUrl("https://cdn.app.example/friendship/friendship_app/yellow_3.webp").getBitmap();
                Bitmap red_2 = ImageConfigFactory.fromContext(getContext()).setSize(ScreenUtils.dpToPxSystem(57f), ScreenUtils.dpToPxSystem(100f)).setUrl("https://cdn.app.example/friendship/friendship_app/red_2.webp").getBitmap();
                Bitmap yellow_2 = ImageConfigFactory.fromContext(getContext()).setSize(ScreenUtils.dpToPxSystem(57f), ScreenUtils.dpToPxSystem(100f)).setUrl("https://cdn.app.example/friendship/friendship_app/yellow_2.webp").getBitmap();
                Bitmap red_1 = ImageConfigFactory.fromContext(getContext()).setSize(ScreenUtils.dpToPxSystem(65f), ScreenUtils.dpToPxSystem(113f)).setUrl("https://cdn.app.example/friendship/friendship_app/red_1.webp").getBitmap();
                Bitmap yellow_1 = ImageConfigFactory.fromContext(getContext()).setSize(ScreenUtils.dpToPxSystem(65f), ScreenUtils.dpToPxSystem(113f)).setUrl("https://cdn.app.example/friendship/friendship_app/yellow_1.webp").getBitmap();

                ThreadUtil.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmaps == null) {
                            bitmaps = new CopyOnWriteArrayList<>();
                        }
                        // This order sets the index that RedModel.type selects in getBitmap(): 0
                        // is red_3, 1 is yellow_3, and so on up to 5 for yellow_1.
                        bitmaps.add(red_3);
                        bitmaps.add(yellow_3);
                        bitmaps.add(red_2);
                        bitmaps.add(yellow_2);
                        bitmaps.add(red_1);
                        bitmaps.add(yellow_1);

                        bitmapsReady = true;

                        if (startPending) {
                            MoneyView.this.start();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void init() {
        if (waitingModels.size() > 0 && idleBalls.size() > 0) {
            // Binds as many pairs as both lists allow; for example, 3 waiting models and 2 idle
            // balls bind 2 and leave 1 model waiting. Index 0 is always used because each pass
            // removes the head.
            int min = Math.min(waitingModels.size(), idleBalls.size());
            for (int i = 0; i < min; i++) {
                RedBall redBall = idleBalls.get(0);
                RedModel m = waitingModels.get(0);
                redBall.bind(getBitmap(m.type), m.redGold);
                items.add(redBall);
                idleBalls.remove(0);
                waitingModels.remove(0);
            }
        }
    }

    private Bitmap getBitmap(int type) {
        return bitmaps.get(type);
    }

    private void startSpawnTimer() {
        // Fires at once and then every 400 ms; the subscription goes into disposable so stop() can
        // cancel it.
        addDisposable(Observable.interval(0L, 400L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new SpawnTickConsumer(this)));
    }

    final void onSpawnTick(Long tick) throws Exception {
        // Moves at most one model per tick, and only while fewer than six balls are active, so
        // models join at most 2.5 per second.
        if (pendingModels != null && pendingModels.size() > 0 && items != null && items.size() < getCount()) {
            waitingModels.add(pendingModels.get(0));
            pendingModels.remove(0);
        }
    }

    @Override
    public int getCount() {
        // Sizes the ball pool and the text pool, and caps the number of active balls.
        return 6;
    }

    @Override
    public void onResize(int newWidth, int newHeight) {
        // The balls are built once with the first size. Each render thread runs this once at its
        // start, so the spawn timer that stop() disposed starts again here.
        if (idleBalls.size() == 0) {
            for (int i = 0; i < getCount(); i++) {//基本不用移动,初始化一次就好
                idleBalls.add(new RedBall(getWidth(), getHeight(), getResources(), bottomMargin, this));
            }
        }
        // A non-null disposable means the timer is already running, so it is not subscribed twice.
        if (disposable == null) {
            startSpawnTimer();
        }
    }

    protected void addDisposable(final Disposable disposable) {
        // Created lazily because stop() disposes it and drops it; a disposed CompositeDisposable
        // would dispose anything added to it later.
        if (this.disposable == null) {
            this.disposable = new io.reactivex.disposables.CompositeDisposable();
        }
        this.disposable.add(disposable);
    }

    @Override
    public void onBallFinished(RedBall redBall, boolean collected, MotionEvent event) {
        idleBalls.add(redBall);
        items.remove(redBall);
        collectedCount++;
        // Gold and the pop-up count only for taps made before stop() set finished.
        if (collected && !finished) {
            showGoldText(redBall, event);
            totalGold += redBall.gold;
        }
        if (collectedCount == totalCount) {
            stop();
        }
    }

    /**
     * 展示金币动画
     */
    private void showGoldText(RedBall collected, MotionEvent event) {
        // Returns early if the pool is empty, for instance while six pop-ups are still animating.
        final TextView textView = textPool.pollFirst();
        if (collected == null || textPool == null || textView == null || event == null || container == null) {
            return;
        }
        textView.setText(TextSpanHelper.buildSpannable("+"+collected.gold));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(textView, params);
        int[] arra = ScaleAnimations.measureView(textView);
        params.height = arra[1];
        textView.setLayoutParams(params);
        // The pivot sits at the bottom centre, and the margins centre the text on the tap point, 3
        // dp lower. For example, a 120x60 view tapped at (300, 500) gets a left margin of 240 and
        // a top margin of 470 plus 3 dp.
        textView.setPivotX(arra[0] / 2.f);
        textView.setPivotY(arra[1]);
        params.setMargins((int) (event.getX() - arra[0] / 2), (int) (event.getY() - arra[1] / 2 + ScreenUtils.dpToPxSystem(3)), 0, 0);
        // Stays hidden until the animator set actually starts.
        textView.setVisibility(INVISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ScaleAnimations.createScaleAnimator(textView, 500, 1f, 0.7f),
                ObjectAnimator.ofFloat(textView, View.TRANSLATION_Y, 0, -ScreenUtils.dipToPx(60)));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (textView != null) {
                    textView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (textView != null) {
                    if (textView.getParent() == container) {
                        container.removeView(textView);
                    }
                    // Hidden and put back at the tail of the pool so a later tap can reuse it.
                    textView.setVisibility(INVISIBLE);
                    if (textPool != null) {
                        textPool.offerLast(textView);
                    }
                }
            }
        });
        set.start();
    }

    @Override
    public void start() {
        // totalGold is reset even when the start waits for the bitmaps to load.
        totalGold = 0;
        if (bitmapsReady) {
            super.start();
        } else {
            startPending = true;
        }
    }

    @Override
    public void stop() {
        super.stop();
        // Once finished is set, a later onBallFinished no longer adds gold or shows text.
        finished = true;
        if (disposable != null) {
            disposable.dispose();
            // Set to null so that the next addDisposable() and onResize() create and start a fresh
            // timer.
            disposable = null;
        }
        // dismiss() changes visibility and calls the listener, so it is posted to the main thread
        // instead of running on the caller's thread.
        ThreadUtil.postToMainThread(new DismissRunnable(this));
    }

    /**
     * 消失
     */
    final void dismiss() {
        if (collectListener != null) {
            // The reported gold is at least 1, so a round with no taps reports onCollected(1).
            if (totalGold == 0) {
                totalGold = 1;
            }
            collectListener.onCollected(totalGold);
        }
        setVisibility(View.GONE);
    }

}
