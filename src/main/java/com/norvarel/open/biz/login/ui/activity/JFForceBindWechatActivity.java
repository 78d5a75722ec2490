/*
 * Shows a screen that asks the user to link a WeChat account before going on. It reads a phone
 * number and a login-judge marker from the launching intent and keeps them across recreation
 * through the saved-state bundle. The close and last-step views both finish the page, while the
 * bind button starts JFBindWechatActivity for a result. A returned "wechat_code" goes to
 * handleWechatCode, and an empty one shows a failure toast. Every method first checks the static
 * sMethodTrampoline: when it is set and its settings have skipCheck true and async false, the
 * method returns at once, using the payload as the result for methods that return a value.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.R2;
import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.norvarel.open.biz.login.ui.event.RefreshEvent;
import com.norvarel.open.biz.login.ui.util.LoginUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import org.greenrobot.eventbus.EventBus;

public class JFForceBindWechatActivity extends LoginBaseActivity {
    public static final String EXTRA_TEL = "extra_tel";
    /**
     * Shared by all instances of this activity; while it is null, every method runs only its own
     * body.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * These three view fields are assigned by JFForceBindWechatActivity_ViewBinding and set back
     * to null when it unbinds.
     */
    @BindView(R2.id.btn_bind_wechat) Button bindWechat;

    @BindView(R2.id.iv_close) ImageView ivClose;

    @BindView(R2.id.tv_last_step) TextView laststep;

    /**
     * tel and loginJudge are written to the saved-state bundle and restored from it;
     * webNeedTokenCallback and isFromWeb are only read from the intent.
     */
    private String tel;
    private String loginJudge;
    private String webNeedTokenCallback;
    private boolean isFromWeb;             //是否从web过来的

    @Override
    public void doBeforeInit() {
        // Copying the static field into a local means the null check and the invoke use the same
        // object even if the field is reassigned in between.
        MethodTrampoline mMethodTrampoline = sMethodTrampoline;
        if (mMethodTrampoline != null) {
            PatchSettings patchSettings =
                    mMethodTrampoline.invoke(1, 4020, this, new Object[0], Void.TYPE);
            // A skip request marked async does not stop the body, so it only short-circuits when
            // skipCheck is true and async is false.
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Absent string extras leave the fields null, and a missing "key_is_from_web" gives false.
        super.doBeforeInit();
        Intent intent = getIntent();
        tel = intent.getStringExtra(EXTRA_TEL);
        loginJudge = intent.getStringExtra("key_login_judge");
        webNeedTokenCallback = intent.getStringExtra("KEY_WEB_NEED_TOKEN_CALLBACK");
        isFromWeb = intent.getBooleanExtra("key_is_from_web", false);
    }


    @Override
    public int getLayoutView() {
        MethodTrampoline mMethodTrampoline = sMethodTrampoline;
        if (mMethodTrampoline != null) {
            PatchSettings patchSettings =
                    mMethodTrampoline.invoke(1, 4024, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                // The payload stands in for the layout id, so a hook that skips must supply an
                // Integer.
                return (Integer) patchSettings.payload;
            }
        }
        return R.layout.account_activity_wechat_bind;
    }


    @OnClick({R2.id.iv_close})
    public void closePage(View view) {
        MethodTrampoline mMethodTrampoline = sMethodTrampoline;
        if (mMethodTrampoline != null) {
            PatchSettings patchSettings =
                    mMethodTrampoline.invoke(1, 4021, this, new Object[]{view}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Closing and going back both just finish, so either way the user returns to the screen
        // below in the task.
        finish();
    }

    @OnClick({R2.id.tv_last_step})
    public void back(View view) {
        MethodTrampoline mMethodTrampoline = sMethodTrampoline;
        if (mMethodTrampoline != null) {
            PatchSettings patchSettings =
                    mMethodTrampoline.invoke(1, 4022, this, new Object[]{view}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        finish();
    }

    @OnClick({R2.id.btn_bind_wechat})
    public void bindWechat(View view) {
        MethodTrampoline mMethodTrampoline = sMethodTrampoline;
        if (mMethodTrampoline != null) {
            PatchSettings patchSettings =
                    mMethodTrampoline.invoke(1, 4023, this, new Object[]{view}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // The bind screen is started for a result under REQUEST_BIND_WECHAT, so its answer comes
        // back through onActivityResult below.
        Bundle shouldLoadData = new Bundle();
        shouldLoadData.putBoolean("should_load_member", false);
        //绑定微信
        JFBindWechatActivity.startBind(this, "", JFBindWechatActivity.REQUEST_BIND_WECHAT);
    }

    @Override
    protected void setLayout() {
        MethodTrampoline mMethodTrampoline = sMethodTrampoline;
        if (mMethodTrampoline != null) {
            PatchSettings patchSettings =
                    mMethodTrampoline.invoke(4, 4025, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.setLayout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MethodTrampoline mMethodTrampoline = sMethodTrampoline;
        if (mMethodTrampoline != null) {
            PatchSettings patchSettings =
                    mMethodTrampoline.invoke(4, 4026, this, new Object[]{requestCode, resultCode, data}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Only an OK reply to the bind request is handled here, and its data intent is read
        // without a null check; any other request or result goes to the base class.
        if (requestCode == JFBindWechatActivity.REQUEST_BIND_WECHAT && resultCode == Activity.RESULT_OK) {
            String code = data.getStringExtra("wechat_code");
            // A missing or empty code gives the failure toast and nothing is passed on.
            if (TextUtils.isEmpty(code)) {
                LoginUtils.showToast(this.getApplicationContext(), "微信登录失败，请稍候重试");
            } else {
                handleWechatCode(code);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        MethodTrampoline mMethodTrampoline = sMethodTrampoline;
        if (mMethodTrampoline != null) {
            PatchSettings patchSettings =
                    mMethodTrampoline.invoke(4, 4027, this, new Object[]{outState}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // The same keys as the intent extras are used, and initSavedInstanceState reads them back
        // under those keys.
        outState.putString(EXTRA_TEL, tel);
        outState.putString("key_login_judge", loginJudge);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initSavedInstanceState(Bundle savedInstanceState) {
        MethodTrampoline mMethodTrampoline = sMethodTrampoline;
        if (mMethodTrampoline != null) {
            PatchSettings patchSettings =
                    mMethodTrampoline.invoke(1, 4028, this, new Object[]{savedInstanceState}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.initSavedInstanceState(savedInstanceState);
        // With no saved bundle, tel and loginJudge keep the values they already hold.
        if (savedInstanceState == null) return;

        tel = savedInstanceState.getString(EXTRA_TEL);
        loginJudge = savedInstanceState.getString("key_login_judge");
    }

    @Override
    protected void onDestroy() {
        MethodTrampoline mMethodTrampoline = sMethodTrampoline;
        if (mMethodTrampoline != null) {
            PatchSettings patchSettings =
                    mMethodTrampoline.invoke(4, 4029, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onDestroy();
    }

    private void handleWechatCode(String wechatCode) {
        MethodTrampoline mMethodTrampoline = sMethodTrampoline;
        if (mMethodTrampoline != null) {
            PatchSettings patchSettings =
                    mMethodTrampoline.invoke(2, 4030, this, new Object[]{wechatCode}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
    }

    /**
     * 判断是否可以跳转
     *
     * @return 登录判定标记为空或不包含 key_login_judge 时返回 true
     */
    public boolean checkJump() {
        MethodTrampoline mMethodTrampoline = sMethodTrampoline;
        if (mMethodTrampoline != null) {
            PatchSettings patchSettings =
                    mMethodTrampoline.invoke(1, 4031, this, new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean) patchSettings.payload;
            }
        }
        // For example, null or "" gives true, "abc" gives true, and "x_key_login_judge" gives
        // false.
        return TextUtils.isEmpty(loginJudge) || !loginJudge.contains("key_login_judge");
    }

    public void finishCurrent() {
        MethodTrampoline mMethodTrampoline = sMethodTrampoline;
        if (mMethodTrampoline != null) {
            PatchSettings patchSettings =
                    mMethodTrampoline.invoke(1, 4032, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // The event is posted before finish, so subscribers hear about the refresh while this page
        // is still in place.
        EventBus.getDefault().post(new RefreshEvent());
        finish();
    }
}
