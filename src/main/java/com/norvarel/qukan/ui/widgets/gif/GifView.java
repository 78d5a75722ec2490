/*
 * Plays an animated Movie as a view, decoded from a raw resource, an asset path or a file path.
 * onMeasure derives a scale that fits the movie to the measure spec, and onLayout centres the
 * scaled movie. onDraw advances the frame from elapsed uptime, draws it and schedules the next
 * draw while the view is visible, so drawing repeats on its own. The paused flag and the
 * visibility callbacks decide whether that loop keeps running, and a listener hears when playback
 * starts and when a loop completes. Every method first asks the static trampoline, which can take
 * over the call.
 */
package com.norvarel.qukan.ui.widgets.gif;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.R;

import java.io.IOException;

public class GifView extends View {
    // Hot-patch hook; when set, a patched implementation may replace a method's body.
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Optional. When null, updateMovieTime sends no callbacks.
     */
    private GifView.PlayStateListener playStateListener;
    /**
     * Null until a gif is decoded. onMeasure and onDraw check for null, and drawFrame is only
     * reached when it is set.
     */
    private Movie movie;
    /**
     * Uptime of the first advanced frame, with 0 meaning playback has not started. No code here
     * resets it, so a newly set gif keeps running on the same clock.
     */
    private long startTime;
    /**
     * Read in onDraw on every frame. When true, the current frame is redrawn without advancing.
     */
    private volatile boolean paused;
    /**
     * Set in onMeasure and reused by drawFrame, so it reflects the last measure pass.
     */
    private float scale;
    private int movieWidth;
    private int movieHeight;
    /**
     * Position within the current loop in milliseconds, from 0 up to the duration minus 1.
     */
    private int movieTime;
    /**
     * Gates scheduleRedraw, and is updated from layout and from the visibility and screen-state
     * callbacks.
     */
    private boolean visible;
    private float offsetX;
    private float offsetY;
    /**
     * Holds -1 when no gif attribute was given.
     */
    private int resId;

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.visible = true;
        this.init(context, attrs, defStyle);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, R.styleable.CustomTheme_gifViewStyle);
    }

    public void setPlayStateListener(GifView.PlayStateListener listener) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch;
            if ((patch = trampoline.invoke(1, 12738, this, new Object[]{listener}, Void.TYPE)).skipCheck && !patch.async) {
                return;
            }
        }

        this.playStateListener = listener;
    }

    @SuppressLint({"NewApi"})
    private void init(Context context, AttributeSet attrs, int defStyle) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch;
            if ((patch = trampoline.invoke(2, 12739, this, new Object[]{context, attrs, new Integer(defStyle)}, Void.TYPE)).skipCheck && !patch.async) {
                return;
            }
        }

        // Movie drawing needs a software layer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Attribute values are copied into fields before recycle, because the array must not be
        // read after it is recycled.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyle, R.style.Widget_GifView);
        this.resId = array.getResourceId(R.styleable.GifView_gif, -1);
        this.paused = array.getBoolean(R.styleable.GifView_paused, false);
        array.recycle();
        // Without a gif attribute the movie stays null and the view measures to its suggested
        // minimum.
        if (this.resId != -1) {
            this.movie = Movie.decodeStream(this.getResources().openRawResource(this.resId));
        }

    }

    public void setGifResource(int resourceId) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch;
            if ((patch = trampoline.invoke(1, 12740, this, new Object[]{new Integer(resourceId)}, Void.TYPE)).skipCheck && !patch.async) {
                return;
            }
        }

        this.resId = resourceId;
        this.movie = Movie.decodeStream(this.getResources().openRawResource(this.resId));
        // requestLayout makes onMeasure recompute the scale and size for the new movie's
        // dimensions. startTime is kept, so playback continues at elapsed time modulo the new
        // duration.
        this.requestLayout();
    }

    public void setGifAssetsPath(String path) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch;
            if ((patch = trampoline.invoke(1, 12741, this, new Object[]{path}, Void.TYPE)).skipCheck && !patch.async) {
                return;
            }
        }

        // If the asset cannot be opened, the error is printed and the previous movie stays in
        // place.
        try {
            this.movie = Movie.decodeStream(this.getResources().getAssets().open(path));
            this.requestLayout();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void setGifFilePath(String path) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch;
            if ((patch = trampoline.invoke(1, 12742, this, new Object[]{path}, Void.TYPE)).skipCheck && !patch.async) {
                return;
            }
        }

        try {
            // If decoding throws, the error is printed and the previous movie and layout are kept.
            this.movie = Movie.decodeFile(path);
            this.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch;
            if ((patch = trampoline.invoke(4, 12747, this, new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, Void.TYPE)).skipCheck && !patch.async) {
                return;
            }
        }

        if (this.movie != null) {
            int width = this.movie.width();
            int height = this.movie.height();
            float widthRatio = 1.0F;
            // measureSpec类型（高2位）
            // 0：UNSPECIFIED
            // 1：EXACTLY
            // 2：AT_MOST
            // measureSpec大小（低30位）
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                float widthSize = (float) MeasureSpec.getSize(widthMeasureSpec);
                // Whenever the spec size is positive the ratio is taken, so a movie smaller than
                // the space is scaled up, and not only a larger one scaled down.
                if (width > (int) widthSize || widthSize > 0.0F) {
                    widthRatio = (float) width / widthSize;
                } else {
                    widthRatio = 1.0F;
                }
            }

            float heightRatio = 1.0F;
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                float heightSize = (float) MeasureSpec.getSize(heightMeasureSpec);
                if (height > (int) heightSize || heightSize > 0.0F) {
                    heightRatio = (float) height / heightSize;
                } else {
                    heightRatio = 1.0F;
                }
            }

            // The larger ratio marks the tighter axis. For example, a 200x100 movie in an exact
            // 400x400 spec gives ratios 0.5 and 0.25, a scale of 2 and a measured size of 400x200.
            // An UNSPECIFIED axis keeps its ratio at 1, which caps the scale at 1.
            this.scale = 1.0F / Math.max(widthRatio, heightRatio);
            // Truncation to int drops fractions: 101 at scale 0.33 measures 33.
            this.movieWidth = (int) ((float) width * this.scale);
            this.movieHeight = (int) ((float) height * this.scale);
            this.setMeasuredDimension(this.movieWidth, this.movieHeight);
        } else {
            // With no movie the view falls back to its minimum size, which is 0 unless a minimum
            // size or a background supplies one.
            this.setMeasuredDimension(this.getSuggestedMinimumWidth(), this.getSuggestedMinimumHeight());
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch;
            if ((patch = trampoline.invoke(4, 12748, this, new Object[]{new Boolean(changed), new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, Void.TYPE)).skipCheck && !patch.async) {
                return;
            }
        }

        super.onLayout(changed, left, top, right, bottom);
        // Centres the scaled movie: a 500px-wide view showing a 400px movie gets offsetX 50.
        this.offsetX = (this.getWidth() - this.movieWidth) / 2.0F;
        this.offsetY = (this.getHeight() - this.movieHeight) / 2.0F;
        this.visible = this.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch;
            if ((patch = trampoline.invoke(4, 12749, this, new Object[]{canvas}, Void.TYPE)).skipCheck && !patch.async) {
                return;
            }
        }

        if (this.movie != null) {
            // A paused view draws the frame at the last movieTime and queues no further draw, so
            // the loop stops until something else invalidates the view.
            if (!this.paused) {
                this.updateMovieTime();
                this.drawFrame(canvas);
                this.scheduleRedraw();
            } else {
                this.drawFrame(canvas);
            }
        }

    }

    @SuppressLint({"NewApi"})
    private void scheduleRedraw() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch;
            if ((patch = trampoline.invoke(2, 12750, this, new Object[0], Void.TYPE)).skipCheck && !patch.async) {
                return;
            }
        }

        // When not visible nothing is queued, so the loop started in onDraw stops here.
        if (this.visible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // On API 16 and later the redraw waits for the next animation frame, and older
                // versions invalidate directly.
                this.postInvalidateOnAnimation();
            } else {
                this.invalidate();
            }

        }
    }

    private void updateMovieTime() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch;
            if ((patch = trampoline.invoke(2, 12751, this, new Object[0], Void.TYPE)).skipCheck && !patch.async) {
                return;
            }
        }

        long now = SystemClock.uptimeMillis();
        // The first advancing frame starts the clock and fires onStart once.
        if (this.startTime == 0L) {
            this.startTime = now;
            if (this.playStateListener != null) {
                this.playStateListener.onStart();
            }
        }

        int duration = this.movie.duration();
        // A zero duration is replaced by 1000 ms so the modulo below never divides by zero.
        if (duration == 0) {
            duration = 1000;
        }

        // Example: startTime 10000, now 12500 and duration 1000 give movieTime 500.
        this.movieTime = (int) ((now - this.startTime) % duration);
        // Elapsed time never drops back below the duration, so after the first loop ends onLoopEnd
        // fires on every advancing frame.
        if (now - this.startTime >= (long) duration && this.playStateListener != null) {
            this.playStateListener.onLoopEnd();
        }

    }

    private void drawFrame(Canvas canvas) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch;
            if ((patch = trampoline.invoke(2, 12752, this, new Object[]{canvas}, Void.TYPE)).skipCheck && !patch.async) {
                return;
            }
        }

        this.movie.setTime(this.movieTime);
        // Saving the matrix lets restore undo the scale for later drawing.
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.scale(this.scale, this.scale);
        // Offsets are in view pixels, so they are divided by the scale to land in the scaled
        // canvas. An offset of 50 at scale 2 is drawn at 25, which maps back to 50 pixels.
        this.movie.draw(canvas, this.offsetX / this.scale, this.offsetY / this.scale);
        canvas.restore();
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onScreenStateChanged(int screenState) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch;
            if ((patch = trampoline.invoke(1, 12753, this, new Object[]{new Integer(screenState)}, Void.TYPE)).skipCheck && !patch.async) {
                return;
            }
        }

        super.onScreenStateChanged(screenState);
        // The value 1 is View.SCREEN_STATE_ON. Turning the screen off stops the redraw loop, and
        // turning it on restarts it.
        this.visible = screenState == 1;
        this.scheduleRedraw();
    }

    @Override
    @SuppressLint({"NewApi"})
    protected void onVisibilityChanged(View changedView, int visibility) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch;
            if ((patch = trampoline.invoke(4, 12754, this, new Object[]{changedView, new Integer(visibility)}, Void.TYPE)).skipCheck && !patch.async) {
                return;
            }
        }

        super.onVisibilityChanged(changedView, visibility);
        // Becoming visible again restarts the draw loop.
        this.visible = visibility == View.VISIBLE;
        this.scheduleRedraw();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch;
            if ((patch = trampoline.invoke(4, 12755, this, new Object[]{new Integer(visibility)}, Void.TYPE)).skipCheck && !patch.async) {
                return;
            }
        }

        super.onWindowVisibilityChanged(visibility);
        // Hiding the window stops scheduling, and showing it again restarts the loop through
        // scheduleRedraw.
        this.visible = visibility == View.VISIBLE;
        this.scheduleRedraw();
    }

    /**
     * Called from onDraw through updateMovieTime: onStart once on the first frame, and onLoopEnd
     * on each advancing frame after the first full duration.
     */
    public interface PlayStateListener {
        void onStart();

        void onLoopEnd();
    }
}
