/*
 * Drives the WeChat login panel. The constructor binds views via the base holder and, when
 * agreeOnBind is true, loads a remote Lottie guide animation whose result
 * LottieCompositionListener feeds back into playComposition. onShow styles the panel and protocol
 * text each time it appears, onHide hides the keyboard, and the two click handlers report user
 * choices through callback. Every method first asks the static sMethodTrampoline hook and returns
 * early when the returned settings have skipCheck true and async false.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtils;
import com.norvarel.open.biz.login.LoginManager;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginTracker;
import com.norvarel.open.biz.login.ui.widget.click.TouchFeedbackListener;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 微信登录视图
 *
 */
public class WechatLoginViewHolder extends V2BaseLoginViewHolder {
    public static MethodTrampoline sMethodTrampoline;

    @BindView(R.id.tv_wechat_login)
    Button tvWechatLogin;
    @BindView(R.id.tv_other_login)
    Button tvOtherLogin;

    public WechatLoginViewHolder(Context context, View rootView, LoginActionListener listener, boolean agreeOnBind) {
        // pageName is set here because loginByWechat and toOtherLogin send it with every tracked
        // event.
        this.pageName = "/login/wechat";
        super.bindViewAndAgree(context, rootView, listener, agreeOnBind);
        // agreeOnBind (the new-person flag here) is only set after the base binding, so this check must stay
        // after bindViewAndAgree.
        if (agreeOnBind) {
            // Only with agreeOnBind true is the animation view shown and the composition fetched;
            // loading is asynchronous, so playback starts later in playComposition, when the
            // listener fires.
            LottieAnimationView lav = rootView.findViewById(R.id.lav);
            lav.setVisibility(View.VISIBLE);
            LottieCompositionFactory.fromUrl(App.get(), "https://cdn.example/app/lottie/login_guide.json")
                    .addListener(LottieCompositionListener.of(lav));

        }

    }

    /**
     * Called from LottieCompositionListener once the composition loads; it loops endlessly,
     * restarting from the first frame each cycle, and sets the view visible again.
     */
    static void playComposition(LottieAnimationView lav, LottieComposition composition) {
        if (sMethodTrampoline != null) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            PatchSettings patchSettings = methodTrampoline.invoke(4106, 4435, null, new Object[]{lav, composition}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        lav.setComposition(composition);
        lav.setRepeatCount(ValueAnimator.INFINITE);
        lav.setRepeatMode(ValueAnimator.RESTART);
        lav.setVisibility(View.VISIBLE);
        lav.playAnimation();
    }

    @Override
    public void onShow() {
        if (sMethodTrampoline != null) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            PatchSettings patchSettings = methodTrampoline.invoke(1, 4430, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // The base onShow runs first, then the WeChat-specific styling; the touch feedback
        // listener is set again on each show, replacing the previous one.
        super.onShow();
        tvOtherLogin.setOnTouchListener(new TouchFeedbackListener());
        updateProtocolIcon();
        hideOtherWay();
        HolderUtil.setLoginProtocolText(tvProtocol, "wechat_login");
    }

    private void updateProtocolIcon() {
        if (sMethodTrampoline != null) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            PatchSettings patchSettings = methodTrampoline.invoke(2, 4431, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Zero is never a valid Android resource id, so it means no primary style was supplied and
        // the layout's own button background is kept; passing zero would clear the background
        // instead.
        if (primaryStyle != 0) {
            tvWechatLogin.setBackgroundResource(primaryStyle);
        }
    }

    @Override
    public void onHide() {
        if (sMethodTrampoline != null) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            PatchSettings patchSettings = methodTrampoline.invoke(1, 4432, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        super.onHide();
        // unbind nulls this field, so the guard lets onHide run after the binding was released.
        if (tvWechatLogin != null) {
            KeyboardUtils.hideKeyboard(tvWechatLogin);
        }
    }

    @OnClick(R.id.tv_wechat_login)
    public void loginByWechat(View v) {
        if (sMethodTrampoline != null) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            PatchSettings patchSettings = methodTrampoline.invoke(1, 4433, this, new Object[]{v}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Checks run in order: repeated taps on the same view id, then protocol agreement; a
        // rejected click sends neither the tracking event nor the login request.
        if (ClickUtil.isDoubleClick(v.getId())) {
            return;
        }

        if (!checkProtocolAgreed()) {
            showProtocolToast();
            return;
        }

        LoginTracker.trackEvent(pageName, "login_click");
        if (callback != null) {
            callback.onLoginRequested();
        }

    }

    @OnClick(R.id.tv_other_login)
    public void toOtherLogin() {
        if (sMethodTrampoline != null) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            PatchSettings patchSettings = methodTrampoline.invoke(1, 4434, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        LoginTracker.trackEvent(pageName, "to_other_click");
        // With no callback, the click is only tracked. Otherwise the mode depends on LoginManager:
        // if isFastLoginAvailable returns true, the listener gets onLoginModeChanged(2), else
        // onLoginModeChanged(0).
        if (callback != null) {
            if (LoginManager.getInstance().isFastLoginAvailable()) {
                callback.onLoginModeChanged(2);
            } else {
                callback.onLoginModeChanged(0);
            }
        }
    }
}
