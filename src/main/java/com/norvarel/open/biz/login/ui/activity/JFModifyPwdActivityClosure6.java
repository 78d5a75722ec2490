/*
 * Receives the result of an SMS captcha request made from JFModifyPwdActivity. On success it
 * stores the returned captcha id on the activity, shows a toast and starts the countdown. On
 * failure it unregisters the activity's SMS receiver and picks one of three outcomes: error plus
 * logout for code -126, the image-captcha dialog for 40171 while the activity is shown, or an
 * error message. The dialog reports a verified id back through setCaptchaId, which stores it and
 * restarts the countdown.
 */
package com.norvarel.open.biz.login.ui.activity;

import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.model.SmsCaptchaModel;
import com.norvarel.open.biz.login.repository.LoginApiResponse;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.report.PageEventReporter;
import com.norvarel.open.biz.login.ui.util.LoginUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.pop.PopManager;

public class JFModifyPwdActivityClosure6 implements LoginCallback<LoginApiResponse<SmsCaptchaModel>> {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * The activity's captchaId and graphVerifyDialog fields are written directly, so this callback
     * must live in the same package as the activity.
     */
    final JFModifyPwdActivity activity;
final String account;

    JFModifyPwdActivityClosure6(JFModifyPwdActivity activity, String account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onSuccess(LoginApiResponse<SmsCaptchaModel> result) {
        // No hook check happens here; the only one on this path is in handleCaptchaSent.
        handleCaptchaSent(result);
    }

    public void handleCaptchaSent(LoginApiResponse<SmsCaptchaModel> result) {
        MethodTrampoline mMethodTrampoline = sMethodTrampoline;
        if (mMethodTrampoline != null) {
            PatchSettings patchSettings =
                    mMethodTrampoline.invoke(1, 4173, this, new Object[]{result}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ;
            }
        }
        // Assumes result and its data are non-null, and stores the returned id as the activity's
        // captchaId before starting the countdown.
        SmsCaptchaModel data = result.data;
        activity.captchaId = data.id;
        LoginUtils.showToast(activity, "验证码已发送");
        activity.startCountdown();
    }

    @Override
    public void onFailed(Throwable e) {
        MethodTrampoline mMethodTrampoline = sMethodTrampoline;
        if (mMethodTrampoline != null) {
            PatchSettings patchSettings =
                    mMethodTrampoline.invoke(1, 4174, this, new Object[]{e}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // The receiver is unregistered on every failure path the hook does not skip, before the
        // error type is examined.
        activity.unregisterSmsReceiver();
        if (e instanceof LoginApiException) {
            LoginApiException apiException = (LoginApiException) e;
            int errorId = apiException.code;
            // -126：提示错误并交由登录服务处理
            if (errorId == -126) {
                LoginUtils.showConnectError(activity, e);
                LoginUtils.getLoginService().logout(activity);
                return;
            }
            // Code 40171 asks for the image captcha: its dialog opens, but only while the
            // activity is shown. Other API errors, and a hidden activity, get the error message.
            if (errorId == 40171 && activity.activityShow) {
                PageEventReporter.onShow("/page/alter_code", "picture.show");
                // The dialog gets the same account the SMS request used. It is stored on the
                // activity and shown through PopManager, and its callback feeds the id it gets
                // into setCaptchaId.
                activity.graphVerifyDialog = new GraphVerifyDialog(activity, account, 3,
                        captchaId -> setCaptchaId(captchaId));
                PopManager.tryShow(activity, activity.graphVerifyDialog);
            } else {
                LoginUtils.showConnectError(activity, e);
            }
        } else {
            // Throwables other than LoginApiException get the generic connection-failure toast.
            LoginUtils.showToast(activity, "连接失败，请稍后重试");
        }
    }

    /**
     * Reached from the image-captcha dialog's callback. It has the same effect as the success
     * path, except that no toast is shown.
     */
    void setCaptchaId(int captchaId) {
        MethodTrampoline mMethodTrampoline = sMethodTrampoline;
        if (mMethodTrampoline != null) {
            PatchSettings patchSettings =
                    mMethodTrampoline.invoke(0x1002, 4176, this, new Object[]{captchaId}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ;
            }
        }
        activity.captchaId = captchaId;
        activity.startCountdown();
    }

    @Override
    public void onCancel() {
        // Cancellation leaves the activity untouched, so only the hook can react to it.
        MethodTrampoline mMethodTrampoline = sMethodTrampoline;
        if (mMethodTrampoline != null) {
            PatchSettings patchSettings =
                    mMethodTrampoline.invoke(1, 4175, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
    }
}
