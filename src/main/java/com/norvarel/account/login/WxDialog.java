/*
 * Shows a login dialog that cannot be cancelled by the user, offering WeChat login with agreement
 * and privacy links and a reward prompt, and closes itself when login ends. The constructor
 * inflates and binds the layout, builds the styled texts and pulse animation, and registers on
 * EventBus; the dismiss listener undoes the registration, subscriptions and animation. The login
 * button either falls back when WeChat is missing, runs a code-based login after seven taps on the
 * top image, or runs WeChat login whose success saves the user and posts event code 1. Every
 * method outside the constructors first consults a static MethodTrampoline.
 */
package com.norvarel.account.login;


import com.norvarel.qukan.patch.PatchSettings;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.account.R;
import com.norvarel.account.R2;
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.LoginManager;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.callback.LoginErrorException;
import com.norvarel.open.biz.login.model.LoginModel2;
import com.norvarel.open.biz.login.repository.LoginApiResponse;
import com.norvarel.open.biz.login.ui.ActionCallback;
import com.norvarel.open.biz.login.ui.LoginResultNotifier;
import com.norvarel.open.biz.login.ui.util.LoginUtils;
import com.norvarel.open.common.dialog.BaseDialog;
import com.norvarel.open.common.event.EventCode;
import com.norvarel.open.common.report.EventReporter;
import com.norvarel.open.common.spi.login.LoginServiceMarker;
import com.norvarel.open.common.utils.BuildEnv;
import com.norvarel.open.common.utils.EventPoster;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.open.common.utils.ResourceUtils;
import com.norvarel.open.common.utils.PreferenceUtils;
import com.norvarel.open.common.utils.ToastUtils;
import com.norvarel.open.common.utils.UrlOpener;
import com.norvarel.open.common.utils.animate.ScaleAnimations;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.ui.common.MsgUtils;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.norvarel.qukan.ui.span.SpannableBuilder;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WxDialog extends BaseDialog {
    // Hot-patch hook; when set, it may replace the body of the methods below.
    public static MethodTrampoline sMethodTrampoline;

    @BindView(R2.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R2.id.tv_wx_content)
    TextView wxLoginContent;
    @BindView(R2.id.img_btn_bg)
    NetworkImageView imgBtnBg;
    @BindView(R2.id.img_wx_bg)
    NetworkImageView imgWxBg;
    @BindView(R2.id.fl_wx_login)
    FrameLayout flWx;
    private String TAG="WxDialog";
    private LoginServiceMarker loginListener;
    /**
     * Pulse animation on the login button frame; created in initView and cancelled by the dismiss
     * listener, or by dismiss when the activity is gone.
     */
    private AnimatorSet animatorSet;

    public WxDialog(@NonNull Context context) {
        this(context, R.style.AlphaDialog);
    }

    /**
     * Created lazily by addDispose and cleared by unDispose, so it stays null until the first
     * subscription is added.
     */
    protected CompositeDisposable mCompositeDisposable;

    /**
     * Steps run in a fixed order: the view must be inflated and set before ButterKnife binds
     * fields, and binding must finish before initView touches those fields and starts the
     * animation the dismiss listener later cancels.
     */
    public WxDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wx_login, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        // Back key and outside taps cannot close the dialog; only the close button, the login
        // paths and event code 1 call dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
        // Paired with the unregister in the dismiss listener or in dismiss's fallback branch;
        // without it onEventMainThread never fires.
        EventBus.getDefault().register(this);

        setOnShowListener(new DialogInterface.OnShowListener() {
            // This static hook belongs to the anonymous listener only and is separate from
            // WxDialog's own field; each inner class below has one like it.
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onShow(DialogInterface dialog) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patch = trampoline.invoke(1, 17, this, new Object[]{dialog}, void.class);
                    if (patch.skipCheck && !patch.async) {
                        return;
                    }
                }
                // Page-show reporting uses the same page name as the click and leave events, so
                // patching getCurrentPageName changes all of them together.
                EventReporter.reportPageShow(getCurrentPageName());
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onDismiss(DialogInterface dialog) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patch = trampoline.invoke(1, 18, this, new Object[]{dialog}, void.class);
                    if (patch.skipCheck && !patch.async) {
                        return;
                    }
                }
                // WxDialog.this is needed because inside the listener this refers to the anonymous
                // object, which was never registered.
                EventBus.getDefault().unregister(WxDialog.this);
                unDispose();
                EventReporter.reportPageLeave(getCurrentPageName());
                // initView creates animatorSet before this listener can run; setting it to null
                // afterwards leaves dismiss's fallback branch relying on its null check.
                animatorSet.cancel();
                animatorSet = null;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCode event) {
        // A patch result replaces the body only when skipCheck is set and async is clear; any
        // other result lets the original body below run as well.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7, this, new Object[]{event}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Code 1 is also what the WeChat success callback posts, so a successful login reaches
        // here as well as its own direct dismiss.
        if (event.code == 1) {//登录后关闭弹窗
            dismiss();
        }
    }

    /**
     * Counts taps on the top image in the online environment, capped at 7; reaching 7 switches the
     * login button to the code-based login path once.
     */
    private int clickTopLeftNum;

    /**
     * Loads the two background images, builds both styled texts and starts the button's pulse;
     * runs once from the constructor after binding.
     */
    private void initView() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 9, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        imgWxBg.noDefaultLoadImage().setImage("https://cdn.app.example/app/img_wx_top.webp");
        imgBtnBg.noDefaultLoadImage().setImage("https://cdn.app.example/app/bt_wx.webp");
        // Clickable span for the user service agreement: reports the click under the current page
        // name, then opens the agreement page.
        ClickableSpan serviceClickSpan = new ClickableSpan() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patch = trampoline.invoke(1, 20, this, new Object[]{ds}, void.class);
                    if (patch.skipCheck && !patch.async) {
                        return;
                    }
                }
                ds.setUnderlineText(false);//去除超链接的下划线
            }

            @Override
            public void onClick(@NonNull View widget) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patch = trampoline.invoke(1, 21, this, new Object[]{widget}, void.class);
                    if (patch.skipCheck && !patch.async) {
                        return;
                    }
                }
                EventReporter.reportEventPair(getCurrentPageName(), "user_agreement");
                UrlOpener.openUrl(getContext(), "https://h5.app.example/agreement/index.html?fullscreen=1");
            }
        };
        // Mirrors the service span but opens the privacy page before reporting the click.
        ClickableSpan privateSpan = new ClickableSpan() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patch = trampoline.invoke(1, 22, this, new Object[]{ds}, void.class);
                    if (patch.skipCheck && !patch.async) {
                        return;
                    }
                }
                ds.setUnderlineText(false);//去除超链接的下划线
            }

            @Override
            public void onClick(@NonNull View widget) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patch = trampoline.invoke(1, 23, this, new Object[]{widget}, void.class);
                    if (patch.skipCheck && !patch.async) {
                        return;
                    }
                }
                UrlOpener.openUrl(getContext(), "https://h5.app.example/privacy/index.html?fullscreen=1");
                EventReporter.reportEventPair(getCurrentPageName(), "privacy_policy");
            }
        };
        // Prompt text: a grey notice, a line break, then the service agreement title built from
        // the app name and the privacy title, each set as a link on tvAgreement with its own span.
        SpannableBuilder spannableStringBuilder = SpannableBuilder.create().
                setText("我们承诺你的信息安全，登录注册即表明您已同意").setColor(Color.parseColor("#FFC3C9CF"))
                .
                        setText("\n")
                .setText(String.format("《%s用户服务协议》", ResourceUtils.getString(R.string.app_name))).
                        setColor(ResourceUtils.getColor(R.color.color_FFA1AAB3)).setLink(tvAgreement, serviceClickSpan)
                .setText(" 《隐私协议》").setColor(ResourceUtils.getColor(R.color.color_FFA1AAB3)).setLink(tvAgreement, privateSpan)
                .build();
        tvAgreement.setText(spannableStringBuilder);

        // The reward amount is read from preferences under KEY_NEW_PERSON_GET_MONEY; if nothing is
        // stored, "0" is shown followed by the currency suffix.
        SpannableBuilder spannableStringBuilder2 = SpannableBuilder.create().setText("登录")
                .setColor(Color.parseColor("#FFFF9F26"))
                .setText("即可领取刚刚的")
                .setColor(Color.parseColor("#FF858C96"))
                .setText(PreferenceUtils.getString("KEY_NEW_PERSON_GET_MONEY", "0") + "元现金").setColor(Color.parseColor("#FFFF9F26"))
                .setText("\n")
                .setText("提现秒到账！")
                .setColor(Color.parseColor("#FFFF9F26")).build();
        wxLoginContent.setText(spannableStringBuilder2);

        animatorSet = ScaleAnimations.createPulseAnimator(flWx);
        animatorSet.start();

    }

    /**
     * One handler for three views, branching on the clicked view's id.
     */
    @OnClick({R2.id.img_wx_bg, R2.id.img_close, R2.id.fl_wx_login})
    public void onClick(View view) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10, this, new Object[]{view}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        if (view.getId() == R.id.img_close) {
            EventReporter.reportEventPair(getCurrentPageName(), "close");
            dismiss();
        } else if (view.getId() == R.id.img_wx_bg) {
            if (BuildEnv.isOnlineEnv()) {
                // Worked example: taps one to six only count; the seventh sets the count to 7 and
                // shows the toast once, and later taps leave it at 7 because of this guard.
                if (clickTopLeftNum < 7) {
                    clickTopLeftNum++;
                    if (clickTopLeftNum == 7) {
                        ToastUtils.showToast("可以使用手机号登陆了");
                    }
                }
            }
        } else if (view.getId() == R.id.fl_wx_login) {
            // Extra report parameters: has_wx is set to "0" only when WeChat is missing, so the
            // report after this branch is sent with an empty map on the other paths.
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            // The third argument asks the SDK to check the app signature; the API object is only
            // used here to test whether WeChat is installed.
            IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID", true);
            boolean wxReady = api.isWXAppInstalled();
            // Without WeChat the dialog closes and posts a simple event instead of starting any
            // login.
            if (!wxReady) {
                ToastUtils.showToast(ResourceUtils.getString(R.string.no_install_wx));
                stringStringHashMap.put("has_wx","0");
                dismiss();
                EventPoster.postSimpleEvent();
            }else {
                // Seven-tap path: the count resets to 0, so the next code login needs seven new
                // taps; outside the online environment the count never grows and this branch is
                // never taken.
                if (BuildEnv.isOnlineEnv()&&clickTopLeftNum==7){
                    clickTopLeftNum=0;
                    // The callback does nothing unless patched, and the dialog is dismissed right
                    // after starting, without waiting for a result.
                    LoginResultNotifier.getInstance().startLoginWithCode(dialogContext, 2, new ActionCallback() {
                        public static MethodTrampoline sMethodTrampoline;

                        @Override
                        public void action(Object obj) {
                            MethodTrampoline trampoline = sMethodTrampoline;
                            if (trampoline != null) {
                                PatchSettings patch = trampoline.invoke(1, 24, this, new Object[]{obj}, void.class);
                                if (patch.skipCheck && !patch.async) {
                                    return;
                                }
                            }
                        }
                    });
                    dismiss();
                }else {
                    // Normal path: WeChat login runs asynchronously and the callbacks below decide
                    // when the dialog closes.
                    LoginManager.getInstance().loginByWeChat(dialogContext, "页面来源", new LoginCallback<LoginApiResponse<LoginModel2>>() {
                        public static MethodTrampoline sMethodTrampoline;

                        @Override
                        public void onSuccess(LoginApiResponse<LoginModel2> data) {
                            MethodTrampoline trampoline = sMethodTrampoline;
                            if (trampoline != null) {
                                PatchSettings patch = trampoline.invoke(1, 25, this, new Object[]{data}, void.class);
                                if (patch.skipCheck && !patch.async) {
                                    return;
                                }
                            }
                            // data.data and its user info must be non-null, or the steps below
                            // throw NullPointerException before anything is saved.
                            LoginModel2 loginModel = data.data;
                            UserModel userModel=new UserModel();
                            userModel.setLoginType(1);
                            userModel.setStatus(0);

                            userModel.setToken(loginModel.getToken());
                            userModel.setMemberId(loginModel.getMemberId());

                            // The same nickname goes into both nickname fields, and the head image
                            // URL becomes the avatar.
                            userModel.setNickname(loginModel.getUserInfo().getNickname());
                            userModel.setWxNickname(loginModel.getUserInfo().getNickname());
                            userModel.setAvatar(loginModel.getUserInfo().getHeadImgUrl());

                            // Both saves complete before event code 1 is posted and the dialog is
                            // dismissed.
                            LoginUtils.getLoginService().saveUser(dialogContext, userModel);
                            LoginHelper.saveUserInfo(userModel);
                            EventBus.getDefault().post(new EventCode(1));
                            dismiss();
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            MethodTrampoline trampoline = sMethodTrampoline;
                            if (trampoline != null) {
                                PatchSettings patch = trampoline.invoke(1, 26, this, new Object[]{throwable}, void.class);
                                if (patch.skipCheck && !patch.async) {
                                    return;
                                }
                            }
                            // Only LoginErrorException carries an error code: code 1002 and all
                            // other codes get different warning toasts, while any other throwable
                            // gets a generic failure message through showSuccess.
                            if(throwable instanceof LoginErrorException){
                                if (((LoginErrorException)throwable).errorCode == 1002) {
                                    MsgUtils.showToast(dialogContext, "你还没有安装微信", MsgUtils.Type.WARNING);
                                } else {
                                    MsgUtils.showToast(dialogContext, "微信登录失败，请稍候重试", MsgUtils.Type.WARNING);
                                }
                            }else {
                                MsgUtils.showSuccess(dialogContext, "微信登录失败");
                            }
                            // Every failure, like the missing-WeChat path, posts the simple event
                            // and then closes the dialog.
                            EventPoster.postSimpleEvent();
                            dismiss();
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling leaves the dialog open; only a patch can act here.
                            MethodTrampoline trampoline = sMethodTrampoline;
                            if (trampoline != null) {
                                PatchSettings patch = trampoline.invoke(1, 27, this, new Object[0], void.class);
                                if (patch.skipCheck && !patch.async) {
                                    return;
                                }
                            }
                        }
                    });
                }
            }

            // Sent for every login-button tap, whichever path above ran, after that path's own
            // work has started.
            EventReporter.reportEventWithExtra(getCurrentPageName(), "wx_login_btn", stringStringHashMap);
        }
    }

    @Override
    public void dismiss() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 11, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Closes only while the owning activity is alive. Otherwise the dialog is not closed, but the
        // EventBus registration, subscriptions and animation are released here. The context is cast to Activity, so a non-Activity
        // context throws.
        if (dialogContext != null && ActivityUtil.isActivityAlive((Activity) dialogContext)) {
            // The real close, which fires the dismiss listener, goes through
            // ThreadUtil.runOnMainThread; WxDialog.super is needed because this is the Runnable.
            ThreadUtil.runOnMainThread(new Runnable() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void run() {
                    MethodTrampoline trampoline = sMethodTrampoline;
                    if (trampoline != null) {
                        PatchSettings patch = trampoline.invoke(1, 19, this, new Object[0], void.class);
                        if (patch.skipCheck && !patch.async) {
                            return;
                        }
                    }
                    WxDialog.super.dismiss();
                }
            });
        } else {
            // Guarded because registration may already have been undone by the dismiss listener.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            unDispose();
            if (animatorSet != null) {
                animatorSet.cancel();
            }
        }
    }

    @Override
    public void addDispose(Disposable disposable) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12, this, new Object[]{disposable}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Lazy creation lets subscriptions be added at any time; after unDispose the container is
        // cleared but kept, so it can take new ones.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    public void removeDispose(Disposable disposable) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 13, this, new Object[]{disposable}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        if (mCompositeDisposable != null) {
            // CompositeDisposable.remove also disposes the removed item; a call before any
            // addDispose does nothing.
            mCompositeDisposable.remove(disposable);
        }
    }

    public void unDispose() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 14, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        if (mCompositeDisposable != null) {
            // clear disposes every held subscription but leaves the container reusable, unlike
            // dispose; both dismiss paths call this.
            mCompositeDisposable.clear();
        }
    }

    public void setLoginListener(LoginServiceMarker loginListener) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 15, this, new Object[]{loginListener}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        this.loginListener = loginListener;
    }

    @NonNull
    public String getCurrentPageName() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 16, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        return "wx_login_dialog";
    }

    @Override
    protected int getDialogPriority() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(4, 8, this, new Object[0], int.class);
            if (patch.skipCheck && !patch.async) {
                return (Integer) patch.payload;
            }
        }
        return 0;
    }
}
