/*
 * Keeps a list of DrawItems and plugs it into BaseView's render loop. Each frame, update first
 * calls the subclass's init and then every item's update, and drawFrame paints the items in list
 * order onto the cleared canvas. onResize ignores the new size unless a patch handles it.
 */
package com.norvarel.task.redRain.base;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ShowView<T extends DrawItem> extends BaseView {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * CopyOnWriteArrayList lets another thread add or remove items while the render thread
     * iterates; each loop walks a snapshot, so a change shows up on the following frame.
     */
    protected List<T> items = new CopyOnWriteArrayList<>();

    public ShowView(Context context) {
        super(context);
    }

    public ShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void drawFrame(Canvas canvas) {
        MethodTrampoline trampoline = ShowView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12870, this, new Object[]{canvas}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Items later in the list are painted over earlier ones.
        for (T t : items) {
            t.drawItem(canvas);
        }
    }

    @Override
    public void update() {
        MethodTrampoline trampoline = ShowView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12871, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // init runs on the render thread at the start of every frame, before any item moves.
        init();
        for (T t : items) {
            t.update();
        }
    }
    @Override
    public void onResize(int width, int height) {
        MethodTrampoline trampoline = ShowView.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12872, this,
                    new Object[]{new Integer(width), new Integer(height)}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    public abstract void init();
    public abstract int getCount();
}
