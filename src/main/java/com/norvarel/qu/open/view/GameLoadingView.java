/*
 * Shows a loading overlay with an icon, a title, a rotating status label and a ProgressViewLinear
 * with a percent label, whose value comes from elapsed time rather than real progress. Each onDraw
 * calls refreshText, which posts an invalidate 300 ms later. While the view keeps drawing, this
 * reruns about every 300 ms, easing the bar toward 99 and cycling labels every two seconds. show
 * resets the clock and the bar; hide marks success, animates to 100 and sets the view GONE 300 ms
 * later. The fields time, success, current and mLabels are shared by these methods and by the
 * redraw loop.
 */
package com.norvarel.qu.open.view;


import com.norvarel.qukan.patch.PatchSettings;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.qu.open.R;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.util.ArrayList;
import java.util.List;

public class GameLoadingView extends RelativeLayout {
    // Hot-patch hook: when set, a patch may run in place of a method body
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Status texts shown in turn; initView and setLabels each leave at least one entry in it.
     */
    private List<String> mLabels = new ArrayList();
    /**
     * Key of the icon currently shown; setInfo replaces the icon only when a different non-null
     * key arrives.
     */
    private String mKey = null;
    /**
     * Index in mLabels of the label on screen; setLabels sets it to -1 so the next refresh
     * rewrites the text.
     */
    private int current = 0;
    /**
     * Start time in milliseconds of the current loading run, set by initView and show; all
     * progress and label rotation is measured from it.
     */
    private long time = 0;
    /**
     * Once hide sets this, refreshText draws 100 instead of the time-based value; show clears it
     * again.
     */
    private boolean success = false;

    public GameLoadingView(Context context) {
        this(context, null);
    }

    public GameLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }


    private void initView(Context ctx) {
        // Every method opens the same way: when a patch is installed and its result has skipCheck
        // set without async, the patch stands in for the body and the method returns at once.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(2, 10128, this, new Object[]{ctx}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        time = System.currentTimeMillis();
        mLabels.add("正在进入游戏");
        // Attaching the inflated layout to this makes its views children of this RelativeLayout,
        // so the findViewById calls below search them.
        LayoutInflater.from(ctx).inflate(R.layout.q_view_game_loading, this);

        ProgressViewLinear progressViewLinear = findViewById(R.id.game_loading_view_progress);
        // Copies every value the bar reports, animated or not, into the percent label.
        progressViewLinear.setOnChangedListener(new ProgressViewLinear.OnChangedListener() {
            public static MethodTrampoline sMethodTrampoline;

            @SuppressLint("SetTextI18n")
            @Override
            public void onChanged(float f) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings result = trampoline.invoke(1, 10136, this, new Object[]{f}, void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                TextView text = findViewById(R.id.game_loading_view_progress_text);
                // The cast truncates, so 37.8 shows as "37%".
                text.setText((int) f + "%");
            }
        });

        TextView text = findViewById(R.id.game_loading_view_text);
        // current is still 0 here, so the default label is shown before any redraw.
        text.setText(mLabels.get(current));

        // Also applies the bar colors and rounding, which are set only inside progress.
        progress(0, false);
    }

    public void setLabels(List<String> mLabels) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 10129, this, new Object[]{mLabels}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // A null list leaves the labels as they were.
        if (mLabels == null) {
            return;
        }
        // The next refreshText then computes a position different from current and shows the new
        // list at once.
        current = -1;
        this.mLabels.clear();
        this.mLabels.addAll(mLabels);
        // An empty list falls back to the default label, so the list this method leaves behind is
        // never empty.
        if (this.mLabels.size() == 0) {
            this.mLabels.add("正在进入游戏");
        }
    }

    public void setInfo(String key, Bitmap icon, String title) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 10130, this, new Object[]{key, icon, title}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // The icon is swapped only for a new non-null key, so repeated calls with the same key
        // keep the bitmap already shown; the title below is set on every call.
        if (this.mKey == null || !this.mKey.equals(key)) {
            if (null != key) {
                RoundImageView imageView = findViewById(R.id.game_loading_view_icon);
                imageView.setImageBitmap(icon);
                this.mKey = key;
            }
        }

        TextView text = findViewById(R.id.game_loading_view_name);
        text.setText(title);
    }

    /**
     * Re-applies the bar's colors and rounded style on every call before setting the value; auto
     * true animates to it, false jumps there.
     */
    public void progress(int progress, boolean auto) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 10131, this, new Object[]{progress, auto}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        ProgressViewLinear progressViewLinear = findViewById(R.id.game_loading_view_progress);
        progressViewLinear.setBgColor(0xFFFFE7C8);
        progressViewLinear.setRound(true);
        progressViewLinear.setProgressColor(0xFFFFE63A, 0xFFFFA232);
        progressViewLinear.setProgress(progress, auto);
    }

    public void show() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 10132, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Restarting the clock makes the next refresh count from zero and show the first label
        // again.
        time = System.currentTimeMillis();
        success = false;
        progress(0, false);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 10133, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        success = true;
        progress(100, true);
        // The delay matches the bar's 300 ms animation, so the fill to 100 can play before the
        // view leaves the layout.
        postDelayed(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings result = trampoline.invoke(1, 10137, this, new Object[0], void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                setVisibility(View.GONE);
            }
        }, 300);
    }

    private void refreshText() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(2, 10134, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Requests another draw 300 ms later, which calls back into refreshText through onDraw;
        // this keeps the loop running as long as the view keeps drawing.
        postDelayed(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings result = trampoline.invoke(1, 10138, this, new Object[0], void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                invalidate();
            }
        }, 300);

        // This starting 99 is always overwritten by one of the branches below.
        int progress = 99;
        // Over the first 2000 ms the bar climbs linearly to 80: at 1000 ms, 80*1000/2000 = 40.
        if (System.currentTimeMillis() - time < 2000) {
            progress = (int) (80 * (System.currentTimeMillis() - time) / 2000);
        } else {
            // It then gains 20 more points over the next 3000 ms, capped at 99: at 3500 ms,
            // 20*1500/3000 + 80 = 90; from 5000 ms on it stays at 99 until success.
            progress = (int) (20 * (System.currentTimeMillis() - time - 2000) / 3000) + 80;
            if (progress >= 99) {
                progress = 99;
            }
        }
        progress(success ? 100 : progress, true);

        TextView text = findViewById(R.id.game_loading_view_text);
        if (mLabels.size() == 0) {
            text.setText("");
            return;
        }

        // The label index advances every 2000 ms and wraps: at 4500 ms with three labels, 2 % 3 =
        // 2.
        int pos = (int) ((System.currentTimeMillis() - time) / 2000) % mLabels.size();
        // Returning when the index is unchanged avoids resetting the same text on each redraw.
        if (current == pos) {
            return;
        }
        // A negative index, from a negative elapsed time, is ignored.
        if(pos < 0){
            return;
        }

        current = pos;
        text.setText(mLabels.get(current));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(4, 10135, this, new Object[]{canvas}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        super.onDraw(canvas);
        // Runs after the normal drawing; it both updates the content and schedules the next frame.
        refreshText();
    }
}
