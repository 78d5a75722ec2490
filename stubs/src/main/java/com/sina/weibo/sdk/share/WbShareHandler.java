// Stand-in for the old Weibo share SDK (4.x API, not on Maven Central; the served 11.x core has
// another API). The Weibo app is absent here: it is looked up by package name like the SDK does.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Hands a message to the Weibo app and reads its answer from the intent it returns with
 * (errcode 0 done, 1 cancelled, other failed).
 */
public class WbShareHandler {
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    public static final String KEY_ERRCODE = "_weibo_resp_errcode";

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void setProgressColor(int color) {
        // the progress of the Weibo app's own screen; nothing to colour here
    }

    /**
     * Starts the Weibo app's share screen; without the app there is nothing to start.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!registered || message == null) {
            return;
        }
        // The message is not packed into the intent here, and clientOnly is ignored: no web share
        // follows without the app.
        Intent intent = new Intent(ACTION_SHARE);
        intent.setPackage(WeiboAppManager.WEIBO_PACKAGE);
        intent.putExtra("_weibo_command_type", 1);
        intent.putExtra("_weibo_transaction", String.valueOf(System.currentTimeMillis()));
        try {
            activity.startActivityForResult(intent, 765);
        } catch (ActivityNotFoundException ignore) {
            // no Weibo app: the share ends without an answer
        }
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null) {
            return;
        }
        int errcode = intent.getIntExtra(KEY_ERRCODE, -1);
        if (errcode == 0) {
            callback.onWbShareSuccess();
        } else if (errcode == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
