/*
 * Shows a full-screen dialog that asks the user to type the characters from an image captcha
 * before an SMS code is sent to the given account. On creation it fetches the captcha image
 * through LoginManager, decodes its Base64 payload, scales it to the image view and remembers the
 * captcha id. When the pin entry view reports complete input, an animated verifying prompt runs
 * while the typed text and that id are sent to request the SMS code. Success hands the returned id
 * to the listener and closes the dialog; an API error shows its message, reloads the image and
 * clears the input for another try. The verifyScene value picks the page path that click events
 * are reported under.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.ImageUtils;
import com.norvarel.framework.core.utils.KeyboardUtils;
import com.norvarel.open.biz.login.LoginManager;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.model.ImageCaptchaModel;
import com.norvarel.open.biz.login.model.SmsCaptchaModel;
import com.norvarel.open.biz.login.repository.LoginApiResponse;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.R2;
import com.norvarel.open.biz.login.ui.base.PriorityLoginDialog;
import com.norvarel.open.biz.login.ui.report.PageEventReporter;
import com.norvarel.open.biz.login.ui.util.LoginUtils;
import com.norvarel.open.biz.login.ui.util.SoftKeyboardStateHelper;
import com.norvarel.open.biz.login.ui.widget.roundPwdView.RoundPwdView;
import com.norvarel.qukan.patch.MethodTrampoline;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class GraphVerifyDialog extends PriorityLoginDialog {

    /**
     * Receives the id from the SMS captcha response; it is called only when the SMS request
     * succeeds and a listener was given.
     */
    public interface QueriedSmsCodeListener {
        void onQueriedSmsCode(int id);
    }


    public static MethodTrampoline sMethodTrampoline;
    /**
     * Four frames of the verifying prompt, the same text with zero to three trailing dots, cycled
     * by startPromptAnimation.
     */
    private static String[] verifyPrompts = {"正在验证中,请稍后", "正在验证中,请稍后.", "正在验证中,请稍后..", "正在验证中,请稍后..."};

    @BindView(R2.id.iv_verify_close)
    ImageView ivVerifyClose;
    @BindView(R2.id.tv_title)
    TextView tvTitle;

    @BindView(R2.id.iv_code)
    ImageView ivCode;
    @BindView(R2.id.rl_refresh)
    FrameLayout rlRefresh;
    @BindView(R2.id.iv_refresh)
    ImageView ivRefresh;
    @BindView(R2.id.rpv_normal)
    RoundPwdView rpvNormal;
    @BindView(R2.id.ll_graph_verification)
    LinearLayout llGraphVerification;
    @BindView(R2.id.rl_view_container)
    RelativeLayout rlViewContainer;
    @BindView(R2.id.sv_root)
    FrameLayout svRoot;
    @BindView(R2.id.tv_prompt)
    TextView tvPrompt;

    private final String account;
    private final int verifyScene;
    private QueriedSmsCodeListener queriedListener;
    //当前页面活动的Activity
    private final Activity activity;

    /**
     * Cleared by releaseRequest when the dialog closes; pendingCallback is detached from it only
     * when both are non-null.
     */
    private SoftKeyboardStateHelper pendingRequest;
    private SoftKeyboardStateHelper.SoftKeyboardListener pendingCallback;
    /**
     * Id of the captcha image currently displayed; it is sent with the typed text so the server
     * can match them, and it keeps its previous value if a load fails or the image could not be
     * shown.
     */
    private int captchaId;
    private ValueAnimator promptAnimator;

    public GraphVerifyDialog(Activity activity, String account, int verifyScene, QueriedSmsCodeListener listener) {
        super(activity, R.style.AlphaDialog);
        setContentView(R.layout.account_dialog_graph_verify);
        Window window = getWindow();
        // Fills the whole screen, and ADJUST_RESIZE shrinks the layout when the soft keyboard
        // opens so the input stays visible.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ButterKnife.bind(this);
        this.account = account;
        this.verifyScene = verifyScene;
        this.queriedListener = listener;
        this.activity = activity;
        setCancelable(true);

        rpvNormal.setPasswordVisibility(true);

        // Posting to the view's queue starts the first load only after the content view is
        // attached, which is needed because the result handler gives up when ivCode has no size
        // yet.
        tvPrompt.post(new Runnable() {
            @Override
            public void run() {
                loadImageCaptcha();
            }
        });


        rpvNormal.setOuterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each known scene value maps to its own page path; any other value is reported
                // under the phone-login page.
                if (verifyScene == 6) {
                    PageEventReporter.onClick("/page/banding_proving", "inputpicture.click");
                } else if (verifyScene == 2) {
                    PageEventReporter.onClick("/page/change_code", "inputpicture.click");
                } else if (verifyScene == 3) {
                    PageEventReporter.onClick("/page/alter_code", "inputpicture.click");
                } else if (verifyScene == 9) {
                    PageEventReporter.onClick("/page/change_banding_proving", "inputpicture.click");
                } else {
                    PageEventReporter.onClick("/page/tel_login_proving", "inputpicture.click");
                }
            }
        });

        rpvNormal.setOnPasswordChangedListener(new RoundPwdView.OnPasswordChangedListener() {
            @Override
            public void onInputFinish(String pwd) {
                // The prompt animation starts before the request so it is running while the
                // network call is pending; both result paths stop it.
                startPromptAnimation();
                requestSmsCode(pwd);
            }

            @Override
            public void onTextChanged(String pwd) {
            }
        });
    }

    @Override
    public void cancel() {
        // Dialog.cancel ends in dismiss, so releaseRequest may run twice; the second run returns
        // at once because pendingRequest is already null.
        releaseRequest();
        super.cancel();
    }

    @Override
    public void dismiss() {
        releaseRequest();
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Handles three cases: nothing registered, a request without a callback (only the reference is
     * dropped), or both (the callback is removed first, then the reference is dropped).
     */
    private void releaseRequest() {

        if (pendingRequest == null) {
            return;
        }

        if (pendingCallback == null) {
            pendingRequest = null;
            return;
        }

        pendingRequest.removeListener(pendingCallback);
        pendingRequest = null;
    }

    /**
     * Bound to both the refresh area and the image itself, so tapping either reports a refresh
     * click and loads a new captcha. It also runs after a failed SMS request.
     */
    @OnClick({R2.id.rl_refresh, R2.id.iv_code})
    public void getImageCode() {
        if (verifyScene == 6) {
            PageEventReporter.onClick("/page/banding_proving", "refreshpicture.click");
        } else if (verifyScene == 2) {
            PageEventReporter.onClick("/page/change_code", "refreshpicture.click");
        } else if (verifyScene == 3) {
            PageEventReporter.onClick("/page/alter_code", "refreshpicture.click");
        } else if (verifyScene == 9) {
            PageEventReporter.onClick("/page/change_banding_proving", "refreshpicture.click");
        } else {
            PageEventReporter.onClick("/page/tel_login_proving", "refreshpicture.click");
        }

        loadImageCaptcha();
        // Clearing the input here keeps text typed for the old image from being sent with the new
        // captcha id.
        rpvNormal.clearPassword();
    }

    @OnClick(R2.id.iv_verify_close)
    public void onViewClicked() {
        cancel();
    }

    private void loadImageCaptcha() {
        // Hides any earlier success or error prompt while a new image is loading.
        tvPrompt.setVisibility(View.INVISIBLE);
        startRefreshAnimation();
        LoginManager.getInstance()
                .getImageCaptcha(
                        activity,
                        account,
                        verifyScene,
                        new LoginCallback<LoginApiResponse<ImageCaptchaModel>>() {

                            @Override
                            public void onSuccess(LoginApiResponse<ImageCaptchaModel> object) {
                                handleImageResult(object);
                            }

                            public void handleImageResult(LoginApiResponse<ImageCaptchaModel> imageResult) {
                                ImageCaptchaModel model = imageResult.data;
                                // The refresh spinner stops before decoding, so it also stops when
                                // decoding yields no bitmap.
                                stopRefreshAnimation();
                                String base64 = model.base64;

                                // An empty payload decodes to an empty array, so decodeBitmap
                                // returns null and the old image and captchaId stay unchanged.
                                Bitmap bmp = decodeBitmap(Base64.decode(base64.getBytes(), Base64.DEFAULT));

                                if (bmp != null) {
                                    // the image view must already be laid out to scale the captcha to it
                                    if (ivCode == null || ivCode.getWidth() <= 0 || ivCode.getHeight() <= 0) {
                                        return;
                                    }

                                    // The bitmap is scaled to the view's current pixel size; for
                                    // example a 300x100 image in a 600x200 view is doubled in each
                                    // direction.
                                    Bitmap resizedBitmap = ImageUtils.scaleBitmap(
                                            bmp, ivCode.getWidth(), ivCode.getHeight());
                                    ivCode.setImageBitmap(resizedBitmap);
                                    // The id is stored only once its image is on screen, so the id
                                    // sent later always belongs to the image the user sees.
                                    captchaId = model.id;
                                }
                            }

                            @Override
                            public void onFailed(Throwable e) {
                                stopRefreshAnimation();

                                if (e instanceof LoginApiException) {
                                    // A LoginApiException with code -126 also logs the user out
                                    // before the error is shown; every other API error only shows
                                    // the error.
                                    if (((LoginApiException) e).code == -126) {
                                        LoginUtils.getLoginService().logout(activity);
                                    }
                                    LoginUtils.showConnectError(activity, e);
                                } else {
                                    // Non-API failures, such as network errors, get a generic
                                    // connection-failure toast instead of the exception text.
                                    LoginUtils.showToast(activity, "连接失败，请稍后重试");
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        }
                );
    }

    private void startRefreshAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.account_rotate_verify_refresh);
        ivRefresh.startAnimation(animation);
    }

    private void stopRefreshAnimation() {
        ivRefresh.clearAnimation();
    }

    private Bitmap decodeBitmap(byte[] content) {
        // Returns null for an empty array without calling BitmapFactory; a non-image payload also
        // gives null from decodeByteArray.
        return content.length != 0 ? BitmapFactory.decodeByteArray(content, 0, content.length) : null;
    }

    private void startPromptAnimation() {
        // Animates integers from 0 up to 4, one frame past the last index, once per 1000 ms and
        // repeating until cancelled; the bounds check below skips the final value 4, so the last
        // frame stays on screen until the next cycle shows index 0 again.
        promptAnimator = ValueAnimator.ofInt(0, verifyPrompts.length);


        promptAnimator.setRepeatCount(ValueAnimator.INFINITE);

        promptAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                             @Override
                                             public void onAnimationUpdate(ValueAnimator animation) {
                                                 int progress = (int) animation.getAnimatedValue();
                                                 if (progress >= 0 && progress < verifyPrompts.length) {
                                                     // Colour and visibility are set on every frame
                                                     // because an earlier error may have left the prompt
                                                     // red or hidden.
                                                     tvPrompt.setTextColor(getContext().getResources().getColor(R.color.green_d));
                                                     tvPrompt.setText(verifyPrompts[progress]);
                                                     tvPrompt.setVisibility(View.VISIBLE);
                                                 }
                                             }
                                         }

        );

        promptAnimator.setDuration(1000);

        promptAnimator.start();
    }

    private void stopPromptAnimation() {

        // The null check lets both SMS result paths call this safely, even if no animation was
        // started.
        if (promptAnimator != null) {
            promptAnimator.cancel();
            promptAnimator = null;
        }
    }

    private void requestSmsCode(String pwd) {
        // Sends the typed characters together with captchaId from the last successful image load.
        LoginManager.getInstance()
                .getSmsCaptcha(
                        activity,
                        account,
                        verifyScene,
                        pwd,
                        captchaId,
                        new LoginCallback<LoginApiResponse<SmsCaptchaModel>>() {

                            @Override
                            public void onSuccess(LoginApiResponse<SmsCaptchaModel> object) {
                                handleSmsResult(object);
                            }

                            public void handleSmsResult(LoginApiResponse<SmsCaptchaModel> smsResult) {
                                SmsCaptchaModel model = smsResult.data;

                                // The dialog is cancelled even without a listener; the success
                                // toast and the id callback are both skipped in that case.
                                stopPromptAnimation();
                                if (queriedListener != null) {
                                    LoginUtils.showToast(activity, "验证码已发送");
                                    queriedListener.onQueriedSmsCode(model.id);
                                }
                                cancel();
                            }

                            @Override
                            public void onFailed(Throwable e) {
                                stopPromptAnimation();

                                if (e instanceof LoginApiException) {
                                    LoginApiException ex = (LoginApiException) e;
                                    // getImageCode reloads the image, which hides tvPrompt, so the
                                    // error text must be set after it to stay visible.
                                    rpvNormal.clearPassword();
                                    getImageCode();
                                    tvPrompt.setTextColor(getContext().getResources().getColor(R.color.red));
                                    tvPrompt.setText(ex.getMessage());
                                    tvPrompt.setVisibility(View.VISIBLE);

                                    // The keyboard is reopened after a 500 ms delay on the main
                                    // thread so the user can type the new captcha right away.
                                    AndroidSchedulers.mainThread()
                                            .createWorker()
                                            .schedule(new Runnable() {
                                                @Override
                                                public void run() {
                                                    KeyboardUtils.showKeyboard(rpvNormal);
                                                }
                                            }, 500, TimeUnit.MILLISECONDS);
                                } else {
                                    // Other failures show only the connection-failure toast; the
                                    // input and the current image are left as they were.
                                    LoginUtils.showToast(activity, "连接失败，请稍后重试");
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        }
                );
    }
}
