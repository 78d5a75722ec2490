/*
 * Base for the top-bar pieces. Both constructors call init, which gives the view wrap-content
 * width and match-parent height and keeps the context. finishActivity later uses that context to
 * close the screen. Each method first checks the static sMethodTrampoline and returns early when
 * the result has skipCheck set and async clear.
 */
package com.norvarel.framework.ui.topbar;


import com.norvarel.qukan.patch.PatchSettings;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.norvarel.qukan.patch.MethodTrampoline;

public abstract class TopBaseView extends LinearLayout{
    public static MethodTrampoline sMethodTrampoline;

    private Context context;

    public TopBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before any subclass constructor body, so subclass initView calls see these layout
        // params already applied.
        init(context);
    }

    public TopBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context){
        MethodTrampoline sMethodTrampoline = TopBaseView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(1, 2695, this, new Object[]{context}, void.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return;
            }
        }
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        this.context = context;
    }

    protected void finishActivity(){
        MethodTrampoline sMethodTrampoline = TopBaseView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(4, 2696, this, new Object[0], void.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return;
            }
        }
        // The cast throws ClassCastException when the view was created with a non-Activity
        // context; a null context skips finish.
        Activity activity = (Activity) context;
        if (activity!=null){
            activity.finish();
        }
    }
}
