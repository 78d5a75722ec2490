package com.norvarel.open.qbase.videoplayer.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class UriUtils {
  /**
   * hot patch hook, may take over the methods of this class when set
   */
  public static MethodTrampoline sMethodTrampoline;

  private static final String SCHEME = "common";
  private static final String HOST_REMOTE = "remote";
  private static final String HOST_LOCAL = "local";
  private static final String PATH = "path";

  public static Uri buildRemoteUri(String path) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patch = trampoline.invoke(9, 6962, null, new Object[]{path}, Uri.class);
      if (patch.skipCheck && !patch.async) {
        return (Uri) patch.payload;
      }
    }
    return Uri.parse(SCHEME + "://" + HOST_REMOTE + "?" + PATH + "=" + Uri.encode(path));
  }

  public static String getPathFromUri(Uri uri) {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patch = trampoline.invoke(9, 6965, null, new Object[]{uri}, String.class);
      if (patch.skipCheck && !patch.async) {
        return (String) patch.payload;
      }
    }
    if (uri == null) {
      return "";
    }
    // Starting from "" makes every branch that matches nothing fall through to an empty result.
    String path = "";
    if (TextUtils.equals(uri.getScheme(), SCHEME)) {
      String host = uri.getHost();
      if (TextUtils.equals(HOST_REMOTE, host)) {
        path = uri.getQueryParameter(PATH);
        // getQueryParameter gives null when the parameter is absent, and this turns that into "".
        if (TextUtils.isEmpty(path)) {
          return "";
        }
      } else if (TextUtils.equals(HOST_LOCAL, host)) {
        path = uri.getQueryParameter(PATH);
        if (TextUtils.isEmpty(path)) {
          return "";
        }
      }
    }
    return path;
  }

  /**
   * The uri as text for log lines, "null" for none.
   */
  public static String toLogString(Uri uri) {
    // Unlike the other methods, this one is not routed through the hook.
    return uri == null ? "null" : uri.toString();
  }
}
