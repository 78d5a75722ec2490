/*
 * Runs a QQ login through the Tencent SDK inside a blank activity and reports the outcome twice:
 * to the caller through setResult and to LoginManager through notifyLoginResult. onCreate restores
 * saved state, reads the app id and sets an empty view. doAfterInit then either finishes at once
 * or starts the SDK login. The SDK's answer comes back through onActivityResult into
 * loginListener, which maps it to a result code and finishes. hasJumped and hasPaused survive
 * recreation and let onResume detect the return from the authorization screen, which starts a
 * three-second timeout. Every method first offers its call to sMethodTrampoline and returns early
 * when that reports skipCheck without async.
 */
package com.norvarel.open.biz.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.open.biz.login.LoginManager;
import com.norvarel.open.biz.login.config.LoginConfig;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class LoginQQActivity extends AppCompatActivity {

    /**
     * Read as an intent extra by doBeforeInit and also used as the saved-state key for appId.
     */
    public static final String EXTRA_QQ_APPID = "qq_appid";
    public static final String EXTRA_SHOULD_LOAD_MEMBER = "should_load_member";
    /**
     * Saved-state key for hasJumped; hasPaused is saved under the literal "extra_has_pause"
     * instead of a constant.
     */
    public static final String EXTRA_HAS_JUMP = "extra_has_jump";
    /**
     * Key under which a successful result intent carries the open id, both for a fresh login and
     * for a session that is still valid.
     */
    public static final String EXTRA_QQ_OPEN_ID = "qq_open_id";
    /**
     * Request code sent with every notifyLoginResult call from this class, whatever request code
     * the caller used in startBind.
     */
    public static final int REQUEST_LOGIN_QQ = 1010;


    /**
     * Hook checked at the start of each method; when set, invoke receives the method's arguments,
     * and the returned PatchSettings decide whether the body still runs.
     */
    public static MethodTrampoline sMethodTrampoline;

    private String appId;
    /**
     * True once the SDK login has been started and the activity is waiting for the user to come
     * back; onResume clears it when it starts the timeout.
     */
    private boolean hasJumped;
    /**
     * Set by onPause and cleared by every onResume, so onResume can tell whether it follows a
     * pause.
     */
    private boolean hasPaused;
    private Tencent tencent;


    /**
     * Starts this activity for a result and passes bundle under the "bundle" extra; the outcome
     * reaches the caller's onActivityResult with requestCode.
     */
    public static void startBind(Activity activity, Bundle bundle, int requestCode) {
        if(sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 3495, null, new Object[] {activity, bundle, new Integer(requestCode)}, Void.TYPE);
            // Guard: the body is skipped only when skipCheck is set and async is not.
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

        Intent intent = new Intent(activity, LoginQQActivity.class);
        intent.putExtra("bundle", bundle);
        activity.startActivityForResult(intent, requestCode);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if(sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 3496, this, new Object[] {savedInstanceState}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

        // doBeforeInit runs after the restore, so the intent's app id replaces a restored one, or
        // null does when the extra is absent; doAfterInit then falls back to LoginConfig for a
        // null or empty id.
        super.onCreate(savedInstanceState);
        initSavedInstanceState(savedInstanceState);
        initViews();
        doBeforeInit();
        initContentView();
        doAfterInit();
    }

    public void doBeforeInit() {
        if(sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3497, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

        appId = getIntent().getStringExtra(EXTRA_QQ_APPID);
    }

    protected void initViews() {
        if(sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 3498, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

    }

    protected void initContentView() {
        if(sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 3499, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

        // A bare View as content keeps this activity blank while the SDK's own screen handles the
        // user.
        View view = new View(this);
        setContentView(view);
    }

    public void initSavedInstanceState(Bundle savedInstanceState) {
        if(sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3500, this, new Object[] {savedInstanceState}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

        // Null on first creation, which leaves the fields at their defaults of null, false and
        // false.
        if (savedInstanceState != null) {
            appId = savedInstanceState.getString(EXTRA_QQ_APPID);
            hasJumped = savedInstanceState.getBoolean(EXTRA_HAS_JUMP);
            hasPaused = savedInstanceState.getBoolean("extra_has_pause");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outBundle) {
        if(sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 3501, this, new Object[] {outBundle}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

        // Saves the three fields under the same keys that initSavedInstanceState reads back.
        if (outBundle != null) {
            outBundle.putString(EXTRA_QQ_APPID, appId);
            outBundle.putBoolean(EXTRA_HAS_JUMP, hasJumped);
            outBundle.putBoolean("extra_has_pause", hasPaused);
        }
        super.onSaveInstanceState(outBundle);
    }

    public void doAfterInit() {
        if(sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3502, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

        if (TextUtils.isEmpty(appId)){
            appId = LoginConfig.getInstance().getQqAppId();
        }
        // Created on every creation, even when only waiting, because handleLoginResult stores the
        // token and open id on this instance.
        tencent = Tencent.createInstance(appId, getApplicationContext());
        // Recreated after the login was already started: only wait for onActivityResult.
        if (hasJumped) {
            return;
        }

        // When QQ is not installed, the activity reports 201 and finishes without starting a
        // login.
        if (!tencent.isQQInstalled(this)) {
            setResult(201);
            notifyLoginResult(getApplicationContext(),REQUEST_LOGIN_QQ,201,null);
            finish();
            return;
        }

        if (!tencent.isSessionValid()) {
            // Starts the login with an empty scope string; the answer comes back through
            // onActivityResult into loginListener.
            tencent.login(this, "", loginListener);
        } else {
            // A session still valid answers at once with its open id, as a finished login does.
            Intent intent = new Intent();
            intent.putExtra(EXTRA_QQ_OPEN_ID, tencent.getOpenId());
            setResult(Activity.RESULT_OK, intent);
            notifyLoginResult(getApplicationContext(), REQUEST_LOGIN_QQ, Activity.RESULT_OK, intent);
            finish();
            return;
        }
        // Reached only after the login was started, so the next pause and resume pair is treated
        // as the return from authorization.
        hasJumped = true;

    }

    /**
     * Maps each SDK outcome to one result code and reports it through setResult and
     * notifyLoginResult before finishing: cancel gives 203; an error or a null or empty response
     * gives 202; anything else goes to handleLoginResult.
     */
    private IUiListener loginListener = new IUiListener() {

        public static MethodTrampoline sMethodTrampoline;

        @Override
        public void onCancel() {
            if(sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3511, this, new Object[0], Void.TYPE);
                if (patchSettings.skipCheck && !patchSettings.async) return;
            }

            /**
             *  取消
             */
            setResult(203);
            notifyLoginResult(getApplicationContext(),REQUEST_LOGIN_QQ,203,null);
            finish();
        }

        @Override
        public void onComplete(Object result) {
            if(sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3509, this, new Object[] {result}, Void.TYPE);
                if (patchSettings.skipCheck && !patchSettings.async) return;
            }

            if (result == null) {
                setResult(202);
                notifyLoginResult(getApplicationContext(),REQUEST_LOGIN_QQ,202,null);
                finish();
                return;

            } else {
                // A non-null result is cast to JSONObject, and an object with no keys counts as a
                // failure, just like null.
                JSONObject response = (JSONObject) result;
                if (response.length() == 0) {
                    setResult(202);
                    notifyLoginResult(getApplicationContext(),REQUEST_LOGIN_QQ,202,null);
                    finish();
                } else {
                    handleLoginResult(response);
                }
            }
        }

        @Override
        public void onError(UiError error) {
            if(sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3510, this, new Object[] {error}, Void.TYPE);
                if (patchSettings.skipCheck && !patchSettings.async) return;
            }

            setResult(202);
            notifyLoginResult(getApplicationContext(),REQUEST_LOGIN_QQ,202,null);
            finish();
        }

    };

    /**
     * getString throws when a key is missing, so any absent key lands in the catch and gives 202.
     * The token and open id are stored on tencent only when all three values are non-empty.
     * RESULT_OK with the open id is sent whenever all three keys exist.
     */
    private void handleLoginResult(JSONObject response) {
        if(sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 3503, this, new Object[] {response}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

        try {
            String accessToken = response.getString("access_token");
            String expires = response.getString("expires_in");
            String openId = response.getString("openid");
            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(accessToken, expires);
                tencent.setOpenId(openId);
            }
            Intent intent = new Intent();
            intent.putExtra(EXTRA_QQ_OPEN_ID, openId);
            setResult(Activity.RESULT_OK, intent);
            notifyLoginResult(getApplicationContext(),REQUEST_LOGIN_QQ,Activity.RESULT_OK,intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            setResult(202);
            notifyLoginResult(getApplicationContext(),REQUEST_LOGIN_QQ,202,null);
            finish();
        }
    }

    @Override
    protected void onResume() {
        if(sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 3504, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

        super.onResume();
        //从授权页面（浏览器或者qq）跳转回来
        if (hasPaused && hasJumped) {
            hasJumped = false;
            /**
             *  延迟 3 秒，若页面仍未结束则以取消结果结束
             */
            new DelayedFinishThread(this).start();
        }
        // Cleared on every resume, so only a fresh pause arms the next check.
        hasPaused = false;
    }

    @Override
    protected void onPause() {
        if(sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 3505, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

        super.onPause();
        hasPaused = true;
    }


    @Override
    protected void onDestroy() {
        if(sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 3506, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 3507, this, new Object[] {new Integer(requestCode), new Integer(resultCode), data}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

        // Passes the result to the SDK, which calls back into loginListener; the request code is
        // not checked here.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 通知登录或者绑定的结果
     */
    private void notifyLoginResult(Context context, int requestCode, int resultCode, Intent data){
        if(sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 3508, this, new Object[] {context, new Integer(requestCode), new Integer(resultCode), data}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

        LoginManager.getInstance().onActivityResult(context,requestCode,resultCode,data);
    }

    /**
     * Sleeps three seconds off the main thread, then posts to the main looper a step that finishes
     * with result 102 if the activity is still alive.
     */
    private class DelayedFinishThread extends Thread {
        public static MethodTrampoline sMethodTrampoline;
        /**
         * Held weakly so a sleeping thread does not keep the activity reachable; get() returns
         * null once the activity has been collected.
         */
        WeakReference<LoginQQActivity> activityRef;

        DelayedFinishThread(LoginQQActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if(sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3512, this, new Object[0], Void.TYPE);
                if (patchSettings.skipCheck && !patchSettings.async) return;
            }

            try {
                // An interrupt only cuts the wait short; the checks below still run.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (activityRef == null) {
                return;
            }
            final LoginQQActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // setResult and finish must run on the main thread, so the work is posted to the
            // activity's main looper.
            Handler handler = new Handler(activity.getMainLooper());
            handler.post(new Runnable() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void run() {
                    if(sMethodTrampoline != null) {
                        PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3513, this, new Object[0], Void.TYPE);
                        if (patchSettings.skipCheck && !patchSettings.async) return;
                    }

                    // Sends 102 only when ActivityUtil.isActivityAlive accepts the activity.
                    // setResult and finish act on activity, while notifyLoginResult belongs to the
                    // enclosing instance that started the thread.
                    if (ActivityUtil.isActivityAlive(activity)) {
                        activity.setResult(102);
                        notifyLoginResult(activity.getApplicationContext(),REQUEST_LOGIN_QQ,102,null);
                        activity.finish();
                    }
                }
            });
        }
    }
}
