/*
 * Abstract X5 web view that wires itself to a BaseWebViewManager and a BaseBridgeManager during
 * construction, then forwards visibility, detach, navigation and cleanup calls to them. Subclasses
 * supply both managers, both client wrappers and an init hook; every constructor runs
 * initInternal, which builds the managers in a fixed order before the subclass init. Touch
 * handling reads the manager's canScroll flag to swallow drag events, and canGoBack reports no
 * history on a blank page. Each method first asks the shared trampoline and returns early when its
 * settings report skipCheck without async.
 */
package com.norvarel.qu.open.web.x5;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.qu.open.web.bridge.BaseBridgeManager;
import com.norvarel.qu.open.web.bridge.basic.DX5WebView;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * @Description: 基础的 WebView 里面封装了一些基础的操作
 */
public abstract class BaseWebView extends DX5WebView {
    /**
     * URL that canGoBack treats as having no history to return to.
     */
    public static final String ABOUT_BLANK = "about:blank";
    public static MethodTrampoline sMethodTrampoline;

    protected BaseBridgeManager bm;

    /**
     * Assigned only in initInternal, and used by the visibility, touch, navigation and recycle
     * methods.
     */
    protected BaseWebViewManager wm;

    /**
     * Each constructor calls initInternal right after the superclass constructor, so the view is
     * wired before any subclass constructor body runs.
     */
    public BaseWebView(Context context) {
        super(context);
        initInternal(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInternal(context);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInternal(context);
    }

    public abstract BaseWebViewManager getWebManager();

    public abstract BaseBridgeManager getBridgeManager();

    @Override
    public abstract BaseWebViewClientWrapper getWebViewClient();

    @Override
    public abstract BaseWebChromeClientWrapper getWebChromeClient();

    public abstract void init(Context context);

    /**
     * Because this runs from the constructor, a subclass's getWebManager, getBridgeManager and
     * init execute before that subclass's own field initializers and constructor body, so they
     * must not rely on fields set there.
     */
    private void initInternal(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 10488, this,
                    new Object[]{context}, Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // Order matters: the manager is bound to this view first, the bridge manager is attached
        // to the view before it registers its JavaScript objects, and only after both does the
        // subclass init run.
        wm = getWebManager();
        wm.init(this);
        bm = getBridgeManager();
        bm.setX5WebView(this);
        bm.addJavascriptObject();
        init(context);
    }

    public void addJavascriptObject(Object object) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10489, this,
                    new Object[]{object}, Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // Passes a null name through the two-argument overload, which consults the trampoline
        // again.
        addJavascriptObject(object, null);
    }

    @Override
    public boolean canGoBack() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10490, this,
                    new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return ((Boolean) patchSettings.payload).booleanValue();
                }
            }
        }
        String url = getUrl();
        // An empty URL or about:blank reports no back history even if the engine holds entries;
        // for example a view showing about:blank returns false here without asking the superclass.
        if (TextUtils.isEmpty(url) || url.equals(ABOUT_BLANK)) return false;
        return super.canGoBack();
    }

    @Override
    public void addJavascriptObject(Object object, String name) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10491, this,
                    new Object[]{object, name}, Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // API handlers receive this view's HybridContext before registration, so they already hold
        // it when the object is added to the page.
        if (object instanceof AbstractApiHandler) {
            HybridContext hybridContext = getHybridContext();
            ((AbstractApiHandler) object).setHybridContext(hybridContext);
        }
        super.addJavascriptObject(object, name);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 10492, this,
                    new Object[]{new Integer(visibility)}, Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // The superclass handles the change first, then the manager is told the new window
        // visibility.
        super.onWindowVisibilityChanged(visibility);
        wm.onWindowVisibilityChanged(visibility);
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 10493, this,
                    new Object[]{changedView, new Integer(visibility)}, Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        super.onVisibilityChanged(changedView, visibility);
        wm.onVisibilityChanged(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 10494, this,
                    new Object[0], Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        super.onDetachedFromWindow();
        wm.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10495, this,
                    new Object[]{motionEvent}, Boolean.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return ((Boolean) patchSettings.payload).booleanValue();
                }
            }
        }
        //不能滚动时拦截MOVE事件
        if (!wm.canScroll && motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // Returning true from the intercept step claims the drag for this view, so child views
            // do not get the MOVE.
            return true;
        }
        // Any event other than a blocked MOVE, including DOWN and UP, goes to the superclass, so
        // taps keep working while scrolling is disabled.
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10496, this,
                    new Object[]{motionEvent}, Boolean.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return ((Boolean) patchSettings.payload).booleanValue();
                }
            }
        }
        //不能滚动时拦截MOVE事件
        if (!wm.canScroll && motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // Consuming MOVE here without calling the superclass keeps the content from scrolling,
            // while DOWN and UP still fall through below.
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    public String getOriginUrl() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10497, this,
                    new Object[0], String.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (String) patchSettings.payload;
                }
            }
        }
        return wm.getOriginUrl();
    }

    public boolean goBackPage() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10498, this,
                    new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return ((Boolean) patchSettings.payload).booleanValue();
                }
            }
        }
        return wm.goBackPage();
    }

    public void recycle() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10499, this,
                    new Object[0], Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        wm.recycle();
        // Manager cleanup runs first, then the bridge manager's, only when one has been set.
        if (bm != null) bm.recycle();
    }

}
