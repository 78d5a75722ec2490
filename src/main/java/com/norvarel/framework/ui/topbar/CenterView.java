/*
 * Supplies the title area of the top bar. The constructor inflates a layout holding one TextView
 * into this view, and the title setters and getTextView all work on that TextView. Every method
 * first checks the static sMethodTrampoline and returns early when the result has skipCheck set
 * and async clear; getTextView then returns the payload.
 */
package com.norvarel.framework.ui.topbar;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norvarel.framework.ui.R;
import com.norvarel.qukan.patch.MethodTrampoline;

public class CenterView extends TopCenterView {
    public static MethodTrampoline sMethodTrampoline;

    private TopCenterView centerLayout;
    private TextView titleText;

    public CenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the TopBaseView constructor has already applied its layout params and stored
        // the context.
        initView(context);
    }

    public void initView(Context context){
        MethodTrampoline sMethodTrampoline = CenterView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(1, 2660, this, new Object[]{context}, void.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return;
            }
        }
        // Because the layout is attached to this view, inflate returns this view itself, so the
        // lookup below searches this view's own children.
        centerLayout = (TopCenterView) inflate(context, R.layout.fu_inc_top_center,this);
        titleText = (TextView)centerLayout.findViewById(R.id.tv_top_center);
    }

    @Override
    public void setTitle(int resId){
        MethodTrampoline sMethodTrampoline = CenterView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(1, 2661, this, new Object[]{resId}, void.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return;
            }
        }
        // Resolves the string here and passes it to the String overload, so the trampoline is
        // checked a second time there.
        setTitle(getResources().getString(resId));
    }

    @Override
    public void setTitle(String title){
        MethodTrampoline sMethodTrampoline = CenterView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(1, 2662, this, new Object[]{title}, void.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return;
            }
        }
        // titleText stays null if initView was skipped by the trampoline, and the text is then
        // dropped without error.
        if (titleText != null){
            titleText.setText(title);
        }
    }

    @Override
    public TextView getTextView(){
        MethodTrampoline sMethodTrampoline = CenterView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(1, 2663, this, new Object[0], TextView.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return (TextView) trampoline.payload;
            }
        }
        return titleText;
    }

}
