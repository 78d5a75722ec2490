/*
 * Base for HTTP result callbacks: subclasses must implement onError and onSuccess, while
 * getParams, onStatus and onResult supply defaults that callers may override. Each of those three
 * first consults the static sMethodTrampoline. When the settings it returns have skipCheck set and
 * async clear, the method returns that payload or returns early.
 */
package com.norvarel.framework.http.basic;

import com.norvarel.framework.http.context.ContextHolder;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.JFError;
import com.norvarel.framework.http.model.ResponseHolder;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseHttpCallback<T> {

  private ContextHolder requestContext;

  public BaseHttpCallback() {
    // The holder is fetched once per callback, at construction.
    requestContext = ContextHolder.getInstance();
  }

  public abstract void onError(JFError error);

  public abstract void onSuccess(ResponseHolder holder);


  /**
   * Without an override this yields a new, empty HashMap on every call, so callers may add to it.
   */
  public Map<String, Object> getParams() {
    if (sMethodTrampoline != null) {
      PatchSettings __settings = sMethodTrampoline
          .invoke(1, 1621, this, new Object[0], Map.class);
      if (__settings.skipCheck && !__settings.async) {
        return (Map) __settings.payload;
      }
    }
    return new HashMap<String, Object>();
  }

  public void onStatus(APIStatus status) {
    if (sMethodTrampoline != null) {
      PatchSettings __settings = sMethodTrampoline
          .invoke(1, 1624, this, new Object[]{status}, Void.TYPE);
      if (__settings.skipCheck && !__settings.async) {
        return;
      }
    }
  }

  public void onResult(Object result) {
    if (sMethodTrampoline != null) {
      PatchSettings __settings = sMethodTrampoline
          .invoke(1, 1623, this, new Object[]{result}, Void.TYPE);
      if (__settings.skipCheck && !__settings.async) {
        return;
      }
    }
  }

  public static MethodTrampoline sMethodTrampoline;
}
