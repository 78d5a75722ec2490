/*
 * Process-wide singleton that launches H5 games and pages in a runtime activity. init must be
 * called first, or openGame and openUrl throw IllegalArgumentException. openGame lays default
 * display options under the caller's params, builds a game URL through JumpUtil and hands it to
 * openUrl. openUrl resolves the mode, task id and x5 flag, then starts either the cocos activity
 * or the runtime activity. The runtime activity is reached through a binder-supplied operate, or
 * directly through StackBinderProcedure when that fails. An optional Interceptor that returns true
 * consumes either call before any of this.
 */
package com.norvarel.qu.open.single;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.qu.open.ipc.IRuntimeOperate;
import com.norvarel.qu.open.single.stack.QRuntimeProcess;
import com.norvarel.qu.open.single.stack.StackBinderProcedure;
import com.norvarel.qu.open.single.utils.JumpUtil;

import java.util.concurrent.atomic.AtomicReference;

public class QRuntime {

  public static final String PLATFORM = "platform";
  public static final String APP_ID = "app_id";

  @SuppressLint("StaticFieldLeak")
  private static QRuntime sInstance;
  private static final AtomicReference<QRuntime> mAtomicReference = new AtomicReference<>();

  private QRuntime() {
  }

  /**
   * If compare-and-set fails because another thread already stored an instance, the loop re-reads
   * sInstance instead of creating a second one. The instance that won the compare-and-set is the
   * one returned.
   */
  public static QRuntime getInstance() {
    do {
      if (sInstance != null) {
        return sInstance;
      }
    } while (!mAtomicReference.compareAndSet(null, new QRuntime()));
    sInstance = mAtomicReference.get();
    return sInstance;
  }

  private Context mContext = null;
  private boolean mInitialized = false;
  private Interceptor mInterceptor;

  public void setInterceptor(Interceptor interceptor) {
    mInterceptor = interceptor;
  }

  public void init(Context context) {
    mContext = context;
    mInitialized = true;
  }


  /**
   * 启动H5小游戏<br/> params 中可包含 env、platform、query、mode 等参数
   *
   * @param gameId game id
   * @param query  游戏query参数
   * @param params QRuntime 参数
   */
  public void openGame(String gameId, String query, Bundle params) {
    if (!mInitialized) {
      throw new IllegalArgumentException("uninitialized");
    }
    if (mInterceptor != null && mInterceptor.openGame(gameId, query, params)) {
      return;
    }

    // The defaults are written before putAll, so the caller's params override them. task_id and
    // app_id are written after, so they always equal gameId.
    Bundle bundle = new Bundle();
    bundle.putString("show_bar", "false");
    bundle.putString("full_screen", "2");
    bundle.putString("show_loading", "true");
    if (params != null) {
      bundle.putAll(params);
    }
    bundle.putString("task_id", gameId);
    bundle.putString("app_id", gameId);

    if (bundle != null && !bundle.containsKey("mode")) {
      bundle.putString("mode", "single");
    }

    String env, queryStr, platform;
    env = "prod";

    platform = "qtt";

    queryStr = "";

    if (bundle.containsKey("env")) {
      env = bundle.getString("env");
    }
    if (bundle.containsKey("platform")) {
      platform = bundle.getString("platform");
    }

    // The resolved platform, "qtt" unless given, is written back so it travels with the bundle
    // into openUrl.
    bundle.putString("platform", platform);

    // A bundle query of "a=1" becomes queryStr "&a=1". The query argument is passed to JumpUtil
    // separately.
    if (bundle.containsKey("query")) {
      String userQuery = bundle.getString("query");
      if (!TextUtils.isEmpty(userQuery)) {
        queryStr += "&" + userQuery;
      }
    }

    String url = JumpUtil.getGameUrl(env, platform, gameId, query, queryStr);

    openUrl(url, bundle);
  }

  /**
   * 启动H5活动<br> cocos 值为true/"true"/"1"时使用CocosRuntimeActivity启动<br>
   * x5 值为true/"true"/"1"时开启（需 Lollipop 及以上）<br> process 打开的进程<br> task_id 打开的任务<br> mode 启动模式
   */
  public void openUrl(String url, Bundle params) {
    if (!mInitialized) {
      throw new IllegalArgumentException("uninitialized");
    }
    if (mInterceptor != null && mInterceptor.openUrl(url, params)) {
      return;
    }

    // The default task id is the current millis, a dash and this counter, so the third call yields
    // "<millis>-3". A task_id in params replaces it.
    mIndex++;
    String mode = "web";
    String taskId = System.currentTimeMillis() + "-" + mIndex;
    // x5 is requested only on Lollipop or later, whatever the params say.
    boolean x5 = getBoolean(params, "x5") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    if (params != null) {
      if (params.containsKey("mode")) {
        mode = params.getString("mode");
      }
      if (params.containsKey("task_id")) {
        taskId = params.getString("task_id");
      }
    }
    if (getBoolean(params, "cocos")) {
      openCocosActivity(mode, taskId, x5, url, params);
    } else {
      openRuntimeActivity(mode, taskId, x5, url, params);
    }
  }

  private int mIndex = 0;

  /**
   * The activity is addressed by class name inside this app's package. mode is written last, so
   * the resolved mode overrides any mode in params. Any exception from building or starting the
   * intent, including a missing activity, falls back to openRuntimeActivity.
   */
  private void openCocosActivity(String mode, String taskId, boolean x5, String url, Bundle params) {
    try {
      Intent intent = new Intent();
      intent.setClassName(mContext.getPackageName(),
              "com.norvarel.qu.open.cocos.CocosRuntimeActivity");
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("webview_url", url);
      intent.putExtra("show_bar", "true");
      intent.putExtra("full_screen", "0");
      intent.putExtra("show_loading", "false");
      intent.putExtra("task_id", taskId);
      if (params != null) {
        intent.putExtras(params);
      }
      intent.putExtra("mode", mode);
      mContext.startActivity(intent);
    } catch (Exception ex) {
      // fall back to the regular runtime activity when the cocos one cannot be started
      openRuntimeActivity(mode, taskId, x5, url, params);
    }
  }

  private void openRuntimeActivity(String mode, String taskId, boolean x5, String url, Bundle params) {
    // The optional process key selects which runtime process hosts the activity.
    String processKey = params != null ? params.getString("process") : null;
    QRuntimeProcess processEnum = QRuntimeProcess.getProcessByKey(processKey);
    IRuntimeOperate operate = StackBinderProcedure.getInstance(mContext)
            .getRuntimeOperate(processEnum);
    // With no operate, or when the operate call throws, StackBinderProcedure opens the activity
    // itself for the same process.
    if (operate != null) {
      try {
        operate.openRuntimeActivity(mode, taskId, x5, url, params);
      } catch (Exception e) {
        ThrowableExtension.printStackTrace(e);
        StackBinderProcedure.getInstance(mContext)
                .openRuntimeActivity(mContext, processEnum, mode, taskId, x5, url, params);
      }
    } else {
      StackBinderProcedure.getInstance(mContext)
              .openRuntimeActivity(mContext, processEnum, mode, taskId, x5, url, params);
    }
  }

  /**
   * Treats a key as true when it holds boolean true or the exact strings "1" or "true". A value of
   * "TRUE" yields false, and a missing key or null bundle also yields false.
   */
  private boolean getBoolean(Bundle bundle, String key) {
    if (bundle != null && bundle.containsKey(key)) {
      if (bundle.getBoolean(key, false)) {
        return true;
      } else {
        String x5 = bundle.getString(key);
        return "1".equals(x5) || "true".equals(x5);
      }
    }
    return false;
  }
}
