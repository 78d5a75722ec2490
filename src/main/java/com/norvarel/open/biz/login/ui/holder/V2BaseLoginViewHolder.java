/*
 * Base holder for a login screen. bindView binds the annotated views, reads the login config into
 * color, style and login-type fields, and builds the tinted and plain agreement icons. The
 * ViewStateListener callbacks then drive it: onShow reveals the configured third-party rows and
 * wires the agreement toggle, onHide sends a page event, marks the last-used login and restores
 * the saved agreement, and onDestroy releases the bindings. The agreement flag is persisted under
 * "is_agree_protocol", and actions check it first, as LoginByWechat does. Every method first
 * checks the static sMethodTrampoline hook, which can skip its body.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.util.LoginTracker;
import com.norvarel.open.biz.login.ui.util.LoginUtils;
import com.norvarel.open.biz.login.ui.widget.click.TouchFeedbackListener;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.List;

public class V2BaseLoginViewHolder implements ViewStateListener {
    public static MethodTrampoline sMethodTrampoline;
    @BindView(R.id.rl_wechat)
    RelativeLayout rlWechat;
    @BindView(R.id.tv_other_way_wechat)
    TextView tvOtherWayWechat;
    @BindView(R.id.tv_last_login_wechat)
    TextView tvLastLoginWechat;
    @BindView(R.id.rl_alipay)
    RelativeLayout rlAlipay;
    @BindView(R.id.tv_other_way_alipay)
    TextView tvOtherWayAlipay;
    @BindView(R.id.tv_last_login_alipay)
    TextView tvLastLoginAlipay;
    @BindView(R.id.ll_other_way)
    LinearLayout llOtherWay;

    /**
     * Page name sent with the tracking events in onHide and LoginByWechat; it stays empty unless a
     * subclass sets it.
     */
    protected String pageName = "";
    protected boolean hasLoginStyle;
    protected int loginStyle;
    /**
     * Holds a color resource id, not a color value, because bindView passes it to getColor.
     */
    protected int loginColor;
    protected LoginActionListener callback;
    /**
     * Set to true by onHide and to false by onDestroy.
     */
    protected boolean attached = false;
    /**
     * Login types from the config; bindView replaces null with an empty list, so onShow's contains
     * checks never run on null once bindView has run.
     */
    private List<String> loginTypes;
    protected int primaryStyle;
    protected int secondaryStyle;
    protected Context context;
    protected boolean agreeOnBind;
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;
    /**
     * Whether the user ticked the agreement; a tvProtocol click toggles it and onHide reloads it
     * from preferences.
     */
    private boolean protocolAgreed;
    private Drawable selectedIcon;
    private Drawable unselectedIcon;

    /**
     * Returned by ButterKnife.bind and used by onDestroy, so bindView must run before onDestroy.
     */
    private Unbinder unbinder;

    public void bindViewAndAgree(Context context, View view, LoginActionListener callback, boolean agree) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 4416, this, new Object[]{context, view, callback, agree}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Stored before bindView, which does not read it.
        this.agreeOnBind = agree;
        bindView(context, view, callback);
    }

    public void bindView(Context context, View view, LoginActionListener callback) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 4417, this, new Object[]{context, view, callback}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        this.context = context;
        this.callback = callback;

        // Fills the @BindView fields from view, and the returned unbinder is what onDestroy later
        // releases.
        unbinder = ButterKnife.bind(this, view);
        loginColor = LoginUtils.getLoginConfig().getHighlightColor();
        // A config color of 0 means unset and falls back to login_light_color; any nonzero value
        // is kept as given.
        loginColor = loginColor == 0 ? R.color.login_light_color : loginColor;
        loginTypes = LoginUtils.getLoginConfig().getLoginTypes();
        loginTypes = loginTypes == null ? new ArrayList<String>() : loginTypes;
        primaryStyle = LoginUtils.getLoginConfig().getLoginButtonBg();
        secondaryStyle = LoginUtils.getLoginConfig().getEditCursor();
        // mutate() keeps the tint from spreading to other users of the same cached drawable. The
        // tint uses the defaulted loginColor.
        selectedIcon = DrawableCompat.wrap(context.getResources().getDrawable(R.mipmap.icon_selected).mutate());
        DrawableCompat.setTint(selectedIcon, context.getResources().getColor(loginColor));
        selectedIcon.setBounds(0, 0, selectedIcon.getMinimumWidth(), selectedIcon.getMinimumHeight());

        unselectedIcon = context.getResources().getDrawable(R.mipmap.icon_unselected);
        // Sized from selectedIcon's minimums, not its own, so both icons fill the same box and the
        // protocol text keeps its place when toggled.
        unselectedIcon.setBounds(0, 0, selectedIcon.getMinimumWidth(), selectedIcon.getMinimumHeight());
        loginStyle = LoginUtils.getLoginConfig().getLoginButtonText();
        // Any nonzero flags value turns hasLoginStyle on: flags 2 gives true, flags 0 gives false.
        hasLoginStyle = LoginUtils.getLoginConfig().getFlags() == 0 ? false : true;
    }

    @Override
    public void onShow() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 4418, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Rows are only made visible here; a type missing from loginTypes leaves that row's
        // visibility as the layout set it.
        tvOtherWayWechat.setOnTouchListener(new TouchFeedbackListener());
        if (loginTypes.contains("wechat_login")) {
            rlWechat.setVisibility(View.VISIBLE);
        }
        if (loginTypes.contains("alipay_login")) {
            rlAlipay.setVisibility(View.VISIBLE);
        }
        if (tvProtocol != null) {
            tvProtocol.setOnClickListener(new View.OnClickListener() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void onClick(View v) {
                    if (sMethodTrampoline != null) {
                        PatchSettings settings = sMethodTrampoline.invoke(1, 4427, this, new Object[]{v}, void.class);
                        if (settings.skipCheck && !settings.async) {
                            return;
                        }
                    }
                    // Toggles, redraws, then persists, so the next onHide restores the same state.
                    protocolAgreed = !protocolAgreed;
                    updateProtocolIcon();
                    PreferenceUtil.putValue(context, "is_agree_protocol", protocolAgreed);
                }
            });
        }
    }

    /**
     * When the hook skips the body, its payload is returned as the result.
     */
    protected boolean checkProtocolAgreed() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(4, 4419, this, new Object[0], boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (boolean) settings.payload;
            }
        }
        if (!protocolAgreed) {
            // The keyboard is hidden only when the check fails, before a caller such as
            // LoginByWechat shows its toast.
            KeyboardUtils.hideKeyboard(tvProtocol);
        }
        return protocolAgreed;
    }

    protected void showProtocolToast() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(4, 4420, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        LoginUtils.showToast(context, "请勾选同意下方的用户协议");
    }

    private void updateProtocolIcon() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 4421, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (tvProtocol != null) {
            // Sets a 4dp gap between the icon and the text, converted to pixels on each call.
            tvProtocol.setCompoundDrawablePadding(ScreenUtil.dpToPxDefault(4f));
            tvProtocol.setCompoundDrawables(protocolAgreed ? selectedIcon : unselectedIcon, null, null, null);
        }
    }

    protected void hideOtherWay() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(4, 4422, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        llOtherWay.setVisibility(View.GONE);
    }

    protected void showOtherWay() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(4, 4423, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        llOtherWay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHide() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 4424, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        LoginTracker.trackEvent(pageName, "view_page");
        String loginType = PreferenceUtil.getString(context, "key_login_type", "");
        // Only the row matching the stored last login type shows its badge; an empty or unknown
        // value shows none.
        if (loginType.equals("wechat_login")) {
            tvLastLoginWechat.setVisibility(View.VISIBLE);
        }
        if (loginType.equals("alipay_login")) {
            tvLastLoginAlipay.setVisibility(View.VISIBLE);
        }
        attached = true;

        // Reloaded each time with a default of false, so the icon matches what the last tvProtocol
        // click saved.
        protocolAgreed = PreferenceUtil.getBoolean(context, "is_agree_protocol", false);
        updateProtocolIcon();
    }

    @Override
    public void onDestroy() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 4425, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Calls the unbinder from bindView; for a PhoneLoginViewHolder that binding throws if it
        // is unbound a second time.
        attached = false;
        unbinder.unbind();
        attached = false;
    }

    @OnClick(R.id.tv_other_way_wechat)
    public void LoginByWechat(View view) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 4426, this, new Object[]{view}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // ClickUtil, keyed on the view id, rejects a repeated click before the agreement check
        // runs.
        if (ClickUtil.isDoubleClick(view.getId())) return;
        if (!checkProtocolAgreed()) {
            showProtocolToast();
            return;
        }
        // A null callback only skips the request; the click is still tracked.
        if (callback != null) {
            callback.onLoginRequested();
        }
        LoginTracker.trackEvent(pageName, "wechat_login_click");
    }
}
