/*
 * Keeps a ShowModel and a BooleanCallback, and tells the callback whether its window has become
 * visible, but only while this view itself is VISIBLE. The setters and the getter only store and
 * return fields, and every method first offers the call to a patch trampoline.
 */
package com.norvarel.person.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.norvarel.person.callback.BooleanCallback;
import com.norvarel.person.model.ShowModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.view.baseView.QkRelativeLayout;

public class ShowRelativeLayout extends QkRelativeLayout {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * May be null, and then window visibility changes are not reported.
     */
    private BooleanCallback showListener;
    /**
     * Stored for callers only; nothing in this class reads it except the getter.
     */
    private ShowModel showModel;

    public ShowRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShowListener(BooleanCallback showListener) {
        // Hot-patch hook: an installed patch may replace this method
        MethodTrampoline sMethodTrampoline = ShowRelativeLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 7651, this, new Object[]{showListener}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        this.showListener = showListener;
    }

    public void setShowModel(ShowModel showModel) {
        // Hot-patch hook: an installed patch may replace this method
        MethodTrampoline sMethodTrampoline = ShowRelativeLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 7652, this, new Object[]{showModel}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        this.showModel = showModel;
    }

    public ShowModel getShowModel() {
        // Hot-patch hook: an installed patch may replace this method
        MethodTrampoline sMethodTrampoline = ShowRelativeLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 7653, this, new Object[0], ShowModel.class);
            if (patchResult.skipCheck && !patchResult.async) {
                // A handled patch call returns the patch's payload in place of the stored model.
                return (ShowModel) patchResult.payload;
            }
        }
        return showModel;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Hot-patch hook: an installed patch may replace this method
        MethodTrampoline sMethodTrampoline = ShowRelativeLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(4, 7654, this, new Object[]{new Integer(visibility)}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        // The view's own visibility gates the report, so a hidden or gone view reports nothing.
        // The callback gets true only for a VISIBLE window, and both INVISIBLE and GONE give
        // false; for example, the window going to INVISIBLE while the view is VISIBLE calls
        // onChanged(false).
        if (showListener != null && getVisibility() == View.VISIBLE) {
            showListener.onChanged(visibility == View.VISIBLE);
        }


        // The superclass runs after the callback, and it is skipped entirely when a patch takes
        // the call.
        super.onWindowVisibilityChanged(visibility);
    }
}
