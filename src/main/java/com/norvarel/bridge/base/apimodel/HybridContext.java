/*
 * Wraps the web view a bridge call comes from and derives the Android Context and Activity from
 * it. getActivity calls getContext, which reads mWebView. With no web view set, both return null.
 * Each method first consults the static sMethodTrampoline hook and returns its payload when
 * skipCheck is set and async is clear.
 */
package com.norvarel.bridge.base.apimodel;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class HybridContext {
    // Hot-patch hook: when set and it handles a call, its result replaces the method body.
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Public, so code can assign it directly. A direct write bypasses the hook that setWebView
     * consults.
     */
    public View mWebView;


    public Activity getActivity() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 400, this, new Object[0], Activity.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Activity) patchResult.payload;
            }
        }
        // Goes through getContext rather than reading mWebView, so a hooked getContext also
        // changes what this returns.
        Context ctx = getContext();
        // A context that is not an Activity gives null rather than a failed cast.
        if (ctx != null && ctx instanceof Activity) {
            return (Activity) ctx;
        }

        return null;
    }

    public Context getContext() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 401, this, new Object[0], Context.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Context) patchResult.payload;
            }
        }
        if (mWebView != null) {
            return mWebView.getContext();
        }

        return null;
    }

    public View getWebView() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 402, this, new Object[0], View.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (View) patchResult.payload;
            }
        }
        return mWebView;
    }

    public void setWebView(View webView) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 403, this, new Object[]{webView}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        mWebView = webView;
    }
}
