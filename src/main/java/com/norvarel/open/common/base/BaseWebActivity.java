/*
 * Hosts a web page in a QWebViewActivity, turning on hardware layers and DOM storage at creation
 * and copying the current URL into the static url field on each resume. It keeps two things that
 * onDestroy tears down: a CompositeDisposable that addDispose creates on first use and unDispose
 * clears, and a list of dialogs from addDialog, which are dismissed. The back key goes to the
 * listener set through setInterceptBack, or to back() when none is set. Links that
 * UrlOpener.isTaobaoUrl accepts leave the web view for an ACTION_VIEW intent and close this
 * activity.
 */
package com.norvarel.open.common.base;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.norvarel.framework.annotation.Route;
import com.norvarel.open.common.dialog.BaseDialog;
import com.norvarel.open.common.utils.UrlOpener;
import com.norvarel.open.common.web.InterceptableWebView;
import com.norvarel.qu.open.QAppWebView;
import com.norvarel.qu.open.QWebViewActivity;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.List;

@Route("qt_friend_ship://uniform/activity/activity_web")
public class BaseWebActivity extends QWebViewActivity implements InterceptableWebView {
    public static MethodTrampoline sMethodTrampoline;


    /**
     * Static, so it holds the URL of whichever instance resumed last, shared by all instances of
     * this class.
     */
    public static String url = "";
    /**
     * Null until onCreate creates it, and addDialog drops dialogs while it is null.
     */
    private List<Dialog> dialogs;

    private BackInterceptListener interceptBack;
    /**
     * Null until the first addDispose.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 4808, this, new Object[]{savedInstanceState}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onCreate(savedInstanceState);
        QAppWebView webView = getWebView();
        if (webView != null) {
            // Hardware layers are set only on API 21 and above; DOM storage is enabled on any
            // version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
        if (webView != null) {
            webView.getSettings().setDomStorageEnabled(true);
        }

        // The list is created only after super.onCreate returns, so an addDialog call made during
        // super.onCreate finds it null and drops the dialog.
        dialogs = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 4813, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onResume();
        // The URL is read on every resume, so the static field follows the page shown now, not the
        // first URL loaded.
        url = getUrl();
        Log.e("urlurl", "url=" + url);
    }

    public void addDispose(io.reactivex.disposables.Disposable disposable) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4814, this, new Object[]{disposable}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        // unDispose uses clear, which disposes the held items but leaves the container usable, so
        // addDispose still works afterwards.
        disposables.add(disposable);
    }

    public void unDispose() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4815, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (disposables != null) {
            disposables.clear();
        }
    }


    public void addDialog(Dialog dialog) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4809, this, new Object[]{dialog}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Null dialogs are skipped, so the list holds only real dialogs.
        if (dialogs != null && dialog != null) {
            dialogs.add(dialog);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4810, this, new Object[]{Integer.valueOf(keyCode), event}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        // The back key is always consumed here. The listener decides what happens when one is set,
        // otherwise back() runs, and either way returning true keeps super from handling it. Other
        // keys go to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (interceptBack != null) {
                interceptBack.onInterceptBack();
            } else {
                back();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(View view, String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4816, this, new Object[]{view, url}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        // The parameter shadows the static url field, so this changes only the local value. Both
        // the check and super see the rewritten URL, not the one the page asked for.
        url = UrlOpener.appendNormalMode(url);
        //如果是淘宝链接
        if (UrlOpener.isTaobaoUrl(url)) {
            // finish runs only if startActivity succeeds. When no app can take the intent, the
            // exception is printed and the activity stays open, but true is still returned, so the
            // web view does not load the link.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    protected void onDestroy() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 4817, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // After super.onDestroy, subscriptions are disposed and each non-null dialog added through
        // addDialog is dismissed, with BaseDialog instances called through that type.
        super.onDestroy();
        unDispose();
        if (dialogs != null && dialogs.size() > 0) {
            for (Dialog dialog : dialogs) {
                if (dialog != null) {
                    if (dialog instanceof BaseDialog) {
                        ((BaseDialog) dialog).dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            }
        }
    }


    @Override
    public void setStatusColor(String colorId) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4811, this, new Object[]{colorId}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

    }

    @Override
    public void setInterceptBack(BackInterceptListener interceptBackListener) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4812, this, new Object[]{interceptBackListener}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Replaces any earlier listener. Passing null restores the default back() handling in
        // onKeyDown.
        this.interceptBack = interceptBackListener;
    }
}
