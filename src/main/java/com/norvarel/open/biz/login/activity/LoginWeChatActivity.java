/*
 * Runs one WeChat OAuth request from a blank activity and reports how it ended. startBind launches
 * it for a result. onCreate restores saved flags, reads the app id and request code from the
 * intent, then sends a SendAuth request carrying a random state and registers on EventBus for a
 * WxAuthResult. The result goes both to setResult and to LoginManager.onActivityResult, with the
 * same code each time. If the user comes back from WeChat and no event arrives within three
 * seconds, a background thread finishes the activity with result 102.
 */
package com.norvarel.open.biz.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.open.biz.login.LoginManager;
import com.norvarel.open.biz.login.config.LoginConfig;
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

public class LoginWeChatActivity extends Activity {

    public static final String EXTRA_APPID = "wx_appid";
    public static final String EXTRA_WX_CODE = "wechat_code";
    public static final String EXTRA_HAS_JUMP = "extra_has_jump";
    public static final String EXTRA_AUTH_STATE = "extra_auth_state";
    public static final String FIELD_SOURCE = "source";
    public static final String EXTRA_SHOULD_LOAD_MEMBER = "should_load_member";

    public static final int REQUEST_LOGIN_WECHAT = 2000;
    public static final int REQUEST_GET_WX_INFO = 2001;
    public static final int REQUEST_BIND_WECHAT = 1009;

    /**
     * Hook checked at the top of every method: when it is set and the returned settings have
     * skipCheck true and async false, the method returns at once and its body never runs.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Stays 0 until doBeforeInit reads it from the intent; every result passed to LoginManager
     * carries this value.
     */
    private int requestCode = 0;
    /**
     * Set only after sendReq succeeds, so a recreated activity does not send a second request;
     * onResume clears it when it starts the delayed finish.
     */
    private boolean hasJumped;
    /**
     * Random UUID sent as the request state; onEventMainThread accepts a code only when the
     * event's state equals it.
     */
    private String authState;
    private String appId;
    /**
     * Set in onPause and cleared at the end of every onResume, so onResume sees true only when the
     * activity is coming back from a pause, such as a switch to WeChat.
     */
    private boolean hasPaused;
    /**
     * True while a DelayedRedirectThread is sleeping, so a second resume in that window does not
     * start another thread.
     */
    private boolean isDelaying = false;

    /**
     * The request code is stored both in the "wechat_request_code" extra, which doBeforeInit reads
     * back, and in startActivityForResult, so the caller and LoginManager both see the same code.
     */
    public static void startBind(Activity context, Bundle extraBundle, int requestCode) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 3519, null, new Object[]{context, extraBundle, new Integer(requestCode)}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        Intent intent = new Intent(context, LoginWeChatActivity.class);
        intent.putExtra("bundle", extraBundle);
        intent.putExtra("wechat_request_code", requestCode);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 3520, this, new Object[]{savedInstanceState}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Order matters: the restore runs first, then doBeforeInit replaces appId with the
        // intent's value, and doAfterInit must come last because it relies on appId, requestCode
        // and the restored hasJumped.
        super.onCreate(savedInstanceState);
        initSavedInstanceState(savedInstanceState);
        initViews();
        doBeforeInit();
        initContentView();
        doAfterInit();
    }

    public void doBeforeInit() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3521, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        Intent intent = getIntent();
        this.appId = intent.getStringExtra(EXTRA_APPID);
        // A launch without the "wechat_request_code" extra reports results under
        // REQUEST_LOGIN_WECHAT (2000).
        requestCode = intent.getIntExtra("wechat_request_code", LoginWeChatActivity.REQUEST_LOGIN_WECHAT);
    }

    protected void initViews() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 3522, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
    }

    protected void initContentView() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 3523, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // An empty View is the content, so the activity shows nothing of its own while WeChat
        // handles the sign-in.
        setContentView(new View(this));
    }

    public void initSavedInstanceState(Bundle savedInstanceState) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3524, this, new Object[]{savedInstanceState}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Null on a first launch, so the fields keep their defaults; the keys must match the ones
        // written in onSaveInstanceState, including the literal "extra_has_pause".
        if (savedInstanceState != null) {
            appId = savedInstanceState.getString(EXTRA_APPID);
            hasJumped = savedInstanceState.getBoolean(EXTRA_HAS_JUMP);
            authState = savedInstanceState.getString(EXTRA_AUTH_STATE);
            hasPaused = savedInstanceState.getBoolean("extra_has_pause");
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 3525, this, new Object[]{outState}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // All four fields are saved so that after recreation the activity neither resends the
        // request nor loses the state it needs to check the reply.
        if (outState != null) {
            outState.putString(EXTRA_APPID, appId);
            outState.putBoolean(EXTRA_HAS_JUMP, hasJumped);
            outState.putString(EXTRA_AUTH_STATE, authState);
            outState.putBoolean("extra_has_pause", hasPaused);
        }
        super.onSaveInstanceState(outState);
    }

    public void doAfterInit() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3526, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Recreated after the request was already sent: only listen for the result.
        if (hasJumped) {
            EventBus.getDefault().register(this);
            return;
        }
        // A missing or empty appId falls back to the configured WeChat sign-in app id.
        if (TextUtils.isEmpty(appId)) {
            appId = LoginConfig.getInstance().getWxLoginAppId();
        }

        // Built for the resolved appId, which is null if neither the intent nor LoginConfig
        // supplied one.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, appId);
        if (!wxapi.isWXAppInstalled()) {
            // WeChat is not installed: the activity reports 101 and finishes without sending
            // anything or registering on EventBus.
            setResult(101);
            notifyLoginResult(getApplicationContext(), requestCode, 101, null);
            finish();
            return;
        }

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat echoes state back unchanged; a result without this request's state is refused.
        req.state = authState = UUID.randomUUID().toString();

        if (!wxapi.sendReq(req)) {
            // WeChat refused the request: the activity reports 103 and finishes without ever
            // setting hasJumped.
            setResult(103);
            notifyLoginResult(getApplicationContext(), requestCode, 103, null);
            finish();
            return;
        }
        // Registering only after a successful send means failed launches never receive auth
        // events.
        hasJumped = true;
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 3527, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onResume();
        // Back from WeChat without a result yet: give the auth event a few seconds before giving up
        if (hasPaused && hasJumped && !isDelaying) {
            // Example: the user returns from WeChat, so onPause had set hasPaused and hasJumped is
            // true; one thread starts, and clearing hasJumped stops later resumes from starting
            // another.
            hasJumped = false;
            isDelaying = true;
            DelayedRedirectThread delayedRedirectThread = new DelayedRedirectThread(this);
            delayedRedirectThread.start();
        }
        // Cleared on every resume, including the first one after onCreate, so only a real pause
        // can arm the check above.
        hasPaused = false;
    }

    @Override
    protected void onPause() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 3528, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onPause();
        hasPaused = true;
    }

    /**
     * MAIN delivery makes setResult and finish run on the UI thread even when the event is posted
     * from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WxAuthResult result) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3529, this, new Object[]{result}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        Intent data = new Intent();
        // An empty code, or a state other than this request's, means failure; a user cancel is
        // reported as 104, every other error as 105.
        if (TextUtils.isEmpty(result.code) || !TextUtils.equals(authState, result.state)) {
            if (result.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                setResult(104);
                notifyLoginResult(getApplicationContext(), requestCode, 104, null);
            } else {
                setResult(105);
                notifyLoginResult(getApplicationContext(), requestCode, 105, null);
            }
        } else {
            // On success the code goes under EXTRA_WX_CODE, and the same Intent is handed to both
            // setResult and LoginManager.
            data.putExtra(EXTRA_WX_CODE, result.code);
            setResult(Activity.RESULT_OK, data);
            notifyLoginResult(getApplicationContext(), requestCode, Activity.RESULT_OK, data);
        }
        // The activity finishes in every branch, so only the first matching event is handled.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 3530, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onDestroy();
        // Paired with the register calls in doAfterInit.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 通知登录结果
     */
    private void notifyLoginResult(final Context context, final int requestCode, final int resultCode, final Intent data) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 3531, this, new Object[]{context, new Integer(requestCode), new Integer(resultCode), data}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Every outcome path calls this right after setResult, so LoginManager always receives the
        // same request code, result code and data that the caller does.
        LoginManager.getInstance().onActivityResult(context, requestCode, resultCode, data);
    }

    /**
     * Waits off the main thread so onResume is not blocked, holding the activity only through a
     * WeakReference while it sleeps.
     */
    private class DelayedRedirectThread extends Thread {
        public static MethodTrampoline sMethodTrampoline;

        WeakReference<LoginWeChatActivity> activityRef;

        DelayedRedirectThread(LoginWeChatActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3532, this, new Object[0], Void.TYPE);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return;
                }
            }
            try {
                // An interrupt is only logged, so the thread stops waiting early and carries on to
                // the finish step.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Cleared once the wait ends, before the finish step is posted.
            isDelaying = false;
            if (activityRef == null)
                return;
            final LoginWeChatActivity activity = activityRef.get();
            // Posting to the activity's main looper makes setResult and finish run on the UI
            // thread.
            Handler handler = new Handler(activity.getMainLooper());
            handler.post(new Runnable() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void run() {
                    if (sMethodTrampoline != null) {
                        PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3533, this, new Object[0], Void.TYPE);
                        if (patchSettings.skipCheck && !patchSettings.async) {
                            return;
                        }
                    }
                    // If a WxAuthResult already finished the activity during the three seconds,
                    // nothing more is reported.
                    if (!ActivityUtil.isActivityAlive(activity)) {
                        return;
                    }
                    // Reached only when the three-second wait passed with no auth event and the
                    // activity is still alive.
                    activity.setResult(102);
                    notifyLoginResult(activity.getApplicationContext(), requestCode, 102, null);
                    activity.finish();
                }
            });

        }
    }
}
