/*
 * Offers four view-building entry points, each of which hands its arguments to the shared
 * sMethodTrampoline hook. Each returns the hook's View when skipCheck is set and async clear. With
 * no hook, or when the hook does not take over, every method returns null, so callers get no View.
 */
package com.norvarel.qukan.mvp;


import com.norvarel.qukan.patch.PatchSettings;
import android.app.Activity;
import android.view.View;

import com.norvarel.qukan.mvp.imp.BasePresenter;
import com.norvarel.qukan.patch.MethodTrampoline;

public class ViewProvider {

  public static MethodTrampoline sMethodTrampoline;

  public ViewProvider(Activity activity) {
  }

  public View createView() {

    MethodTrampoline sMethodTrampoline = ViewProvider.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings patchResult = sMethodTrampoline.invoke(1, 11185, this, new Object[0], View.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (View) patchResult.payload;
      }
    }

    return null;
  }

  /**
   * parent is typed as Object, so any container type is accepted and passed on to the hook
   * unchanged.
   */
  public View createViewFor(Object parent) {

    MethodTrampoline sMethodTrampoline = ViewProvider.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings patchResult = sMethodTrampoline.invoke(1, 11186, this, new Object[]{parent}, View.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (View) patchResult.payload;
      }
    }

    return null;
  }

  public View createViewWithPresenter(Object parent, BasePresenter presenter) {

    MethodTrampoline sMethodTrampoline = ViewProvider.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings patchResult = sMethodTrampoline.invoke(1, 11187, this,
              new Object[]{parent, presenter}, View.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (View) patchResult.payload;
      }
    }

    return null;
  }

  /**
   * Takes the same arguments as createViewWithPresenter but reaches the hook under its own id, so
   * the hook can handle binding separately from creation.
   */
  public View bindView(Object parent, BasePresenter basePresenter) {

    MethodTrampoline sMethodTrampoline = ViewProvider.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings patchResult = sMethodTrampoline.invoke(1, 11188, this,
              new Object[]{parent, basePresenter}, View.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (View) patchResult.payload;
      }
    }

    return null;
  }
}
