/*
 * Turns an HTTP response body into a String for handlers whose result type is String.
 * dispatchResponse ignores the request and hands the response to the static parseToString, which
 * reads the raw bytes through ByteArrayHandler.readBody and then picks a charset from the body's
 * content type, falling back to UTF-8. Every method first passes its arguments to the static patch
 * hook and returns the patch payload instead when the returned settings allow it. The progress
 * callbacks have no work beyond that hook.
 */
package com.norvarel.framework.http.napi.handler;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequestHandler;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.nio.charset.Charset;

import okhttp3.MediaType;

public abstract class StringResponseHandler implements HttpRequestHandler<String> {
  // Hot-patch hook: when set, a patch may take over the body of each method.
  public static MethodTrampoline sMethodTrampoline;

  public static String parseToString(HttpResponse response) throws Throwable {
    // A patch takes over only when skipCheck is true and async is false; in every other case the
    // normal body runs after the hook call.
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(9, 1840, (Object)null, new Object[]{response}, String.class);
      if (patch.skipCheck && !patch.async) {
        return (String)patch.payload;
      }
    }

    byte[] bytes = ByteArrayHandler.readBody(response);
    // A missing or empty body yields "" rather than null, so callers of this path can append or
    // compare the result without a null check.
    if (bytes == null || bytes.length <= 0) {
      return "";
    } else if (response.body() == null) {
      // No body object to ask for a content type, so the bytes are decoded as UTF-8.
      return new String(bytes, Charset.forName("UTF-8"));
    } else {
      String contentTypeStr = response.body().getContentType();
      if (TextUtils.isEmpty(contentTypeStr)) {
        return new String(bytes, Charset.forName("UTF-8"));
      } else {
        // MediaType.parse returns null for a malformed value. For "text/html; charset=GBK" the
        // charset is GBK and the bytes decode as GBK, while "application/json" has no charset
        // parameter and falls through to UTF-8.
        MediaType parse = MediaType.parse(contentTypeStr);
        if (parse != null && parse.charset() != null) {
          // The String(byte[], String) constructor throws UnsupportedEncodingException for an
          // unknown name, which this method's throws clause lets through to the caller.
          return new String(bytes, parse.charset().name());
        } else {
          return new String(bytes, Charset.forName("UTF-8"));
        }
      }
    }
  }

  @Override
  public String dispatchResponse(@Nullable HttpRequest req, HttpResponse response) throws Throwable {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1841, this, new Object[]{req, response}, String.class);
      if (patch.skipCheck && !patch.async) {
        return (String)patch.payload;
      }
    }

    return parseToString(response);
  }

  /**
   * Not marked as an override, and its only work is the patch hook, so download progress is
   * dropped unless a subclass or patch handles it.
   */
  public void onDownloadProgress(@Nullable HttpRequest request, long progress, long size) {
    if (sMethodTrampoline != null) {
      Object[] objArr = new Object[3];
      objArr[0] = request;
      // The long arguments are boxed so they fit in the Object[] handed to the hook.
      objArr[1] = new Long(progress);
      objArr[2] = new Long(size);
      PatchSettings patch = sMethodTrampoline.invoke(1, 1843, this, objArr, Void.TYPE);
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
      PatchSettings patch = sMethodTrampoline.invoke(1, 1842, this, objArr, Void.TYPE);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
  }
}
