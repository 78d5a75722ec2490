/*
 * Connects IntimacyDialog's annotated fields and click handler to the views of its inflated
 * layout. The constructor finds each required view in source by id and assigns it into the dialog.
 * It then registers a debouncing click listener on the close image that forwards to onViewClicked.
 * unbind reverses this by clearing the fields and the listener, and it may run only once, throwing
 * on a second call.
 */
package com.norvarel.notification.intimacy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.notification.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.norvarel.qukan.ui.view.CircleImageView;
import com.norvarel.qukan.ui.view.baseView.QkTextView;

public class IntimacyDialog_ViewBinding implements Unbinder {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Non-null from construction until unbind, which uses null to detect a repeated call.
     */
    private IntimacyDialog target;

    /**
     * Kept so unbind can detach the click listener from the close image.
     */
    private View closeView;

    @UiThread
    public IntimacyDialog_ViewBinding(IntimacyDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type. The
        // description string names the field in that error.
        target.imgHeadBg = Utils.findRequiredViewAsType(source, R.id.img_head_bg, "field 'imgHeadBg'", NetworkImageView.class);
        target.imgLove = Utils.findRequiredViewAsType(source, R.id.img_love, "field 'imgLove'", NetworkImageView.class);
        target.imgFriendHead = Utils.findRequiredViewAsType(source, R.id.img_friend_head, "field 'imgFriendHead'", CircleImageView.class);
        target.imgOneselfHead = Utils.findRequiredViewAsType(source, R.id.img_oneself_head, "field 'imgOneselfHead'", CircleImageView.class);
        target.tvIntimacy = Utils.findRequiredViewAsType(source, R.id.tv_intimacy, "field 'tvIntimacy'", QkTextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.img_close, "method 'onViewClicked'");
        closeView = view;
        // DebouncingOnClickListener drops clicks that arrive before it re-enables itself, so a
        // quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            // The anonymous listener has its own trampoline, separate from the outer class's.
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View p0) {
                // hot patch hook: an installed patch may replace this method
                MethodTrampoline clickTrampoline = sMethodTrampoline;
                if (clickTrampoline != null) {
                    PatchSettings patch = clickTrampoline.invoke(1, 3110, this, new Object[]{p0}, void.class);
                    if (patch.skipCheck && !patch.async) {
                        return;
                    }
                }
                // target here is the captured constructor parameter, not the field that unbind
                // sets to null.
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // hot patch hook: an installed patch may replace this method
        MethodTrampoline sMethodTrampoline = IntimacyDialog_ViewBinding.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 3109, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        IntimacyDialog target = this.target;
        // A repeated unbind throws rather than quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before the view fields so the guard above catches any later call.
        this.target = null;

        target.imgHeadBg = null;
        target.imgLove = null;
        target.imgFriendHead = null;
        target.imgOneselfHead = null;
        target.tvIntimacy = null;

        // Removing the listener releases the anonymous class, which holds the dialog through the
        // captured target.
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
