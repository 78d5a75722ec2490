/*
 * Puts a MultiScrollNumberView over a background view inflated from scroll_group_layout and keeps
 * the background as wide as the number. initViews inflates the layout, keeps both views and styles
 * the background on API levels above KITKAT. setNumber and setText pass the value to the number
 * view and then call syncBackgroundWidth. That method copies the number view's width onto the
 * background once the next layout pass has measured it. Each method first asks its class's static
 * trampoline and may return early.
 */
package com.norvarel.qukan.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.R;
import com.norvarel.qukan.ui.view.baseView.QkRelativeLayout;

public class MultiScrollNumberLayout extends RelativeLayout {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Stays null if the layout has no multi_scroll_number view or initViews returns early;
     * setNumber and setText then do nothing.
     */
    private MultiScrollNumberView numberView;
    private QkRelativeLayout background;

    public MultiScrollNumberLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiScrollNumberLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        MethodTrampoline sMethodTrampoline = MultiScrollNumberLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 12389, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        LayoutInflater.from(getContext()).inflate(R.layout.scroll_group_layout, this);
        this.numberView = (MultiScrollNumberView) findViewById(R.id.multi_scroll_number);
        this.background = (QkRelativeLayout) findViewById(R.id.rl_bg);

        // Skipped on KITKAT and below, where the background keeps the look given by the inflated
        // layout.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            this.background.getHelper().setColors(Color.parseColor("#FFFFE60F"),
                    Color.parseColor("#FFFFE60F"))
                    .setRadii(0, 0, 0, 0)
                    .setOrientation(1)
                    .refresh();
        }
    }

    public void setNumber(String text) {
        MethodTrampoline sMethodTrampoline = MultiScrollNumberLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 12390, this, new Object[]{text}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        if (this.numberView != null) {
            this.numberView.setNumber(text);
            // The number view's new width is known only after layout, so the width is copied later
            // by a listener rather than read here.
            syncBackgroundWidth();
        }
    }

    public void setText(String text) {
        MethodTrampoline sMethodTrampoline = MultiScrollNumberLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 12391, this, new Object[]{text}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        if (this.numberView != null) {
            this.numberView.setText(text);
            syncBackgroundWidth();
        }
    }

    private void syncBackgroundWidth() {
        // Named apart from the listener's own sMethodTrampoline, which is a separate static field
        // of the anonymous class.
        MethodTrampoline outerTrampoline = sMethodTrampoline;
        if (outerTrampoline != null) {
            PatchSettings settings = outerTrampoline.invoke(2, 12392, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        // The listener changes this same params object and sets it again; setLayoutParams makes
        // the background lay out again at the new width.
        final ViewGroup.LayoutParams params = this.background.getLayoutParams();

        // Every call adds a new listener, so several quick setNumber calls each queue one width
        // copy.
        this.numberView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onGlobalLayout() {
                MethodTrampoline listenerTrampoline = sMethodTrampoline;
                if (listenerTrampoline != null) {
                    PatchSettings settings = listenerTrampoline.invoke(1, 12393, this, new Object[0], void.class);
                    if (settings.skipCheck && !settings.async) {
                        return;
                    }
                }

                // Removed first, so each listener runs once rather than on every later layout.
                MultiScrollNumberLayout.this.numberView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The number view's width in pixels after the layout pass that fired this
                // listener.
                params.width = numberView.getWidth();
                background.setLayoutParams(params);
            }
        });
    }
}
