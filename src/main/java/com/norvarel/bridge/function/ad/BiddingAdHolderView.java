/*
 * A FrameLayout that satisfies the IBiddingAdWebView contract without running any JavaScript. It
 * ignores every object registration, handler call and script evaluation, and it offers itself as
 * the container that callers place content into.
 */
package com.norvarel.bridge.function.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BiddingAdHolderView extends FrameLayout implements IBiddingAdWebView {

    public BiddingAdHolderView(@NonNull Context context) {
        super(context);
    }

    public BiddingAdHolderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BiddingAdHolderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addJavascriptObject(Object jsInterface, String namespace) {

    }

    @Override
    public void callHandler(String url, Object[] data) {

    }

    @Override
    public void evaluateJavascript(String js) {

    }

    @Override
    public ViewGroup getWebHolder() {
        return this;
    }
}
