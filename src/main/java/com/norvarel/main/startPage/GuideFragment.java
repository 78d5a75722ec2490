/*
 * Runs a new-user red-packet onboarding screen. It gates start-up on privacy consent, fetches the
 * new-user reward from the server and animates the packet opening before handing off to the login
 * check. initView runs first: it handles consent through a TipsDialog and then a runtime
 * permission request, and it binds views, link spans and looping animations. afterCreate starts
 * the reward request, whose success callback fills the amount texts and starts a one-second
 * ticker. onStartClick plays the coin animation once the remote Lottie composition is in, then the
 * top and bottom panels slide away and the centre view shrinks. On a V2 cold start several steps
 * are posted to views instead of run inline, through Guide* helper objects that receive this
 * fragment.
 */
package com.norvarel.main.startPage;


import com.norvarel.qukan.patch.PatchSettings;
import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.core.utils.ToastUtils;
import com.norvarel.framework.http.napi.AbstractNapiModule;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.handler.StringResponseHandler;
import com.norvarel.main.R;
import com.norvarel.main.privacy.TipsDialog;
import com.norvarel.open.biz.login.LoginManager;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.open.common.api.CommonParamsBuilder;
import com.norvarel.open.common.base.BaseApplication;
import com.norvarel.open.common.base.BaseFragment;
import com.norvarel.open.common.dialog.ClickCallback;
import com.norvarel.open.common.qkhttp.BaseResponse;
import com.norvarel.open.common.report.EventReporter;
import com.norvarel.open.common.utils.PreferenceUtils;
import com.norvarel.open.common.utils.ResourceUtils;
import com.norvarel.open.common.utils.UrlOpener;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.ui.imageloader.ImageConfigFactory;
import com.norvarel.qukan.ui.span.SpannableBuilder;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Route("qt_friend_ship://com.norvarel.friendship/fragment/home/guide")
public class GuideFragment extends BaseFragment {
    /**
     * Patch hook shared by all instances; while it is null every method runs its own body. When
     * set, every overridden and private method here asks it first with a numeric method id. It
     * skips its body only if the result has skipCheck set and async clear. The package-level final
     * methods never consult it.
     */
    public static MethodTrampoline sMethodTrampoline;


    private View topView;
    private View bottomView;
    private View withDrawText;
    private TextView grabPacketNumText;
    /**
     * Holds the reward from the last accepted response; it is set only after the response code is
     * 0, its data is non-null and the views are bound.
     */
    private NewerWelfare welfare;
    private LinearLayout animView;
    private FrameLayout withDrawLayout;
    private LottieAnimationView openPacketAnimView;
    private LottieAnimationView coinRotateAnimView;
    private TextView packetAmountText;
    private LinearLayout moneyLayout;
    private TextView agreementText;
    private TextView willGetMoneyText;
    private TextView getRedText;
    private Disposable disposable;

    /**
     * At most one dialog is kept here; both the inline consent branch and showTipsDialog dismiss
     * and drop the old one before building another.
     */
    private TipsDialog tipsDialog;

    private String tag = "GuideFragment";
    /**
     * Set to true only by onCompositionLoaded with a non-null composition and never reset, so once
     * any load succeeds onStartClick plays straight away.
     */
    private boolean compositionLoaded = false;

    @Override
    public int getLayoutId() {

        if (sMethodTrampoline != null) {
            // Private methods here pass 2 as the first argument and all others pass 1. On a skip,
            // the payload is cast to int and used as the layout id in place of the default.
            PatchSettings result = sMethodTrampoline.invoke(1, 3021, this, new Object[0], int.class);
            if (result.skipCheck && !result.async) {
                return (int) result.payload;
            }
        }
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {

        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 3022, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        //隐私政策
        if (PreferenceUtils.getBoolean("key_user_has_agree", false)) {
            // Consent was already stored, so no dialog is shown and the permission request starts
            // at once. The key defaults to false, so a fresh install always takes the dialog path.
            requestPermissions();
        } else {
            // On a V2 cold start the dialog is not built here; a GuideStepRunnable holding this
            // fragment is posted to the content view and runs on a later turn of the main thread.
            if (BaseApplication.getInstance().isColdStartV2()) {
                // 延后弹出隐私弹窗
                contentView.post(new GuideStepRunnable(this));
            } else {
                // Any dialog left from an earlier call is dismissed first, so the check below then
                // always builds a new one and only one is showing.
                if (null != tipsDialog) {
                    tipsDialog.dismiss();
                    tipsDialog = null;
                }

                if (tipsDialog == null) {
                    tipsDialog = new TipsDialog(hostActivity, new ClickCallback() {
                        public static MethodTrampoline sMethodTrampoline;

                        @Override
                        public void onClick(Boolean flag) {

                            if (sMethodTrampoline != null) {
                                PatchSettings result = sMethodTrampoline.invoke(1, 3047, this, new Object[]{flag},
                                        void.class);
                                if (result.skipCheck && !result.async) {
                                    return;
                                }
                            }
                            // Only a true answer leads to the permission request; a false answer
                            // does nothing further in this callback.
                            if (flag) {
                                requestPermissions();
                            }
                        }

                    });
                }

                tipsDialog.show();
            }
        }


        // Posted whichever consent branch ran, so this shared runnable runs on a later main-thread
        // turn, after initView has returned.
        contentView.post(GuideFinishRunnable.INSTANCE);

        topView = contentView.findViewById(R.id.top);
        agreementText = contentView.findViewById(R.id.tv_guide_use_agreement);

        bottomView = contentView.findViewById(R.id.bottom);
        grabPacketNumText = contentView.findViewById(R.id.person);
        withDrawLayout = contentView.findViewById(R.id.withDrawLayout);
        withDrawText = contentView.findViewById(R.id.withDrawText);
        animView = contentView.findViewById(R.id.anim_view);
        // The bottom panel is forced to 35% of the display height, truncated to whole pixels: a
        // 1920 px display gives 672 px. hideTopAndBottom later slides it down by its measured
        // height.
        bottomView.getLayoutParams().height = (int) (ScreenUtil.getDisplayHeight(hostActivity) * 0.35f);


        openPacketAnimView = (LottieAnimationView) contentView.findViewById(R.id.open_red_packet);
        coinRotateAnimView = (LottieAnimationView) contentView.findViewById(R.id.coin_rotate);
        packetAmountText = contentView.findViewById(R.id.packet_amount);
        moneyLayout = contentView.findViewById(R.id.ll_money);
        willGetMoneyText = contentView.findViewById(R.id.tv_will_get_money);
        getRedText = contentView.findViewById(R.id.tv_guide_get_red);

        // Starts the composition download now without auto-play, so a later onStartClick can
        // usually play at once. Offline this does nothing, and onStartClick tries again.
        loadCoinComposition(false);


        // The whole content area shares one singleton listener instance instead of a new object.
        contentView.findViewById(R.id.rl_content).setOnClickListener(GuideSkipClickListener.INSTANCE);


        // Builds two lines: the app name at size 16, then the new-user reward text at the default
        // size.
        CharSequence userTipText = SpannableBuilder.create()
                .setText(ResourceUtils.getString(R.string.app_name)).setSize(16)
                .setText("\n")
                .setText(ResourceUtils.getString(R.string.new_person_red)).build();
        getRedText.setText(userTipText);


        // Same cold-start pattern: the ripple is started from a GuideLoadRunnable posted to
        // getRedText instead of right away.
        if (BaseApplication.getInstance().isColdStartV2()) {
            getRedText.post(new GuideLoadRunnable(this));
        } else {
            playRippleAnimation();
        }

        ClickableSpan agreeUrlClick = new ClickableSpan() {
            public static MethodTrampoline sMethodTrampoline;

            // Overriding without calling super skips the default link colour and underline. Only
            // the underline is explicitly turned off, so the span keeps the colour set in the
            // builder below.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {

                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 3048, this, new Object[]{ds},
                            void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View view) {

                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 3049, this, new Object[]{view},
                            void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                UrlOpener.openUrl(hostActivity, "https://h5.app.example/agreement/index.html?fullscreen=1");
                EventReporter.reportEventPair(getPageName(), "user_agreement");
            }
        };

        ClickableSpan privacyClick = new ClickableSpan() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {

                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 3050, this, new Object[]{ds},
                            void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View view) {

                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 3051, this, new Object[]{view},
                            void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                UrlOpener.openUrl(hostActivity, "https://h5.app.example/privacy/index.html?fullscreen=1");
                EventReporter.reportEventPair(getPageName(), "privacy_policy");
            }
        };

        // Every segment gets the same colour resource, so the two linked titles differ from the
        // plain sentence only by being clickable.
        CharSequence charSequence = SpannableBuilder.create()
                .setText("我们承诺你的信息安全，登录注册即表明您已同意")
                .setColor(ResourceUtils.getColor(R.color.color_FFFDD2_60))
                .setText("\n")
                .setText(String.format("《%s用户服务协议》", ResourceUtils.getString(R.string.app_name)))
                .setColor(ResourceUtils.getColor(R.color.color_FFFDD2_60))
                .setLink(agreementText, agreeUrlClick)
                .setText(" 《隐私协议》")
                .setColor(ResourceUtils.getColor(R.color.color_FFFDD2_60))
                .setLink(agreementText, privacyClick).build();
        agreementText.setText(charSequence);


        // Taps on the looping ripple view go to a GuideViewClickListener holding this fragment.
        openPacketAnimView.setOnClickListener(new GuideViewClickListener(this));

        // The withdraw button pulses between scale 1 and 1.05 every 500 ms, and it repeats
        // forever. startWithdrawPulse builds the same pulse.
        if (BaseApplication.getInstance().isColdStartV2()) {
            withDrawLayout.post(new GuideResumeRunnable(this));
        } else {
            AnimatorSet set = new AnimatorSet();
            // The keyframes 1, 1.05, 1 make each cycle grow and return, so repeats join without a
            // jump. The repeat count is set on each child because AnimatorSet itself has no repeat
            // count.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(withDrawLayout, "scaleX", 1f, 1.05f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(withDrawLayout, "scaleY", 1f, 1.05f, 1f);
            scaleX.setRepeatCount(ValueAnimator.INFINITE);
            scaleY.setRepeatCount(ValueAnimator.INFINITE);
            scaleX.setDuration(500);
            scaleY.setDuration(500);
            set.play(scaleX).with(scaleY);
            set.start();
        }

        // The layout and its text each get their own listener object holding this fragment.
        withDrawLayout.setOnClickListener(new GuideClickListenerB(this));
        withDrawText.setOnClickListener(new GuideClickListenerA(this));
    }


    /**
     * Shows the consent dialog without reading key_user_has_agree itself. It repeats initView's
     * inline branch, but its callback reports id 3046 to the hook instead of 3047.
     */
    final void showTipsDialog() {

        if (null != tipsDialog) {
            tipsDialog.dismiss();
            tipsDialog = null;
        }

        if (tipsDialog == null) {
            tipsDialog = new TipsDialog(hostActivity, new ClickCallback() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void onClick(Boolean flag) {

                    if (sMethodTrampoline != null) {
                        PatchSettings result = sMethodTrampoline.invoke(1, 3046, this, new Object[]{flag},
                                void.class);
                        if (result.skipCheck && !result.async) {
                            return;
                        }
                    }
                    if (flag) {
                        requestPermissions();
                    }
                }
            });
        }

        tipsDialog.show();
    }


    /**
     * Writes the current wall-clock time in milliseconds to the info log.
     */
    static final void logGuideRun() {
        Log.i("xxq", "run: guide " + System.currentTimeMillis());
    }


    /**
     * Replaces whatever animation the view held with the raw ripple resource and loops it;
     * playOpenAnimation later hides this view.
     */
    final void playRippleAnimation() {

        //切换为光波动画
        openPacketAnimView.setAnimation(R.raw.open_ripple);
        openPacketAnimView.setRepeatCount(ValueAnimator.INFINITE);
        openPacketAnimView.playAnimation();
    }


    /**
     * prepareFastLogin runs before the network check, so it is called even when the call ends in
     * the no-network toast. Offline, nothing else happens and compositionLoaded is untouched.
     * Online, a loaded composition plays at once. Otherwise the download starts again with
     * autoPlay true, so the coin plays when it arrives and nothing plays if the result is null.
     */
    final void onStartClick(View view) {

        LoginManager.getInstance().prepareFastLogin(hostActivity);

        boolean networkAvailable = NetworkUtil.isNetworkAvailable(hostActivity);
        if (!networkAvailable) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.no_network_tips));
            return;
        }

        if (compositionLoaded) {
            playOpenAnimation();
        } else {
            loadCoinComposition(true);
        }
    }

    /**
     * Same pulse as initView's non-cold-start branch; each call builds and starts a new set on
     * withDrawLayout.
     */
    final void startWithdrawPulse() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(withDrawLayout, "scaleX", 1f, 1.05f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(withDrawLayout, "scaleY", 1f, 1.05f, 1f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setDuration(500);
        scaleY.setDuration(500);
        set.play(scaleX).with(scaleY);
        set.start();
    }


    /**
     * Both withdraw handlers route to the login check and differ only in the click key they
     * report.
     */
    final void onBottomWithdrawClick(View view) {
        showLogin();
        EventReporter.reportViewClick(getPageName(), "withdraw_bottom");
    }

    final void onTopWithdrawClick(View view) {
        showLogin();
        EventReporter.reportViewClick(getPageName(), "withdraw_top");
    }


    /**
     * On a V2 cold start, preloadWxImages is not called here; a GuideRefreshRunnable is posted to
     * withDrawText instead.
     */
    @Override
    public void loadImagesOnStart() {

        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 3024, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        if (BaseApplication.getInstance().isColdStartV2()) {
            withDrawText.post(new GuideRefreshRunnable(this));
        } else {
            preloadWxImages();
        }
    }

    /**
     * Only warms the image loader with two remote images; nothing is displayed here.
     */
    final void preloadWxImages() {
        //访问CDN，预先加载两张微信图片
        ImageConfigFactory.fromContext(hostActivity).
                setUrl("https://cdn.app.example/app/img_wx_top.webp").preload();
        ImageConfigFactory.fromContext(hostActivity).
                setUrl("https://cdn.app.example/app/bt_wx.webp").preload();
    }

    /**
     * When the hook skips this body, super.afterCreate is skipped too and the reward request never
     * starts.
     */
    @Override
    public void afterCreate(Bundle savedInstanceState) {

        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 3025, this, new Object[]{savedInstanceState},
                    void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        super.afterCreate(savedInstanceState);
        requestNewerWelfare();
    }

    /**
     * Sends a GET with the shared common query parameters. Only onSuccess changes the screen.
     * onFailed and onCancel do nothing beyond their hooks, so on failure the amount views stay as
     * the layout set them.
     */
    private void requestNewerWelfare() {

        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 3026, this, new Object[0],
                    void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        List<NameValueUtils.NameValuePair> params = CommonParamsBuilder.buildCommonParams();
        AbstractNapiModule.getInstance().executeMethod(Method.Get, "https://api.app.example//v1/user_guide/new_welfare", null, params, new StringResponseHandler() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onSuccess(@Nullable HttpRequest httpRequest, int i, String data) {

                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 3052, this, new Object[]{httpRequest, new Integer(i), data},
                            void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                // Gson-style parsing needs a full generic type, so this hand-built type stands for
                // BaseResponse<NewerWelfare>. The raw type and the type argument must stay in
                // step with the declared response variable below.
                Type type = new ParameterizedType() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public Type[] getActualTypeArguments() {

                        if (sMethodTrampoline != null) {
                            PatchSettings result = sMethodTrampoline.invoke(1, 3056, this, new Object[0],
                                    Type[].class);
                            if (result.skipCheck && !result.async) {
                                return (Type[]) result.payload;
                            }
                        }
                        // This is the single type argument of BaseResponse. It must match the
                        // field type that the data member is read as.
                        return new Class[]{NewerWelfare.class};
                    }

                    @Override
                    public Type getOwnerType() {

                        if (sMethodTrampoline != null) {
                            PatchSettings result = sMethodTrampoline.invoke(1, 3058, this, new Object[0],
                                    Type.class);
                            if (result.skipCheck && !result.async) {
                                return (Type) result.payload;
                            }
                        }
                        // A null owner is correct here because BaseResponse is used as a
                        // top-level type.
                        return null;
                    }

                    @Override
                    public Type getRawType() {

                        if (sMethodTrampoline != null) {
                            PatchSettings result = sMethodTrampoline.invoke(1, 3057, this, new Object[0],
                                    Type.class);
                            if (result.skipCheck && !result.async) {
                                return (Type) result.payload;
                            }
                        }
                        return BaseResponse.class;
                    }
                };
                BaseResponse<NewerWelfare> response = JSONUtils.fromJson(data, type);
                NewerWelfare newerWelfare = null;
                // A response counts only with code 0 and non-null data. A null parse result or any
                // other code leaves newerWelfare null, and the callback returns before touching
                // any view.
                if (null != response && response.code == 0 && null != response.data) {
                    newerWelfare = response.data;
                }

                if (null == newerWelfare) {
                    return;
                }

                // packetAmountText is assigned only in initView, so a response that arrives before
                // the views are bound is dropped here.
                if (null == packetAmountText) {
                    return;
                }

                // The money row is made visible only for a valid response that arrives after
                // initView.
                moneyLayout.setVisibility(View.VISIBLE);
                if (newerWelfare == null) {
                    return;
                }

                welfare = newerWelfare;

                // rewardRmb and newUserGetMoney are shown as they arrive; newUserGetMoney is also
                // saved under KEY_NEW_PERSON_GET_MONEY for other screens to read.
                packetAmountText.setText(newerWelfare.rewardRmb);
                willGetMoneyText.setText(newerWelfare.newUserGetMoney);
                PreferenceUtils.putString("KEY_NEW_PERSON_GET_MONEY", newerWelfare.newUserGetMoney);
                // The counter is joined with an empty string so the format gets a String argument;
                // a counter of 1200 becomes "1200".
                grabPacketNumText.setText(getResources().getString(R.string.grab_packet_num, newerWelfare.rewardCounter + ""));


                // interval first fires after one second and then every second on RxJava's
                // background scheduler. observeOn moves each tick to the main thread. The consumer
                // holds the same welfare object stored in the field, and the subscription goes to
                // addDisposable instead of a field.
                addDisposable(io.reactivex.Observable.interval(1L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new GuideWelfareConsumer(GuideFragment.this, 1, 7, newerWelfare)));

            }

            @Override
            public void onFailed(@Nullable HttpRequest httpRequest, String s, Throwable throwable) {

                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 3053, this, new Object[]{httpRequest, s, throwable},
                            void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
            }

            @Override
            public void onCancel(@Nullable HttpRequest httpRequest) {

                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 3054, this, new Object[]{httpRequest},
                            void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
            }
        });
    }


    /**
     * Offline this returns without loading anything or calling back. Online, Lottie downloads the
     * JSON asynchronously, and the GuideLottieListener given this fragment and autoPlay receives
     * the result.
     */
    private void loadCoinComposition(boolean autoPlay) {

        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 3027, this, new Object[]{new Boolean(autoPlay)},
                    void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        if (NetworkUtil.isNetworkAvailable(hostActivity)) {
            LottieCompositionFactory.fromUrl(App.get(), "https://cdn.app.example/app/coin_rotate_mipmap_3.json")
                    .addListener(new GuideLottieListener(this, autoPlay));

        }
    }


    /**
     * Adds a uniform random whole number from min to max inclusive. With min 1 and max 7,
     * Math.random() * 7 lies in [0, 7), truncates to 0..6, and adding min gives 1..7. The given
     * object's counter changes and the label is redrawn. aLong does not affect the result.
     */
    final void addRandomReward(int min, int max, NewerWelfare welfare, Long aLong) throws Exception {
        int i = min + (int) (Math.random() * (max - min + 1));
        welfare.rewardCounter += i;
        grabPacketNumText.setText(getResources().getString(R.string.grab_packet_num, welfare.rewardCounter + ""));
    }

    final void onCompositionLoaded(boolean autoPlay, LottieComposition composition) {
        // A null composition is ignored. compositionLoaded stays false and the animation does not
        // play.
        if (composition != null) {
            // The composition is attached even when autoPlay is false, so a later onStartClick can
            // play it without reloading.
            coinRotateAnimView.setComposition(composition);
            compositionLoaded = true;

            if (autoPlay) {
                playOpenAnimation();
            }

        }
    }

    /**
     * Hides the ripple, shows the coin and plays it exactly once, since the repeat count is 0. It
     * then calls clearDisposables and reports the open click.
     */
    private void playOpenAnimation() {

        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 3028, this, new Object[0],
                    void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        openPacketAnimView.setVisibility(View.GONE);

        coinRotateAnimView.setVisibility(View.VISIBLE);
        coinRotateAnimView.setRepeatCount(0);
        coinRotateAnimView.playAnimation();
        clearDisposables();
        // Both end and cancel hide the coin and start hideTopAndBottom, so an interrupted coin
        // still reaches the final layout. Adding the listener after playAnimation works because
        // the callbacks arrive on a later main-thread frame.
        coinRotateAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onAnimationCancel(Animator animation) {

                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 3059, this, new Object[]{animation},
                            void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                super.onAnimationCancel(animation);
                hideTopAndBottom();
                coinRotateAnimView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 3060, this, new Object[]{animation},
                            void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                super.onAnimationEnd(animation);
                hideTopAndBottom();
                coinRotateAnimView.setVisibility(View.GONE);
            }
        });

        EventReporter.reportViewClick(getPageName(), "open");
    }


    /**
     * Slides the top panel up and the bottom panel down, each by its own height read at call time.
     * A 300 px top panel gets translationY -300, just clearing its slot. A panel not yet measured
     * reports 0 and does not move.
     */
    private void hideTopAndBottom() {

        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 3029, this, new Object[0],
                    void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topView, "translationY", -topView.getHeight());
        set.setDuration(250);
        set.addListener(new AnimatorListenerAdapter() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onAnimationEnd(Animator animation) {

                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 3061, this, new Object[]{animation},
                            void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                super.onAnimationEnd(animation);
                // INVISIBLE, not GONE, keeps the panel's space, so animView does not jump. The
                // shrink starts only from this end callback, so it follows the slide instead of
                // overlapping it.
                topView.setVisibility(View.INVISIBLE);
                shrinkAnimView();
            }
        });

        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomView, "translationY", bottomView.getHeight());
        bottomAnimator.setDuration(200);
        bottomAnimator.addListener(new AnimatorListenerAdapter() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onAnimationEnd(Animator animation) {

                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 3062, this, new Object[]{animation},
                            void.class);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                super.onAnimationEnd(animation);
                // The bottom panel also keeps its space, but the agreement text leaves the layout
                // entirely with GONE.
                bottomView.setVisibility(View.INVISIBLE);
                agreementText.setVisibility(View.GONE);
            }
        });


        set.play(topAnimator).with(bottomAnimator);

        set.start();
    }

    /**
     * Scales the centre view once from 1 to 0.8 over 500 ms. It stays at 0.8 afterwards, since no
     * repeat or reverse is set.
     */
    private void shrinkAnimView() {

        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 3030, this, new Object[0],
                    void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(animView, "scaleX", 1f, 0.8f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(animView, "scaleY", 1f, 0.8f);
        scaleX.setDuration(500);
        scaleY.setDuration(500);

        set.play(scaleX).with(scaleY);
        set.start();
    }


    /**
     * The login check runs against the host activity; both withdraw click handlers come through
     * here.
     */
    private void showLogin() {

        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 3031, this, new Object[0],
                    void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        LoginHelper.checkLogin(hostActivity);
    }


    /**
     * A hook skip here also skips super.onDestroy.
     */
    @Override
    public void onDestroy() {

        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 3034, this, new Object[0],
                    void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        super.onDestroy();
        if (disposable != null) {
            disposable = null;
        }
    }

    /**
     * requestEach emits one Permission for each of the three requested permissions. Each observer
     * callback only consults its own hook, so the grant results are not acted on in this class.
     */
    private void requestPermissions() {

        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 3035, this, new Object[0],
                    void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        RxPermissions rxPermissions = new RxPermissions(this); // where this is an Activity or Fragment instance
        rxPermissions.setLogging(false);
        rxPermissions
                .requestEach(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Permission>() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void onSubscribe(Disposable d) {

                        if (sMethodTrampoline != null) {
                            PatchSettings result = sMethodTrampoline.invoke(1, 3063, this, new Object[]{d},
                                    void.class);
                            if (result.skipCheck && !result.async) {
                                return;
                            }
                        }
                    }

                    @Override
                    public void onNext(Permission permission) {

                        if (sMethodTrampoline != null) {
                            PatchSettings result = sMethodTrampoline.invoke(1, 3064, this, new Object[]{permission},
                                    void.class);
                            if (result.skipCheck && !result.async) {
                                return;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        if (sMethodTrampoline != null) {
                            PatchSettings result = sMethodTrampoline.invoke(1, 3065, this, new Object[]{e},
                                    void.class);
                            if (result.skipCheck && !result.async) {
                                return;
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                        if (sMethodTrampoline != null) {
                            PatchSettings result = sMethodTrampoline.invoke(1, 3066, this, new Object[0],
                                    void.class);
                            if (result.skipCheck && !result.async) {
                                return;
                            }
                        }
                    }
                });
    }

    /**
     * This page key is passed to every EventReporter call in this class.
     */
    @NonNull
    @Override
    public String getPageName() {

        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 3020, this, new Object[0],
                    String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        return "red_guide_login";
    }

    /**
     * Only the hook runs; this override does not call the base afterPause.
     */
    @Override
    public void afterPause() {

        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 3023, this, new Object[0],
                    void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
    }


    /**
     * Accepts a View and ignores it; being static, it needs no fragment instance.
     */
    static final void emptyClickHandler(View view) {
        // do nothing
    }


}
