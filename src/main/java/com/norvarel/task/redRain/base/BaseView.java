/*
 * Runs a SurfaceView drawing loop on its own thread for subclasses that supply update, onResize
 * and drawFrame. The attribute-set constructor registers the view as its holder's callback. start
 * launches a RenderThread that calls onResize once with the view size, then repeats update
 * followed by a locked, cleared, drawn and posted frame until the volatile stopped flag is set.
 * stop and surfaceDestroyed set that flag, so the loop ends after its current iteration. Each
 * implemented method first offers its call to the static trampoline and returns early when the
 * result has skipCheck set and async clear.
 */
package com.norvarel.task.redRain.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public abstract class BaseView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Hook read at the top of each method here; while it is null every method goes straight to its
     * own body.
     */
    public static MethodTrampoline sMethodTrampoline;

    private SurfaceHolder holder;
    private Canvas canvas;
    /**
     * Written from start and stop on the calling thread and read by the render loop on each
     * iteration; volatile so the loop sees the change without further locking.
     */
    private volatile boolean stopped;

    /**
     * At most one render thread is kept; start joins and replaces any earlier one.
     */
    private RenderThread renderThread = null;

    protected long lastTime;


    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHolder();
    }

    private void initHolder() {
        MethodTrampoline trampoline = BaseView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 12862, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The holder is kept so renderFrame can lock and post canvases from the render thread;
        // registering this view as the callback is what delivers surfaceDestroyed, which ends the
        // loop.
        holder = getHolder();
        holder.addCallback(this);

        setFocusable(true);
        setKeepScreenOn(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        MethodTrampoline trampoline = BaseView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12863, this, new Object[]{holder}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        MethodTrampoline trampoline = BaseView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12864, this,
                    new Object[]{holder, new Integer(format), new Integer(width), new Integer(height)}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        MethodTrampoline trampoline = BaseView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12865, this, new Object[]{holder}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Ends the render loop when the surface goes away; the thread exits after finishing the
        // iteration it is in.
        stop();
    }

    /** 开始刷新下雨的线程 */
    public void start() {
        MethodTrampoline trampoline = BaseView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12866, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // An older thread is ended through the shared stopped flag and waited for, so that it has
        // left its loop before the flag is reset below.
        if (renderThread != null) {
            stopped = true;
            try {
                renderThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status; the old reference is still dropped and a new
                // thread started even if the join was cut short.
                Thread.currentThread().interrupt();
            }
            renderThread = null;
        }

        renderThread = new RenderThread();
        // Cleared before the new thread starts, so its first loop check sees false; a later stop
        // is then picked up on the next iteration.
        stopped = false;
        renderThread.start();
    }

    public void stop() {
        MethodTrampoline trampoline = BaseView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12867, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Does not join, so one more update and frame may run on the render thread after this
        // returns.
        stopped = true;
    }

    public abstract void update();

    public abstract void onResize(int width, int height);

    public abstract void drawFrame(Canvas canvas);

    /**
     * Non-static inner class, so it reaches the view's holder, the stopped flag and the abstract
     * hooks directly.
     */
    private class RenderThread extends Thread {
        public static MethodTrampoline sMethodTrampoline;

        public void run() {
            MethodTrampoline trampoline = RenderThread.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 12868, this, new Object[0], void.class);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            // The size is read on this thread once per start; surfaceChanged passes nothing on to
            // onResize.
            onResize(getWidth(), getHeight());
            while (!stopped) {
                update();
                renderFrame();
            }
        }

        private void renderFrame() {
            MethodTrampoline trampoline = RenderThread.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(2, 12869, this, new Object[0], void.class);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            try {
                // lockCanvas may return null while the surface is not ready; that frame is then
                // skipped, although update has already run for it.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // CLEAR mode wipes the previous frame to transparent pixels, so drawFrame
                    // starts from an empty canvas each time.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    drawFrame(canvas);
                }
            } catch (Exception e) {
            } finally {
                // Posting in finally releases the lock even when drawFrame throws; an exception
                // only ends this frame, and the loop goes on.
                if (canvas != null) holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
