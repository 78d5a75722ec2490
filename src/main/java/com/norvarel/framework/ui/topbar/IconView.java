/*
 * Shows a single tappable icon in the top bar and forwards taps to a ValueCallback. Construction
 * inflates the icon layout into this view. setIconId later finds the ImageView, sets its image and
 * attaches a click listener. setCallback can be called before or after that, because the listener
 * reads the callback field only when a tap arrives. Every method, including the listener's
 * onClick, first checks its class's static sMethodTrampoline and returns early when the result has
 * skipCheck set and async clear.
 */
package com.norvarel.framework.ui.topbar;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.norvarel.framework.ui.R;
import com.norvarel.framework.ui.common.ValueCallback;
import com.norvarel.qukan.patch.MethodTrampoline;

public class IconView extends TopBaseView{
    public static MethodTrampoline sMethodTrampoline;

    private View rootView;
    private ImageView iconView;
    private int iconId;
    private ValueCallback callback;

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context){
        MethodTrampoline sMethodTrampoline = IconView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(1, 2664, this, new Object[]{context}, void.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return;
            }
        }
        // inflate with this as root attaches the layout and returns this view, so rootView is the
        // IconView itself.
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.fu_inc_top_icon, this);
    }

    public void setCallback(ValueCallback callback){
        MethodTrampoline sMethodTrampoline = IconView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(1, 2666, this, new Object[]{callback}, void.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return;
            }
        }
        this.callback = callback;
    }

    public void setIconId(int id){
        MethodTrampoline sMethodTrampoline = IconView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(1, 2667, this, new Object[]{id}, void.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return;
            }
        }
        // An id of 0 is not a valid Android resource, so the call leaves the image, the stored id
        // and the listener as they were.
        if (id == 0){
            return;
        }
        iconId = id;
        iconView = (ImageView)rootView.findViewById(R.id.iv_web_top_icon);
        iconView.setImageResource(id);
        // Each call installs a fresh listener, replacing the one from any earlier call.
        iconView.setOnClickListener(new OnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onClick(View v) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings trampoline = methodTrampoline.invoke(1, 2668, this, new Object[]{v}, void.class);
                    if (trampoline.skipCheck && !trampoline.async) {
                        return;
                    }
                }
                // The callback gets null as its value; with no callback set, a tap does nothing.
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }
}
