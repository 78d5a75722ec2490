/*
 * A QX5WebView whose init also calls BridgeHelper.initJSApiResolver after the base initialization;
 * the constructors only pass their arguments through to the base.
 */
package com.norvarel.qu.open;

import android.content.Context;
import android.util.AttributeSet;

import com.norvarel.qu.open.web.qruntime.webview.QX5WebView;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class QAppX5WebView extends QX5WebView {
    public QAppX5WebView(Context context) {
        super(context);
    }

    public QAppX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAppX5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 8666, this, new Object[]{context}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // The base init runs first and the resolver is set up after it; a trampoline that takes
        // over init skips both.
        super.init(context);
        BridgeHelper.initJSApiResolver();
    }

    public static MethodTrampoline sMethodTrampoline;
}
