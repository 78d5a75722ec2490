/*
 * Shows the history-login page: one row per previously used account, each offering the login route
 * that account recommends, plus an optional warning and a button that leaves for another login
 * mode. The account list and warning text come in through the constructor and are read again on
 * every onShow, which rebuilds the rows. A row tap either starts LoginManager's qttLogin or hands
 * the choice back to the LoginActionListener, so most page switching is left to that listener.
 * Each method other than the constructor, and each callback, first defers to its hot-patch
 * trampoline.
 */
package com.norvarel.open.biz.login.ui.holder;


import com.norvarel.qukan.patch.PatchSettings;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.KeyboardUtils;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.LoginManager;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.model.AccountListModel;
import com.norvarel.open.biz.login.repository.LoginApiResponse;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.R2;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginTracker;
import com.norvarel.open.biz.login.ui.widget.click.TouchFeedbackListener;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.ui.imageloader.ImageConfigFactory;

import java.util.List;

/**
 * 历史登录页面
 **/
public class HistoryLoginViewHolder extends V2BaseLoginViewHolder {
    // Hot-patch hook; when set, a patched method may replace the body below.
    public static MethodTrampoline sMethodTrampoline;

    @BindView(R2.id.tv_other_login)
    Button tvOtherLogin;
    /**
     * Receives one inflated row per account each time onShow runs with a non-empty list.
     */
    @BindView(R2.id.ll_history_login_container)
    LinearLayout ll_history_login_container;
    @BindView(R2.id.tv_history_login_warning)
    TextView tv_history_login_warning;

    /**
     * The caller's list is kept by reference, not copied, so changes made to it before the next
     * onShow show up in the rows.
     */
    private final List<AccountListModel.AccountInfo> accounts;
    /**
     * Null or empty means the warning view keeps its layout visibility.
     */
    private String warningText;

    public HistoryLoginViewHolder(Context context, View view, LoginActionListener callback, List<AccountListModel.AccountInfo> accounts, String warningText) {
        // Uses plain bindView, unlike the fast-login holder, so no agree-on-bind flag is passed.
        super.bindView(context, view, callback);
        this.accounts = accounts;
        this.warningText = warningText;
    }

    @Override
    public void onShow() {
        MethodTrampoline trampoline = HistoryLoginViewHolder.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 4368, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        super.onShow();
        // With a null or empty list the container is neither cleared nor refilled, so rows from an
        // earlier call stay.
        if (accounts != null && !accounts.isEmpty()) {
            // Rows are appended in list order, so index 0 is the one that gets the last-login tag.
            // The container is cleared first, so each call shows exactly one set of rows.
            ll_history_login_container.removeAllViews();
            for (int i = 0; i < accounts.size(); i++) {
                // Declared final so each row's click listener captures its own account rather than
                // reading the list by index later.
                final AccountListModel.AccountInfo account = accounts.get(i);
                // Inflated against the container with attachToRoot false so the row gets the
                // container's layout params but is attached only by the explicit addView below.
                LinearLayout itemView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_view_history_login, ll_history_login_container, false);
                ImageView iv_avatar = itemView.findViewById(R.id.iv_avatar);
                TextView tv_name = itemView.findViewById(R.id.tv_account_name);
                TextView tv_description = itemView.findViewById(R.id.tv_account_description);
                View view_tag = itemView.findViewById(R.id.view_tag);
                // 设置头像
                ImageConfigFactory.fromContext(context).setCircle().setUrl(account.getAvatar()).into(iv_avatar);
                // 设置昵称
                tv_name.setText(account.getNickname());
                // 设置描述文字
                tv_description.setText(account.getTip());
                if (i == 0) {
                    // 第一个显示上一次登录的图标
                    view_tag.setVisibility(View.VISIBLE);
                }
                ll_history_login_container.addView(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void onClick(View v) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings result = trampoline.invoke(1, 4371, this, new Object[]{v}, void.class);
                            if (result.skipCheck && !result.async) {
                                return;
                            }
                        }
                        // The account's recommended way picks the login route; values that match
                        // no case fall through to the phone branch.
                        String loginWay = account.getRecommendWay();
                        switch (loginWay) {
                            case "qtt_login": {
                                // Starts qttLogin for the current context; on success the hosting
                                // Activity is finished, while failure and cancel leave the page
                                // open with no further action.
                                LoginManager.getInstance().qttLogin(context, new LoginCallback<LoginApiResponse<UserModel>>() {
                                    public static MethodTrampoline sMethodTrampoline;

                                    @Override
                                    public void onSuccess(LoginApiResponse<UserModel> response) {
                                        MethodTrampoline trampoline = sMethodTrampoline;
                                        if (trampoline != null) {
                                            PatchSettings result = trampoline.invoke(1, 4372, this, new Object[]{response}, void.class);
                                            if (result.skipCheck && !result.async) {
                                                return;
                                            }
                                        }
                                        // Only an Activity context can be finished; with any other
                                        // context a successful login leaves the screen as it is.
                                        if (context instanceof Activity) {
                                            ((Activity) context).finish();
                                        }
                                    }

                                    // Apart from the patch hook, failure is ignored here, so the
                                    // user stays on this page and can pick another row.
                                    @Override
                                    public void onFailed(Throwable e) {
                                        MethodTrampoline trampoline = sMethodTrampoline;
                                        if (trampoline != null) {
                                            PatchSettings result = trampoline.invoke(1, 4373, this, new Object[]{e}, void.class);
                                            if (result.skipCheck && !result.async) {
                                                return;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        MethodTrampoline trampoline = sMethodTrampoline;
                                        if (trampoline != null) {
                                            PatchSettings result = trampoline.invoke(1, 4374, this, new Object[0], void.class);
                                            if (result.skipCheck && !result.async) {
                                                return;
                                            }
                                        }
                                    }
                                }, false);
                            }
                            break;
                            case "one_step_login": {
                                if (callback != null) {
                                    // Mode 2 is passed to the listener; this holder does not
                                    // change pages itself.
                                    callback.onLoginModeChanged(2);
                                }
                            }
                            break;
                            case "weixin_login": {
                                if (callback != null) {
                                    // Leaves the weixin route to the listener; no account data is
                                    // passed along.
                                    callback.onLoginRequested();
                                }
                            }
                            break;
                            // phone_login and every unrecognised way share this branch, handing
                            // result code 0 and the account's telephone to the listener.
                            case "phone_login":
                            default: {
                                if (callback != null) {
                                    callback.onLoginResult(0, account.getTelephone());
                                }
                            }
                            break;
                        }
                    }
                });
            }
        }
        // The warning is shown only when text was given; nothing here hides it again, so once
        // visible it stays visible.
        if (!TextUtils.isEmpty(warningText)) {
            tv_history_login_warning.setVisibility(View.VISIBLE);
            tv_history_login_warning.setText(warningText);
        }

        // Touch feedback and hideOtherWay are applied on every show, after the rows are built.
        tvOtherLogin.setOnTouchListener(new TouchFeedbackListener());
        hideOtherWay();

        HolderUtil.setLoginProtocolText(tvProtocol, "");
    }

    @Override
    public void onHide() {
        MethodTrampoline trampoline = HistoryLoginViewHolder.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 4369, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        super.onHide();

        // Hides the soft keyboard through the other-login button when the page goes away.
        KeyboardUtils.hideKeyboard(tvOtherLogin);
    }

    @OnClick(R2.id.tv_other_login)
    public void toOtherLogin() {
        MethodTrampoline trampoline = HistoryLoginViewHolder.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 4370, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        LoginTracker.trackEvent(pageName, "to_other_click");
        if (callback != null) {
            // Same exit as the fast-login page: mode 0 to the listener after tracking the click
            // under this holder's page name.
            callback.onLoginModeChanged(0);
        }
    }

}
