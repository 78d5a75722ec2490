/*
 * A Toolbar subclass that inflates its own title bar layout into itself and exposes a custom title
 * TextView and a back Button. All three constructors funnel into the three-argument one, which
 * calls init after super. init inflates the layout and caches the two views. The setters then work
 * on those cached views, so they rely on init having run its own body. Each method first offers
 * itself to the static trampoline, which can end it early.
 */
package com.norvarel.qu.open.ui.toolbar;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvarel.qu.open.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class QToolBar extends Toolbar {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Found once in init from R.id.btn_back; it stays null if the layout has no view with that id.
     */
    private Button mBtnBack;
    private TextView mTvTitle;

    public QToolBar(Context context) {
        this(context, (AttributeSet)null);
    }

    public QToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 9919, this, new Object[]{context}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Using this toolbar as the root attaches the layout's views directly to it, which is why
        // the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.q_layout_titlebar, this);
        this.mBtnBack = (Button)this.findViewById(R.id.btn_back);
        this.mTvTitle = (TextView)this.findViewById(R.id.tv_title);
    }

    public void setMainTitle(String title) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9920, this, new Object[]{title}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Clearing the Toolbar's built-in title keeps it from showing next to the custom TextView.
        this.setTitle("");
        this.mTvTitle.setVisibility(View.VISIBLE);
        this.mTvTitle.setText(title);
    }

    public void setMainTitleColor(int titleColor) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9921, this, new Object[]{titleColor}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Only the custom title view changes; the Toolbar's own title color is untouched.
        this.mTvTitle.setTextColor(titleColor);
    }

    public void setBackActionClickListener(View.OnClickListener listener) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9922, this, new Object[]{listener}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Passing null clears the back button's click handler.
        this.mBtnBack.setOnClickListener(listener);
    }
}
