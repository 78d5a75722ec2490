/*
 * Runs the face-match screen. A button tap, an "automatch" argument or a NoPeerConfirmEvent asks
 * the presenter to load a match and starts the spinning-compass matching UI. Results come back
 * through onSuccess and onFail. On success the avatar and degree are filled in and matchUrlReady
 * is set; the compass listener reads it on a rotation repeat and starts a chain of view
 * animations, whose last step opens the chat with the matched uid. On failure the idle UI is
 * restored. presenter.peerMatch and the two volatile flags are the state shared by the result
 * callbacks, the compass repeats and the animation listener.
 */
package com.torletor.face.match.fragment;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.example.face.R;
import com.norvarel.agile.exception.ApiException;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.open.common.base.BaseApplication;
import com.norvarel.open.common.spi.message.MessageService;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.open.common.utils.PreferenceUtils;
import com.norvarel.open.common.utils.ScreenUtils;
import com.norvarel.qukan.basic.LocaleTimeManager;
import com.norvarel.qukan.ui.common.MsgUtils;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.torletor.base.animation.SimpleAnimationListener;
import com.torletor.base.animation.SimpleAnimatorListener;
import com.torletor.event.NoPeerConfirmEvent;
import com.torletor.face.match.dialog.AddCreditDialog;
import com.torletor.face.match.dialog.NewUserGiftDialog;
import com.torletor.face.match.dialog.NoPeerDialog;
import com.torletor.face.match.model.PeerMatchModel;
import com.torletor.face.match.presenter.PeerMatchPresenter;
import com.torletor.face.match.widget.PeerMatchBtnView;
import com.torletor.face.match.widget.PeerMatchCompassView;
import com.torletor.modle.MatchResultListener;
import com.torletor.modle.UserMetaInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route("qt_friend_ship://com.norvarel.friendship/fragment/home/face?bottommargin=1")
public class PeerMatchFragment extends PeerMatchBaseVideoFragment implements View.OnClickListener, MatchResultListener {

    TextView matchingText;
    TextView matchCountTipText;
    TextView matchDegreeText;
    TextView matchDegreeTipText;
    TextView enteringChatRoomText;
    NetworkImageView headImage;
    NetworkImageView leftFlowerImage;
    NetworkImageView rightFlowerImage;
    View matchDegreeLayout;
    PeerMatchCompassView compassView;
    PeerMatchBtnView peerMatchBtnView;
    /**
     * Each animation is loaded on first use and then reused. The shared animationListener tells
     * them apart by identity, so two animations built from the same resource must still be
     * separate instances.
     */
    Animation rightFlowerAnimation;
    Animation leftFlowerAnimation;
    Animation headAnimation;
    AnimationSet headFlyAnimation;
    Animation buttonAnimation;
    Animation matchingTextShowAnimation;
    Animation matchingTextHideAnimation;
    Animation countTipHideAnimation;
    Animation matchDegreeAnimation;
    Animation matchDegreeDelayAnimation;
    Animation enteringTextShowAnimation;

    /**
     * presenter.peerMatch holds the current match result. It is cleared once the chat is opened,
     * or when checkMatchStatus finds it older than 3000 ms.
     */
    PeerMatchPresenter presenter;

    /**
     * Set when a match response arrives while the page is visible. The compass listener clears it
     * on its next repeat, so the entering animation starts on a rotation boundary.
     */
    private volatile boolean matchUrlReady = false;
    /**
     * Set when the delayed degree animation ends. A later compass repeat consumes it to start the
     * head fly, and it is only checked when matchUrlReady is false.
     */
    private volatile boolean matchDegreeDone = false;

    @Override
    public void initPresenter() {
        presenter = new PeerMatchPresenter(this);
    }

    @Override
    public boolean isRegisterEventBus() {
        // Returning true registers the fragment on the event bus, so onStartPeerMatchEvent
        // receives NoPeerConfirmEvent.
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        compassView = contentView.findViewById(R.id.compassView);
        // Compass repeats drive the match animation steps through compassListener.
        compassView.addAnimatorListener(compassListener);
        peerMatchBtnView = contentView.findViewById(R.id.peerMatchBtnView);
        peerMatchBtnView.setOnClickListener(this);
        matchingText = contentView.findViewById(R.id.tv_matching);
        enteringChatRoomText = contentView.findViewById(R.id.tv_entering_chatroom);
        matchCountTipText = contentView.findViewById(R.id.tv_match_count_tip);
        headImage = contentView.findViewById(R.id.iv_head);
        matchDegreeLayout = contentView.findViewById(R.id.vg_match_degree);
        matchDegreeText = contentView.findViewById(R.id.tv_match_degree);
        matchDegreeTipText = contentView.findViewById(R.id.tv_match_degree_tip);
        leftFlowerImage = contentView.findViewById(R.id.iv_leftflower);
        rightFlowerImage = contentView.findViewById(R.id.iv_rightflower);

        leftFlowerImage.setImage("https://cdn.example/friendship/friendship_app/peermatch_left_flower.png");
        rightFlowerImage.setImage("https://cdn.example/friendship/friendship_app/peermatch_right_flower.png");
    }

    @Override
    public void onVisible(boolean firstLoad, boolean lazyLoad) {
        super.onVisible(firstLoad, lazyLoad);
        // A lazy load returns early, so the match status is only checked on a non-lazy visibility
        // change.
        if (lazyLoad) {
            return;
        }
        checkMatchStatus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The gift check runs every time the fragment is shown. The stored flag keeps the dialog
        // to at most one showing per user.
        if (!hidden) {
            showNewUserGift();
        }
    }

    /**
     * Shows the gift dialog only to a user with cached meta info who registered within the last
     * day. Example: registered 23 h ago gives an age under DAY_IN_MILLIS, so the dialog shows; at
     * 25 h it returns. At exactly 24 h the > test fails, so the dialog still shows.
     */
    private void showNewUserGift() {
        boolean show = PreferenceUtils.getBoolean(LoginHelper.getUserId(), "key_show_newuser_gift", false);
        if (show) {
            //已经展示过了
            return;
        }

        UserMetaInfo metaInfo = PreferenceUtils.getParcelable(LoginHelper.getUserId(), "key_user_metainfo", UserMetaInfo.class);
        // With no cached meta info the flag is not written, so the check is tried again the next
        // time the page is shown.
        if (metaInfo == null) {
            return;
        }

        long regDate = metaInfo.getRegisterTime();
        if (LocaleTimeManager.getInstance().getLocaleTimeOrNow() - regDate > DateUtils.DAY_IN_MILLIS) {
            //注册日期超过24小时
            return;
        }

        NewUserGiftDialog userGiftDialog = new NewUserGiftDialog(hostActivity);
        userGiftDialog.show();
        // The flag is written after the dialog is shown, so later calls stop at the first check.
        PreferenceUtils.putBoolean(LoginHelper.getUserId(), "key_show_newuser_gift", true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartPeerMatchEvent(NoPeerConfirmEvent placeholder) {
        if (peerMatchBtnView != null) {
            // performClick goes through onClick, so the double-click guard and the login check
            // both still apply.
            peerMatchBtnView.performClick();
        }
    }

    private void checkMatchStatus() {
        Log.d("wy_test_match", "checkPeerMatchStatus");
        Bundle arguments = getArguments();
        // The argument is reset to false before matching, so an automatch request fires only once
        // per arguments bundle.
        if (arguments != null && arguments.getBoolean("automatch")) {
            arguments.putBoolean("automatch", false);
            startMatch();
            return;
        }

        PeerMatchModel model = presenter.peerMatch;
        // A fresh result resumes the entering animation. Example: a response 2500 ms old replays
        // it, while one 3500 ms old is discarded and the idle UI is shown.
        if (model != null && LocaleTimeManager.getInstance().getLocaleTimeOrNow() - model.responseTime <= 3000L) {
            playEnteringChatRoomAnimation();
        } else {
            presenter.peerMatch = null;
            showUnmatchingUi();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Repeated taps are filtered per view id.
        if (ClickUtil.isDoubleClick(viewId)) {
            return;
        }
        switch (viewId) {
            case R.id.peerMatchBtnView:
                startMatch();
                break;
        }
    }

    private void startMatch() {
        Log.d("wy_test_match", "startMatch");
        // When the user is not logged in, nothing is loaded and the UI stays idle.
        if (!LoginHelper.checkLogin(hostActivity)) {
            return;
        }
        // The request is issued before the UI changes. Its outcome arrives later through onSuccess
        // or onFail.
        presenter.loadPeerMatch();
        startMatchingUi();
    }

    private void startMatchingUi() {
        playButtonHideAnimation();
        // Matching shows the video fully opaque; the idle UI dims it to 0.2.
        videoRender.setVideoAlpha(1f);
        compassView.resetSpeed();
    }

    private void showUnmatchingUi() {
        Log.d("wy_test_match", "setUnMatchingUi");
        // Animation.cancel reports onAnimationEnd to its listener. That is why listeners are
        // cleared first: otherwise the button animation's end handler would show matchingText
        // again over the idle UI.
        cancelTextAnimations();
        compassView.setVisibility(View.VISIBLE);
        peerMatchBtnView.setVisibility(View.VISIBLE);
        matchingText.setVisibility(View.GONE);
        matchCountTipText.setVisibility(View.VISIBLE);
        enteringChatRoomText.setVisibility(View.GONE);
        // Detaches any head animation, including the fill-after head fly, so its final transform
        // no longer applies when the view is next shown.
        headImage.setAnimation(null);
        headImage.setVisibility(View.GONE);
        matchDegreeLayout.setVisibility(View.GONE);
        leftFlowerImage.setVisibility(View.GONE);
        rightFlowerImage.setVisibility(View.GONE);
        videoRender.setVideoAlpha(0.2f);
        compassView.slowDown();
    }

    private void cancelTextAnimations() {
        if (buttonAnimation != null) {
            buttonAnimation.setAnimationListener(null);
            buttonAnimation.cancel();
        }
        if (matchingTextShowAnimation != null) {
            matchingTextShowAnimation.setAnimationListener(null);
            matchingTextShowAnimation.cancel();
        }
    }

    private void playButtonHideAnimation() {
        if (buttonAnimation == null) {
            buttonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.peermatch_btn_animation);
        }
        // The button is made INVISIBLE before animating. A parent still draws a child while it has
        // an animation, so the hide plays out, and the view stays hidden but keeps its layout
        // space.
        peerMatchBtnView.setVisibility(View.INVISIBLE);
        // The listener is reattached on each call because cancelTextAnimations clears it.
        buttonAnimation.setAnimationListener(animationListener);
        peerMatchBtnView.startAnimation(buttonAnimation);
    }

    /**
     * Starts the match-found sequence. It stops the matching text's show animation, hides that
     * text, and hides the count tip; the count tip animation's start and end callbacks drive the
     * next steps.
     */
    private void playEnteringChatRoomAnimation() {
        Log.d("wy_test_match", "startEnteringChatRoomAnimation");
        if (matchingTextShowAnimation != null) {
            matchingTextShowAnimation.cancel();
        }
        matchingText.clearAnimation();
        if (matchingTextHideAnimation == null) {
            matchingTextHideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.peermatch_tv_animation_hide);
        }
        matchingText.setVisibility(View.GONE);
        matchingText.startAnimation(matchingTextHideAnimation);

        if (countTipHideAnimation == null) {
            countTipHideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.peermatch_tv_animation_hide);
        }
        // With this listener set, the animation's start hides matchingText and its end brings in
        // the entering text, head and flowers.
        countTipHideAnimation.setAnimationListener(animationListener);
        matchCountTipText.setVisibility(View.INVISIBLE);
        matchCountTipText.startAnimation(countTipHideAnimation);
    }

    /**
     * The set is built only on the first call. On later calls the newly created scale and
     * translate animations are not added, and the offsets computed on the first call are reused.
     */
    private void playHeadFlyAnimation() {
        Animation scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.peermatch_head_scale_animation);
        int[] iconViewLocation = getViewLocation(headImage);
        // move the avatar from its screen position towards the top-left corner while it scales
        int xEnd = iconViewLocation[0] - ScreenUtils.dipToPx(12.0f) + headImage.getWidth() / 4;
        int yEnd = iconViewLocation[1] - ScreenUtils.dipToPx(80.0f) + headImage.getHeight() / 4;
        // TranslateAnimation takes from and to deltas in pixels here, so the head moves from its
        // own position by (-xEnd, -yEnd).
        TranslateAnimation translateAnimation = new TranslateAnimation(0, -xEnd, 0, -yEnd);
        translateAnimation.setDuration(400);
        if (headFlyAnimation == null) {
            headFlyAnimation = new AnimationSet(true);
            headFlyAnimation.addAnimation(scaleAnimation);
            headFlyAnimation.addAnimation(translateAnimation);
            headFlyAnimation.setFillAfter(true);
        }
        headFlyAnimation.setAnimationListener(animationListener);
        headImage.startAnimation(headFlyAnimation);
    }

    private Animator.AnimatorListener compassListener = new SimpleAnimatorListener() {
        @Override
        public void onAnimationRepeat(Animator animation) {
            // matchUrlReady wins over matchDegreeDone, and at most one step starts per repeat, so
            // each stage begins on a rotation boundary.
            if (matchUrlReady) {
                matchUrlReady = false;
                playEnteringChatRoomAnimation();
                return;
            }

            if (matchDegreeDone) {
                matchDegreeDone = false;
                playHeadFlyAnimation();
            }
        }
    };

    /**
     * Returns the view's on-screen x and y in pixels.
     */
    public static int[] getViewLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * Steps through the chain: the button hide ends and the matching text shows; the count tip
     * hides and the entering text, head and flowers appear; the head animation ends and the degree
     * tip and delayed degree text show; the delayed text ends and matchDegreeDone is set; the head
     * fly ends and the chat opens.
     */
    private Animation.AnimationListener animationListener = new SimpleAnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            if (animation == countTipHideAnimation) {
                // Hides matchingText again in case its show animation had made it visible
                // meanwhile.
                matchingText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animation == buttonAnimation) {
                if (matchingTextShowAnimation == null) {
                    matchingTextShowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.peermatch_tv_animation_show);
                }
                matchingText.setVisibility(View.VISIBLE);
                matchingText.startAnimation(matchingTextShowAnimation);
            } else if (animation == countTipHideAnimation) {
                Log.d("wy_test_match", "tvMatchCountHideAnimation onAnimationEnd");
                if (enteringTextShowAnimation == null) {
                    enteringTextShowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.peermatch_tv_animation_show);
                }
                enteringChatRoomText.setVisibility(View.VISIBLE);
                enteringChatRoomText.startAnimation(enteringTextShowAnimation);
                if (headAnimation == null) {
                    headAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.peermatch_head_animation);
                }
                headAnimation.setAnimationListener(animationListener);
                headImage.setVisibility(View.VISIBLE);
                headImage.startAnimation(headAnimation);

                if (leftFlowerAnimation == null) {
                    leftFlowerAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.peermatch_leftflower_animation);
                }
                leftFlowerImage.setVisibility(View.VISIBLE);
                leftFlowerImage.startAnimation(leftFlowerAnimation);

                if (rightFlowerAnimation == null) {
                    rightFlowerAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.peermatch_rightflower_animation);
                }
                rightFlowerImage.setVisibility(View.VISIBLE);
                rightFlowerImage.startAnimation(rightFlowerAnimation);
            } else if (animation == headAnimation) {
                if (matchDegreeAnimation == null) {
                    matchDegreeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.peermatch_matchdegree_animation);
                }
                if (matchDegreeDelayAnimation == null) {
                    matchDegreeDelayAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.peermatch_matchdegree_animation);
                    // Built from the same resource as matchDegreeAnimation but as its own
                    // instance. The 300 ms offset makes the degree text follow the tip, and its
                    // end can be told apart in this listener.
                    matchDegreeDelayAnimation.setStartOffset(300);
                }
                matchDegreeDelayAnimation.setAnimationListener(animationListener);
                matchDegreeLayout.setVisibility(View.VISIBLE);
                matchDegreeTipText.startAnimation(matchDegreeAnimation);
                matchDegreeText.startAnimation(matchDegreeDelayAnimation);
            } else if (animation == matchDegreeDelayAnimation) {
                matchDegreeDone = true;
            } else if (animation == headFlyAnimation) {
                // The chat opens with the matched uid. peerMatch is cleared afterwards, so
                // checkMatchStatus will not replay this match.
                QKServiceManager.getService(MessageService.class).openMessageDetail(hostActivity, presenter.peerMatch.uid, null, R.anim.peermatch_chatroom_enter_anim, "");
                presenter.peerMatch = null;
            }
        }
    };

    @Override
    public void onSuccess(String url, Object response) {
        // Only responses whose path starts with the match endpoint are handled.
        if (url.startsWith("/v1/user/match")) {
            // This call and the avatar and degree setup run before the visibility check, so they
            // happen even while the page is hidden.
            QKServiceManager.getService(MessageService.class).accost(hostActivity, presenter.peerMatch.uid, -101, false);
            headImage.setPlaceHolderAndError(R.drawable.icon_default_head_image_circle);
            headImage.setImage(presenter.peerMatch.avatar);
            matchDegreeText.setText(presenter.peerMatch.matchDegree + "%");
            // When hidden, matchUrlReady stays false. The result is picked up on the next
            // visibility if it is still within 3000 ms of responseTime.
            if (!isVisibleToUser()) {
                return;
            }
            Log.d("wy_test_match", "url success");
            matchUrlReady = true;
        }
    }

    @Override
    public void onFail(String url, ApiException e) {
        if (url.startsWith("/v1/user/match")) {
            // The idle UI is restored first. Then the error code chooses a dialog, or a short
            // message for any other code.
            showUnmatchingUi();
            if (e.mErrCode == 3031) {
                // Without a host activity no dialog can be built, so the method returns after
                // resetting the UI.
                if(hostActivity == null){
                    return;
                }
                NoPeerDialog noPeerDialog = new NoPeerDialog(hostActivity);
                noPeerDialog.show();
            } else if (e.mErrCode == 1002) {
                if(hostActivity == null){
                    return;
                }
                AddCreditDialog addCreditDialog = new AddCreditDialog(hostActivity);
                addCreditDialog.show();
            } else {
                MsgUtils.showSuccess(BaseApplication.getInstance(), "接口请求失败");
            }
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Clearing the flag stops a pending response from starting the entering animation on a
        // later compass repeat while the page is away. The result views are hidden as well.
        matchUrlReady = false;
        enteringChatRoomText.setVisibility(View.GONE);
        matchDegreeLayout.setVisibility(View.GONE);
        headImage.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public String getPageName() {
        return null;
    }

    public void onMatchPause() {

    }

    public boolean isInteractive() {
        return true;
    }
}
