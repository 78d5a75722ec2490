/*
 * Detects the soft keyboard opening and closing on each global layout pass. It compares the
 * window's visible height with a stored screen height and tells registered listeners about each
 * change. A keyboardShown flag makes listeners hear only transitions, not every layout pass. Each
 * method first defers to sMethodTrampoline when one is set. It returns early when the result has
 * skipCheck set and async clear.
 */
package com.norvarel.open.biz.login.ui.util;


import com.norvarel.qukan.patch.PatchSettings;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.util.List;

/**
 * 监听键盘显示、缩回事件
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public static MethodTrampoline sMethodTrampoline;

    private View rootView;

    /**
     * True from a shown dispatch until the next hidden dispatch; it decides which transition the
     * next layout pass can report.
     */
    private boolean keyboardShown;

    /**
     * Last height passed to onKeyboardShown; it is not reset when the keyboard hides.
     */
    private int keyboardHeight;

    /**
     * Baseline height that the visible frame height is subtracted from in onGlobalLayout.
     */
    private int screenHeight;

    private List<SoftKeyboardListener> listeners;

    @Override
    public void onGlobalLayout() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 4480, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // heightDiff is the part of the screen height the visible frame leaves out. For example,
        // screenHeight 1920 with a frame from 0 to 1100 gives 820, which counts as shown.
        int heightDiff = screenHeight - (r.bottom - r.top);
        AppLogger.debug("SoftKeyboardStateHelper", "heightDiff:" + heightDiff);
        // A 300-pixel threshold splits shown from hidden; a diff of exactly 300 matches neither
        // branch, so the current state is kept.
        if (!keyboardShown && heightDiff > 300) {
            keyboardShown = true;
            dispatchKeyboardShown(heightDiff);
        } else if (keyboardShown && heightDiff < 300) {
            keyboardShown = false;
            dispatchKeyboardHidden();
        }
    }

    public interface SoftKeyboardListener {

        void onKeyboardShown(int height);

        void onKeyboardHidden();

    }

    public void removeListener(SoftKeyboardListener listener) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 4485, this, new Object[]{listener}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Removes only the first entry equal to the listener; a listener that was never added
        // leaves the list unchanged.
        listeners.remove(listener);
    }

    private void dispatchKeyboardShown(int height) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(2, 4486, this, new Object[]{new Integer(height)}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // The new height is stored before any listener is notified.
        keyboardHeight = height;
        for (SoftKeyboardListener l : listeners) {
            // Null entries in the list are skipped, not called.
            if (l != null) {
                l.onKeyboardShown(height);
            }
        }
    }

    private void dispatchKeyboardHidden() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(2, 4487, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        for (SoftKeyboardListener l : listeners) {
            if (l != null) {
                l.onKeyboardHidden();
            }
        }
    }
}
