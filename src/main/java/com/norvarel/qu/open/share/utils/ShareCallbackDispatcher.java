/*
 * Routes share outcomes back to callers: register stores a callback under a share id in a
 * process-wide map, and each publish method looks it up, runs its result, error or cancel call on
 * the main thread, and removes the entry. A callback must be registered before its id is
 * published, or the outcome is dropped without notice. Once an id is published, later publishes
 * for it find nothing and do nothing.
 */
package com.norvarel.qu.open.share.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.norvarel.qu.open.share.QShareCallback;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ShareCallbackDispatcher {
  /**
   * ConcurrentHashMap rejects null keys and values, so registering, or publishing, with a null id
   * or callback throws NullPointerException.
   */
  static Map<String, QShareCallback> sharingCallbacks = new ConcurrentHashMap<>();
  WeakReference<Activity> activityWeakReference;

  public static void register(String shareId, QShareCallback callback) {
    sharingCallbacks.put(shareId, callback);
  }

  public static void publishResult(final String shareId, final int shareType, final int resultCode,
      final JSONObject result) {
    final QShareCallback resultCallback = sharingCallbacks.get(shareId);
    if (resultCallback != null) {
      uiThreadRun(resultCallbackAction(shareType, resultCode, result, resultCallback));
      // The entry is removed whether the callback ran inline or was only posted. Removing it is
      // what makes later publishes for this id do nothing.
      sharingCallbacks.remove(shareId);
    }
  }

  private static Runnable resultCallbackAction(final int shareType, final int resultCode,
      final JSONObject result, final QShareCallback resultCallback) {
    return new Runnable() {
      @Override
      public void run() {
        resultCallback.shareResult(shareType, resultCode, result);
      }
    };
  }

  public static void publishError(String shareId, final int shareType, final Exception cause) {
    final QShareCallback resultCallback = sharingCallbacks.get(shareId);
    if (resultCallback != null) {
      uiThreadRun(errorCallbackAction(shareType, cause, resultCallback));
      sharingCallbacks.remove(shareId);
    }
  }

  private static Runnable errorCallbackAction(final int shareType, final Exception cause,
      final QShareCallback resultCallback) {
    return new Runnable() {

      @Override
      public void run() {
        resultCallback.shareError(shareType, cause);
      }
    };
  }

  public static void publishCancel(String shareId, final int shareType) {
    final QShareCallback resultCallback = sharingCallbacks.get(shareId);
    if (resultCallback != null) {
      uiThreadRun(cancelCallbackAction(shareType, resultCallback));
      sharingCallbacks.remove(shareId);
    }
  }

  private static Runnable cancelCallbackAction(final int shareType,
      final QShareCallback resultCallback) {
    return new Runnable() {

      @Override
      public void run() {
        // a cancel is reported as a result with code 2
        resultCallback.shareResult(shareType, 2, new JSONObject());
      }
    };
  }

  private static void uiThreadRun(final Runnable runnable) {
    // On the main thread the callback runs synchronously, before the map entry is removed. From
    // any other thread it is posted and runs later.
    if (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId()) {
      runnable.run();
    } else {
      new Handler(Looper.getMainLooper()).post(runnable);
    }
  }
}
