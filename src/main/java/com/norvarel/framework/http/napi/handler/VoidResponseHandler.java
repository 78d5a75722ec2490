/*
 * Handles requests whose response body is not needed. dispatchResponse routes to consumeResponse,
 * which closes the response and yields null. onSuccess casts its data to Void and forwards it to
 * handleSuccess. The success, cancel, failure and upload-progress callbacks do nothing beyond the
 * patch hook, so subclasses override only the ones they need. The class implements the raw
 * HttpRequestHandler type, which is why the bridging methods take and return Object.
 */
package com.norvarel.framework.http.napi.handler;

import android.support.annotation.Nullable;

import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequestHandler;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.util.HttpUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class VoidResponseHandler implements HttpRequestHandler {
  // Hot-patch hook: when set, a patch may take over the body of each method.
  public static MethodTrampoline sMethodTrampoline;

  @Override
  public Object dispatchResponse(@Nullable HttpRequest req, HttpResponse resp) throws Throwable {
    // Bridges the raw interface method to the Void-typed one, so a subclass changes response
    // handling by overriding consumeResponse.
    return consumeResponse(req, resp);
  }

  public Void consumeResponse(@Nullable HttpRequest req, HttpResponse resp) throws Throwable {
    if (sMethodTrampoline != null) {
      Object[] objArr = new Object[2];
      objArr[0] = req;
      objArr[1] = resp;
      PatchSettings patch = sMethodTrampoline.invoke(1, 1834, this, objArr, Void.class);
      // When a patch takes over, the response is not closed here; closing becomes the patch's job.
      if (patch.skipCheck && !patch.async) {
        return null;
      }
    }
    // The body is never read, only closed. A subclass that overrides consumeResponse without
    // calling this version must close the response itself.
    HttpUtils.closeQuietly(resp);
    return null;
  }

  @Override
  public void onSuccess(@Nullable HttpRequest request, int statusCode, Object data) {
    // The cast succeeds only for null, since no Void instance can normally exist. That matches
    // dispatchResponse, which returns null.
    handleSuccess(request, statusCode, (Void) data);
  }

  public void handleSuccess(@Nullable HttpRequest request, int statusCode, Void data) {
    if (sMethodTrampoline != null) {
      Object[] objArr = new Object[3];
      objArr[0] = request;
      objArr[1] = new Integer(statusCode);
      objArr[2] = data;
      PatchSettings patch = sMethodTrampoline.invoke(1, 1835, this, objArr, Void.TYPE);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
  }

  @Override
  public void onCancel(@Nullable HttpRequest request) {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1837, this, new Object[]{request}, Void.TYPE);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
  }

  @Override
  public void onFailed(@Nullable HttpRequest request, String msg, Throwable e) {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1836, this, new Object[]{request, msg, e}, Void.TYPE);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
  }

  @Override
  public void onUploadProgress(@Nullable HttpRequest req, long uploaded, long totalSize) {
    if (sMethodTrampoline != null) {
      Object[] objArr = new Object[3];
      objArr[0] = req;
      objArr[1] = new Long(uploaded);
      objArr[2] = new Long(totalSize);
      PatchSettings patch = sMethodTrampoline.invoke(1, 1838, this, objArr, Void.TYPE);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
  }
}
