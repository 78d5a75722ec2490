/*
 * Builds the back button of the top bar. initView inflates the left layout into this view. It
 * wires the back container's click to the listener given through setOnClickListener, or, if none
 * was given, to finishing the hosting Activity. The overridden setOnClickListener only stores the
 * listener in a field, so it is never registered on this view and is read at tap time. Every
 * method first checks the static sMethodTrampoline and returns early when the result has skipCheck
 * set and async clear.
 */
package com.norvarel.framework.ui.topbar;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvarel.framework.ui.R;
import com.norvarel.qukan.patch.MethodTrampoline;

public class LeftView extends TopBaseView{
    public static MethodTrampoline sMethodTrampoline;

    private View rootView;
    private RelativeLayout backContainer;
    private ImageView backIcon;
    private View.OnClickListener clickListener;

    public LeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context){
        MethodTrampoline sMethodTrampoline = LeftView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(1, 2669, this, new Object[]{context}, void.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return;
            }
        }

        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.fu_inc_top_left, this);
        // The lookups assume the inflated layout contains both ids; otherwise the
        // setOnClickListener call below fails on null.
        backContainer = (RelativeLayout)rootView.findViewById(R.id.rl_top_back);
        backIcon = (ImageView)rootView.findViewById(R.id.iv_web_top_back);
        backContainer.setOnClickListener(new OnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onClick(View v) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings trampoline = methodTrampoline.invoke(1, 2671, this, new Object[]{v}, void.class);
                    if (trampoline.skipCheck && !trampoline.async) {
                        return;
                    }
                }
                if(clickListener!=null){
                    // The stored listener receives rootView, which is this LeftView, not the
                    // tapped container.
                    clickListener.onClick(rootView);
                }else{
                    // With no listener set, a tap ends the screen through TopBaseView, which needs
                    // an Activity context.
                    finishActivity();
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        MethodTrampoline sMethodTrampoline = LeftView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(1, 2670, this, new Object[]{l}, void.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return;
            }
        }
        clickListener = l;
    }
}
