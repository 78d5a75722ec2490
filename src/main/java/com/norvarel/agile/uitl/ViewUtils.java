package com.norvarel.agile.uitl;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * View helpers: how much of a view shows on screen, and releasing a view tree when its page is
 * destroyed.
 */
public class ViewUtils {

    /**
     * Height in pixels of the part of the view that is visible, 0 when none is.
     */
    public static int getVisibleHeight(View view) {
        if (view == null) {
            return 0;
        }
        Rect rect = new Rect();
        // False when no part of the view is visible, for example when it is scrolled out or
        // clipped.
        if (!view.getLocalVisibleRect(rect)) {
            return 0;
        }
        return rect.height();
    }

    /**
     * Drops the drawables and children of a destroyed view tree.
     */
    public static void release(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are released before removeAllViews, because after that they can no longer
            // be reached from the group.
            for (int i = 0; i < group.getChildCount(); i++) {
                release(group.getChildAt(i));
            }
            // AdapterView throws UnsupportedOperationException from removeAllViews, so its
            // children stay attached.
            if (!(group instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        // Every view loses its background, not only images.
        view.setBackground(null);
    }
}
