/*
 * Gives center slots of the top bar a title and subtitle API built on two hooks, getTextView and
 * getSubTextView. Both return null here, so a subclass must override them. The int setters resolve
 * a string resource and call the String setters, which write straight into the TextView the hook
 * returns. Each method first checks the static sMethodTrampoline and returns early when the result
 * has skipCheck set and async clear; the getters then return the payload.
 */
package com.norvarel.framework.ui.topbar;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norvarel.qukan.patch.MethodTrampoline;

public abstract class TopCenterView extends TopBaseView{
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Only this two-argument constructor exists, so subclasses must call it.
     */
    public TopCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setTitle(int resId){
        MethodTrampoline sMethodTrampoline = TopCenterView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(1, 2697, this, new Object[]{resId}, void.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return;
            }
        }
        setTitle(getResources().getString(resId));
    }

    public void setTitle(String title){
        MethodTrampoline sMethodTrampoline = TopCenterView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(1, 2698, this, new Object[]{title}, void.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return;
            }
        }
        // There is no null check here: a subclass that leaves getTextView returning null makes
        // this throw NullPointerException.
        getTextView().setText(title);
    }

    public void setSubTitle(int resId){
        MethodTrampoline sMethodTrampoline = TopCenterView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(1, 2699, this, new Object[]{resId}, void.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return;
            }
        }
        // Resolves the resource, then uses the String overload.
        setSubTitle(getResources().getString(resId));
    }

    public void setSubTitle(String title){
        MethodTrampoline sMethodTrampoline = TopCenterView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(1, 2700, this, new Object[]{title}, void.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return;
            }
        }
        // Same rule as setTitle: getSubTextView must be overridden to return a TextView, or this
        // throws NullPointerException.
        getSubTextView().setText(title);
    }

    public TextView getTextView(){
        MethodTrampoline sMethodTrampoline = TopCenterView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(1, 2701, this, new Object[0], TextView.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return (TextView) trampoline.payload;
            }
        }
        // Default with no title view; CenterView overrides this to return its inflated TextView.
        return null;
    }

    public TextView getSubTextView(){
        MethodTrampoline sMethodTrampoline = TopCenterView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(1, 2702, this, new Object[0], TextView.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return (TextView) trampoline.payload;
            }
        }
        return null;
    }

}
