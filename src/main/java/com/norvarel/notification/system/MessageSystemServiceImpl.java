/*
 * Shows a sliding banner over the current activity when another user reaches out, with one of two
 * layouts chosen by the logged-in user's type. showAccostView reuses or inflates a softly cached
 * view, binds it, attaches it to the content frame, slides it down, and starts a five-second
 * RxJava timer whose completion slides it back up. cachedView, timerDisposable and slideOffset are
 * shared by that call, the timer callback and the click handlers, which hide the view and cancel
 * the timer.
 */
package com.norvarel.notification.system;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.notification.R;
import com.norvarel.open.common.model.user.UserInformationModel;
import com.norvarel.open.common.spi.message.MessageNavigator;
import com.norvarel.open.common.spi.message.MessageService;
import com.norvarel.open.common.spi.message.UserInformationService;
import com.norvarel.open.common.spi.ring.RingService;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.open.common.utils.ReferenceUtils;
import com.norvarel.open.common.utils.ScreenUtils;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.norvarel.qukan.ui.view.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

@QkServiceDeclare(api = MessageNavigator.class, singleton = true)
public class MessageSystemServiceImpl implements MessageNavigator {
    private SoftReference<View> cachedView;
    private Disposable timerDisposable;
    private int slideOffset;

    public MessageSystemServiceImpl() {
        QKServiceManager.getService(RingService.class).loadRing(R.raw.yinxiao114);
    }

    @Override
    public void showAccostNotice(Activity activity, String from) {
        // Cancels the countdown from an earlier notice so its slide-out cannot act on the new one;
        // showAccostView starts a fresh timer.
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }

        // Nothing is shown without a sender id or a logged-in user, and user types other than 1
        // and 2 are ignored.
        if (!TextUtils.isEmpty(from) && LoginHelper.getCurrentUser() != null) {
            int utype = LoginHelper.getCurrentUser().getUserType();
            if (utype == 1) {
                // Type 1 fetches the sender's profile first and shows the view only for a
                // non-empty result, using the first entry; an error shows nothing.
                QKServiceManager.getService(UserInformationService.class).fetchUsers(new UserInformationService.UserInformationCallback() {
                    @Override
                    public void onUsersLoaded(List<UserInformationModel> users) {
                        if (users != null && users.size() > 0) {
                            showAccostView(activity, utype, users.get(0), from);
                        }
                    }

                    @Override
                    public void onError() {
                    }
                }, from);
            } else if (utype == 2) {
                showAccostView(activity, utype, null, from);
            }
        }
    }

    private void showAccostView(Activity activity, int utype, UserInformationModel model, String from) {
        View view = null;
        // A cached view is reused only if it still exists and belongs to this activity; otherwise
        // a fresh one is inflated against the right context.
        if (!ReferenceUtils.isReferenceCleared(cachedView)) {
            view = cachedView.get();
            if (view.getContext() != activity) {
                cachedView.clear();
                cachedView = null;
                view = null;
            }
        }

        if (view == null) {
            if (utype == 1) {
                // The type 1 layout binds the sender's avatar and name, so it cannot be shown
                // without a model.
                if (model == null) return;
                view = LayoutInflater.from(activity).inflate(R.layout.view_message_accost_from_woman, null);
            } else
                view = LayoutInflater.from(activity).inflate(R.layout.view_message_accost_from_man, null);

            if (view == null) return;
            cachedView = new SoftReference<>(view);
        }

        view.setVisibility(View.VISIBLE);
        bindAccostView(activity, view, utype, model, from);

        int margin = ScreenUtils.dpToPxSystem(12f);
        int top = ScreenUtils.dpToPxSystem(64);
        // A reused view that is still attached is not added again, which addView would reject.
        if (view.getParent() == null) {
            FrameLayout content = activity.findViewById(android.R.id.content);
            FrameLayout.LayoutParams params;
            // Type 1 spans the width with 12 dp side margins and a 64 dp top margin; type 2 wraps
            // its content, centred, with no margin.
            if (utype == 1) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(margin, top, margin, 0);
            } else {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
            }
            content.addView(view, params);
        }

        // The slide distance is the top offset plus the unconstrained measured height: with top at
        // 128 px and a 200 px tall view, slideOffset is 328, so the view starts 328 px above its
        // laid-out place.
        int[] size = measureView(view);
        slideOffset = top + size[1];
        slideView(view, 0, slideOffset);

        // Slides the view back out once the 5 one-second ticks are done
        timerDisposable = Flowable.intervalRange(0L, 5, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(TickLogConsumer.instance)
                .doOnComplete(() -> animateCachedView())
                .subscribe();
        // Plays this ring once after the view is shown; the constructor only loads it.
        QKServiceManager.getService(RingService.class).playRing(R.raw.yinxiao114, false);
    }

    /**
     * Logs each timer tick.
     */
    static final void logTick(Long tick) throws Exception {
        Log.i("xxq", "accept: " + tick.toString());
    }

    /**
     * Runs when the timer completes and slides the view up by the offset stored by the last show;
     * slideView then hides it. A cleared soft reference leaves nothing to animate.
     */
    final void animateCachedView() throws Exception {
        if (!ReferenceUtils.isReferenceCleared(cachedView)) {
            View view = cachedView.get();
            slideView(view, 1, slideOffset);
        }
    }

    private void bindAccostView(Activity activity, View view, int utype, UserInformationModel model, String from) {
        if (utype == 1) {
            CircleImageView imageView = view.findViewById(R.id.img_head);
            imageView.noDefaultLoadImage().setImage(model.userHeadUrl);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            String userName = model.userName;
            // Names longer than five characters are cut to their first four: a seven-character
            // name shows four characters, a five-character name shows in full.
            tvTitle.setText(String.format("%s 想要认识一下你…", userName.length() > 5 ? userName.substring(0, 4) : userName));
        } else if (utype == 2) {
            NetworkImageView ivBg = view.findViewById(R.id.img_accost_bg);
            ivBg.setImage("https://cdn.example/assets/bg_message_system_woman.webp");
            NetworkImageView imageView = view.findViewById(R.id.img_get_red);
            imageView.setImage("https://cdn.example/assets/bg_bt_accost_woman.webp");
        }

        View viewClose = view.findViewById(R.id.img_close);
        // setOnClickListener replaces any listener left from an earlier bind of a reused view.
        viewClose.setOnClickListener(new ServiceViewClickListener(this, view));

        View tvStart = view.findViewById(R.id.tv_goto_chat);
        tvStart.setOnClickListener(new ServiceActivityClickListener(this, activity, from, view));
    }

    /**
     * Closing hides the banner at once, without the slide-out animation, and cancels the timer.
     */
    final void dismissView(View view, View v) {
        hideView(view);
    }

    /**
     * Opens the conversation with the sender id passed to showAccostNotice, then hides the banner
     * and stops its timer.
     */
    final void gotoChat(Activity activity, String from, View view, View v) {
        QKServiceManager.getService(MessageService.class).openConversation(activity, from);
        hideView(view);
    }

    private static int[] measureView(View view) {
        // UNSPECIFIED specs let the view take its content size, so the height is known before
        // layout has run.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        return new int[]{measuredWidth, measuredHeight};
    }

    /**
     * Direction 0 slides in from -distance to 0; any other value slides out from 0 to -distance
     * and hides the view at the end.
     */
    private void slideView(View view, final int direction, int distance) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", direction == 0 ? -distance : 0, direction != 0 ? -distance : 0);
        animator.setDuration(500L);
        animator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (direction == 1) hideView(view);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Makes the view visible as each animation starts, so a hidden cached view
                        // reappears when it slides in.
                        view.setVisibility(View.VISIBLE);
                    }
                });
        animator.start();
    }

    private void hideView(View view) {
        // The view stays attached and only becomes INVISIBLE; a later notice in the same activity
        // reuses it.
        view.setVisibility(View.INVISIBLE);
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }
}
