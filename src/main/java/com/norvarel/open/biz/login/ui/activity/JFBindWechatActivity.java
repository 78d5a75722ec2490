/*
 * Sends a WeChat authorization request with scope snsapi_userinfo from an activity with an empty
 * view, and returns the resulting code to the caller through setResult. The startBind overloads
 * launch it for a result. doBeforeInit and initSavedInstanceState fill the app id, jump flag,
 * request state and pause flag. doAfterInit sends the request and subscribes to EventBus, and
 * onEventMainThread turns the WxAuthResult into a result code and finishes. When the user comes
 * back after the request went out, onResume starts DelayedPostThread, which waits and then posts
 * work to the main looper.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.open.biz.login.activity.LoginWeChatActivity;
import com.norvarel.open.biz.login.activity.WxAuthResult;
import com.norvarel.open.biz.login.config.LoginConfig;
import com.norvarel.open.biz.login.ui.base.LoadingDialog;
import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JFBindWechatActivity
        extends LoginBaseActivity {
    public static final String  EXTRA_APPID                 = "wx_appid";
    public static final String  FIELD_SOURCE                = "source";
    /**
     * Same value that finishWithResult passes to setResult.
     */
    public static final int     ON_RESUME_FINISH            = 101;
    public static final int     REQUEST_BIND_WECHAT         = 1009;
    /**
     * Request codes a caller can pass to the three-argument startBind; the result comes back to
     * the caller under that code.
     */
    public static final int     REQUEST_BIND_WECHAT_CHANGE  = 10010;
    public static final int     REQUEST_BIND_WECHAT_UNIFIED = 10020;
    public static final String  EXTRA_HAS_JUMP       = "extra_has_jump";
    public static final String  EXTRA_WX_CODE        = "wechat_code";
    public static final String  EXTRA_SHOULD_LOAD_MEMBER = "should_load_member";
    /** 未安装微信时的错误码 */
    public static final int     WX_NO_INSTALLED          = 100;
    /**
     * When non-null, each method passes its call here first. A returned PatchSettings with
     * skipCheck set and async clear makes the method return at once, or return the payload in
     * getLayoutView.
     */
    public static MethodTrampoline sMethodTrampoline;
    private             LoadingDialog loadingDialog;
    /**
     * True once sendReq has succeeded. It is saved across recreation so doAfterInit does not send
     * a second request, and it is cleared in onResume when the delayed thread is started.
     */
    private             boolean hasJumped;
    /**
     * Random UUID sent as the request state; a WxAuthResult is accepted only when its state equals
     * this value.
     */
    private             String  authState;
    /**
     * Set in onPause and cleared at the end of each onResume, so onResume can tell a return to the
     * foreground from the first resume.
     */
    private             boolean hasPaused;
    private             String  wxAppId;
    private             String  source;

    public static void startBind(Activity activity, String source) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(9, 3897, null, new Object[]{activity, source}, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return;
            }
        }
        // Uses REQUEST_BIND_WECHAT, 1009, as the request code.
        startBind(activity, source, REQUEST_BIND_WECHAT);
    }

    public static void startBind(Fragment fragment) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(9, 3898, null, new Object[]{fragment}, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return;
            }
        }
        Intent intent = new Intent(fragment.getContext(), JFBindWechatActivity.class);
        // The fragment variant always sends source "native", and the result goes to the fragment
        // rather than its activity.
        intent.putExtra(FIELD_SOURCE, "native");
        fragment.startActivityForResult(intent, REQUEST_BIND_WECHAT);
    }

    public static void startBind(Activity activity, String source, int requestCode) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(9, 3899, null, new Object[]{activity, source, Integer.valueOf(requestCode)}, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return;
            }
        }
        Intent intent = new Intent(activity, JFBindWechatActivity.class);
        intent.putExtra(FIELD_SOURCE, source);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void doBeforeInit() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 3900, this, new Object[0], Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return;
            }
        }
        super.doBeforeInit();
        // The app id extra is optional; when it is empty, doAfterInit falls back to LoginConfig.
        this.wxAppId = getIntent().getStringExtra(EXTRA_APPID);
        this.source = getIntent().getStringExtra(FIELD_SOURCE);
    }

    @Override
    protected void initSlidr() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(4, 3901, this, new Object[0], Void.TYPE);
            if ((patchSettings.skipCheck) && !patchSettings.async) {
            }
        }
    }

    @Override
    protected void setLayout() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(4, 3903, this, new Object[0], Void.TYPE);
            if (!patchSettings.skipCheck || patchSettings.async) {
                // A bare View is the whole content, so the activity shows nothing of its own while
                // the request is out.
                setContentView(new View(this));
            }
        }else {
            setContentView(new View(this));
        }
    }

    @Override
    public int getLayoutView() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 3902, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Integer) patchSettings.payload).intValue();
            }
        }
        // Returns 0 unless the trampoline supplies a value; setLayout sets the content view
        // directly.
        return 0;
    }

    @Override
    public void initSavedInstanceState(Bundle savedInstanceState) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 3904, this, new Object[]{savedInstanceState}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Null on first creation, so the fields keep what doBeforeInit or their defaults gave
        // them.
        if (savedInstanceState != null) {
            this.wxAppId = savedInstanceState.getString(EXTRA_APPID);
            this.hasJumped = savedInstanceState.getBoolean(EXTRA_HAS_JUMP);
            this.authState = savedInstanceState.getString(LoginWeChatActivity.EXTRA_AUTH_STATE);
            this.hasPaused = savedInstanceState.getBoolean("extra_has_pause");
        }
        super.initSavedInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(4, 3905, this, new Object[]{bundle}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Writes the same four keys that initSavedInstanceState reads back. "extra_has_pause" has
        // no constant, so both literals must match.
        if (bundle != null) {
            bundle.putString(EXTRA_APPID, this.wxAppId);
            bundle.putBoolean(EXTRA_HAS_JUMP, this.hasJumped);
            bundle.putString(LoginWeChatActivity.EXTRA_AUTH_STATE, this.authState);
            bundle.putBoolean("extra_has_pause", this.hasPaused);
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void doAfterInit() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 3906, this, new Object[0], Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return;
            }
        }
        super.doAfterInit();
        // reportPageShow later cancels this dialog and nulls the field.
        this.loadingDialog = LoadingDialog.createProgressDialog(this, "请求登录", "跳转中...", false, true);
        // Recreated after the request was already sent: only listen for the result.
        if (this.hasJumped) {
            EventBus.getDefault().register(this);
            return;
        }
        if (TextUtils.isEmpty(this.wxAppId)) {
            this.wxAppId = LoginConfig.getInstance().getWxLoginAppId();
        }
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, this.wxAppId);
        // With WeChat not installed, the caller gets result 100 (WX_NO_INSTALLED) with no intent
        // data. The activity finishes before registering with EventBus.
        if (!wxapi.isWXAppInstalled()) {
            reportPageShow();
            setResult(100);//未安装微信
            finish();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A fresh UUID for each request is stored in authState, so onEventMainThread can refuse a
        // response carrying any other state.
        req.state = this.authState = UUID.randomUUID().toString();
        // A failed send finishes without calling setResult, so the caller receives the Android
        // default, RESULT_CANCELED.
        if (!wxapi.sendReq(req)) {
            reportPageShow();
            finish();
            return;
        }
        // Set only after a successful send. Registering afterwards lets a posted WxAuthResult
        // reach onEventMainThread.
        this.hasJumped = true;
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(4, 3907, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onResume();
        // Both flags are true only when the activity was paused after the request went out and is
        // now in front again. Clearing hasJumped keeps a later resume from starting a second
        // thread.
        if (this.hasPaused && this.hasJumped) {
            this.hasJumped = false;
            new DelayedPostThread(this).start();
        }
        this.hasPaused = false;
    }

    @Override
    protected void onPause() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(4, 3908, this, new Object[0], Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return;
            }
        }
        super.onPause();
        // Read by the next onResume, and saved so it survives recreation.
        this.hasPaused = true;
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where setResult and finish are
     * called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WxAuthResult result) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 3909, this, new Object[]{result}, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return;
            }
        }
        reportPageShow();
        Intent intent = new Intent();
        // A result without this request's state is refused as a failed authorization.
        if (TextUtils.isEmpty(result.code) || !TextUtils.equals(this.authState, result.state)) {
            // ERR_USER_CANCEL maps to 104 and any other failure to 105. For example, code "abc"
            // with a state equal to authState gives RESULT_OK with wechat_code "abc", while the
            // same code with another state and errCode 0 gives 105.
            if (result.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                setResult(104);//取消
            } else {
                setResult(105);//授权失败
            }
        } else {
            intent.putExtra(EXTRA_WX_CODE, result.code);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Cancels the loading dialog and clears the field, so calls from later exit paths do nothing.
     */
    private void reportPageShow() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(2, 3910, this, new Object[0], Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return;
            }
        }
        if (this.loadingDialog != null) {
            this.loadingDialog.cancel();
            this.loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(4, 3911, this, new Object[0], Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return;
            }
        }
        // Stops event delivery to a destroyed activity; registration happens only in doAfterInit.
        EventBus.getDefault().unregister(this);
        // Covers a dialog still showing when the activity is destroyed without going through
        // reportPageShow.
        if ((this.loadingDialog != null) && (this.loadingDialog.isShowing())) {
            this.loadingDialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * Worker thread that sleeps, then posts a BindWechatRunnable for the activity to its main
     * looper. It holds the activity only through a WeakReference, so the three-second wait does
     * not keep the activity reachable.
     */
    static class DelayedPostThread
            extends Thread {
        /**
         * Separate from the outer class's field, so this nested class is routed on its own.
         */
        public static          MethodTrampoline  sMethodTrampoline;
               WeakReference<JFBindWechatActivity> activityRef;

        DelayedPostThread(JFBindWechatActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchSettings = trampoline.invoke(1, 3912, this, new Object[0], Void.TYPE);
                if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                    return;
                }
            }
            try {
                // An interrupt only cuts the wait short; the code below still runs.
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                ThrowableExtension.printStackTrace(e);
            }
            if (this.activityRef == null) {
                return;
            }
            JFBindWechatActivity activity = this.activityRef.get();
            // The reference is empty once the activity has been collected, and in that case
            // nothing is posted.
            if (activity == null) {
                return;
            }
            // The Handler is built on the activity's main looper, so the runnable runs on the UI
            // thread rather than on this worker.
            new Handler(activity.getMainLooper()).post(BindWechatRunnable.create(activity));
        }

        /**
         * Finishes with result 101 (ON_RESUME_FINISH) and no data, but only while ActivityUtil
         * reports the activity alive. If a WeChat result has already finished it, the call changes
         * nothing.
         */
        static void finishWithResult(JFBindWechatActivity activity) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchSettings = trampoline.invoke(4106, 3913, null, new Object[]{activity}, Void.TYPE);
                if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                    return;
                }
            }
            if (ActivityUtil.isActivityAlive(activity)) {
                activity.reportPageShow();
                activity.setResult(101);
                activity.finish();
            }
        }
    }
}
