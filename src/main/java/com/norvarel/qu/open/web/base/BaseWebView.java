/*
 * Abstract web view on top of DWebView that wires in a web manager and a bridge manager supplied
 * by subclasses, keeps a registry of JavaScript API handlers, and passes visibility, detach, back
 * navigation and recycle on to the manager. Every constructor runs initInternal, which asks the
 * subclass for the manager, then for the bridge, lets the bridge register its JavaScript objects
 * and finally calls the subclass init. Touch handling reads the manager's canScroll flag to block
 * drag moves. Each method first consults the static sMethodTrampoline, when set, and returns
 * early, with its payload where a value is due, if skipCheck is set and async clear.
 */
package com.norvarel.qu.open.web.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.qu.open.web.bridge.BaseBridgeManager;
import com.norvarel.qu.open.web.bridge.basic.DWebView;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseWebView extends DWebView {


    public static MethodTrampoline sMethodTrampoline;
    public static final String ABOUT_BLANK = "about:blank";
    protected BaseWebViewManager wm;
    protected BaseBridgeManager bm;
    /**
     * API handlers keyed by fully qualified class name; getApiInstance must be given that same
     * name.
     */
    private Map<String, AbstractApiHandler> mJsApis = new HashMap<>();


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

    /**
     * Runs from the constructors, so getWebManager, getBridgeManager and init execute before the
     * subclass's field initializers and constructor body; subclass implementations cannot rely on
     * their own instance fields yet. init(context) comes last, so wm and bm are both set when it
     * runs.
     */
    private void initInternal(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 10166, this, new Object[]{context}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        wm = getWebManager();
        wm.init(this);
        bm = getBridgeManager();
        bm.setWebView(this);
        bm.addJavascriptObject();
        init(context);
    }

    public abstract void init(Context context);

    @Override
    public abstract BaseWebViewClientWrapper getWebViewClient();

    @Override
    public abstract BaseWebChromeClientWrapper getWebChromeClient();

    public abstract BaseWebViewManager getWebManager();

    public abstract BaseBridgeManager getBridgeManager();

    public void addJavascriptObject(Object object) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10167, this, new Object[]{object}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // The name passed on is null; the two-argument overload below still records API handlers.
        addJavascriptObject(object, null);
    }

    @Override
    public boolean canGoBack() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10168, this, new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        String url = getUrl();
        // An empty URL or about:blank counts as having no history to return to, whatever the back
        // stack holds; e.g. while about:blank is showing this returns false even if earlier pages
        // exist.
        if (!TextUtils.isEmpty(url) && !url.equals("about:blank"))
            return super.canGoBack();
        return false;
    }

    @Override
    public void addJavascriptObject(Object object, String name) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10169, this, new Object[]{object, name}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (object instanceof AbstractApiHandler) {
            HybridContext hybridContext = getHybridContext();
            ((AbstractApiHandler) object).setHybridContext(hybridContext);
            // Each handler gets its HybridContext before being stored, and the key is its runtime
            // class name, so a second handler of the same class replaces the first in this map.
            mJsApis.put(object.getClass().getName(), (AbstractApiHandler) object);
        }
        // Every object, handler or not, is still registered with DWebView under the given name.
        super.addJavascriptObject(object, name);
    }

    public <T extends AbstractApiHandler> T getApiInstance(String name) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10170, this, new Object[]{name}, AbstractApiHandler.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (T) patchSettings.payload;
            }
        }
        // Returns null when nothing is stored under that name; the unchecked cast means a wrong T
        // fails with ClassCastException where the caller uses the result, not here.
        return (T) mJsApis.get(name);
    }


    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 10171, this, new Object[]{new Integer(visibility)}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onWindowVisibilityChanged(visibility);
        // The manager hears of each change only after the platform has handled it.
        wm.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 10172, this, new Object[]{changedView, new Integer(visibility)}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onVisibilityChanged(changedView, visibility);
        wm.onVisibilityChanged(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 10173, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onDetachedFromWindow();
        // Same order on detach: platform teardown first, then the manager.
        wm.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10174, this, new Object[]{ev}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        // While wm.canScroll is false, ACTION_MOVE events are intercepted and consumed, so drags
        // neither scroll the page nor reach child views; down and up events still pass, so taps
        // keep working.
        if (!(wm.canScroll) && ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10175, this, new Object[]{ev}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        // Same rule as onInterceptTouchEvent, applied to the events this view handles itself.
        if (!(wm.canScroll) && ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public String getOriginUrl() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10176, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        return wm.getOriginUrl();
    }

    public boolean goBackPage() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10177, this, new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        // Back navigation is delegated to wm.goBackPage; canGoBack above is not consulted here.
        return wm.goBackPage();
    }

    public void recycle() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10178, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // The manager is recycled before the bridge.
        wm.recycle();
        if (bm != null) {
            bm.recycle();
        }
    }

}
