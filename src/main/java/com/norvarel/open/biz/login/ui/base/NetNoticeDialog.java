/*
 * Shows a popup notice whose single text line cycles through four frames, each frame adding one
 * more trailing dot. The state field decides two things: which text set is used (3 picks the
 * jumping texts, and any other value picks the connecting texts) and whether show starts the
 * animation (only for 0, 2 or 3). An infinitely repeating ValueAnimator drives the frames. The
 * animator is stopped on dismiss, on cancel and when the window detaches, and startAnimation
 * always stops any earlier animator first. As a pop candidate it returns fixed values, always
 * yields when compared, and does nothing on confirm or cancel clicks.
 */
package com.norvarel.open.biz.login.ui.base;


import com.norvarel.qukan.patch.PatchSettings;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.open.biz.login.ui.util.LoginUtils;
import com.norvarel.qukan.common.R;
import com.norvarel.qukan.dialog.PopupDialog;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.pop.PopCandidate;
import com.norvarel.qukan.pop.PopTargets;

public class NetNoticeDialog extends PopupDialog {
    // Hot-patch hook; when set, a patched implementation may replace a method body.
    public static MethodTrampoline sMethodTrampoline;
    private TextView contentText;
    private ValueAnimator animator;
    /**
     * Read both in show and in every animation frame, so changing it switches the text set on the
     * next frame without restarting the animator.
     */
    private int state = 0;

    /**
     * Four frames each, indexed by the animated value modulo 4.
     */
    private String[] connectingTexts = new String[]{"连接中", "连接中.", "连接中..", "连接中..."};
    private String[] jumpingTexts = new String[]{"跳转中", "跳转中.", "跳转中..", "跳转中..."};

    public NetNoticeDialog(Context context) {
        this(context, R.style.TransDialog);
    }

    public NetNoticeDialog(Context context, int resId) {
        super(context, resId);
        // Must run before any show, because the animation writes to contentText, which initViews
        // looks up.
        initViews();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void startAnimation() {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(2, 4291, this, new Object[]{}, void.class);
            if (ret.skipCheck && !ret.async) return;
        }
        // Cancels any running animator so that a repeated show never leaves two animators writing
        // the same text.
        stopAnimation();
        // Each one-second cycle yields the values 0 through 4. Value 4 maps through % 4 back to
        // index 0, the frame with no dots.
        animator = ValueAnimator.ofInt(0, 4);
        // Repeats until stopAnimation cancels it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (sMethodTrampoline != null) {
                    PatchSettings ret = sMethodTrampoline.invoke(1, 4309, this, new Object[]{animation}, void.class);
                    if (ret.skipCheck && !ret.async) return;
                }
                int animatedValue = (Integer) animation.getAnimatedValue();
                if (state == 3) {
                    contentText.setText(jumpingTexts[animatedValue % 4]);
                } else {
                    contentText.setText(connectingTexts[animatedValue % 4]);
                }
            }
        });
        animator.setDuration(1000);
        animator.start();
    }

    private void stopAnimation() {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(2, 4292, this, new Object[]{}, void.class);
            if (ret.skipCheck && !ret.async) return;
        }
        if (animator != null) {
            // Nulling the field after cancel makes later stop calls no-ops and lets startAnimation
            // build a fresh animator.
            animator.cancel();
            animator = null;
        }
    }

    private void initViews() {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(2, 4293, this, new Object[]{}, void.class);
            if (ret.skipCheck && !ret.async) return;
        }
        setContentView(R.layout.dialog_net_notice);
        contentText = findViewById(R.id.dialognn_text_content);
        // A value of 0 means no configured background, so the layout's own image is left in place.
        int img = LoginUtils.getLoginConfig().getDialogBackgroundRes();
        if (img != 0) {
            ImageView imgBg = findViewById(R.id.dialognn_img_bg);
            imgBg.setImageResource(img);
        }
    }

    @Override
    public void show() {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4294, this, new Object[]{}, void.class);
            if (ret.skipCheck && !ret.async) return;
        }
        // Any state other than 0, 2 or 3 shows the dialog with whatever text the view already has
        // and no animation.
        if (state == 0
                || state == 2
                || state == 3) {
            startAnimation();
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4295, this, new Object[]{}, void.class);
            if (ret.skipCheck && !ret.async) return;
        }
        // Stopped before the dialog closes, so no further frame updates the text of a dismissed
        // dialog.
        stopAnimation();
        super.dismiss();
    }

    @Override
    public void cancel() {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4296, this, new Object[]{}, void.class);
            if (ret.skipCheck && !ret.async) return;
        }
        stopAnimation();
        super.cancel();
    }

    @Override
    protected void onConfirmClicked() {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(4, 4307, this, new Object[]{}, void.class);
            // Apart from the trampoline, a confirm click has no effect.
            if (ret.skipCheck && !ret.async) return;
        }
    }

    @Override
    protected void onCancelClicked() {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(4, 4308, this, new Object[]{}, void.class);
            // Apart from the trampoline, a cancel click has no effect.
            if (ret.skipCheck && !ret.async) return;
        }
    }

    @Override
    public int getPriority() {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4300, this, new Object[]{}, int.class);
            if (ret.skipCheck && !ret.async) return ((Integer) ret.payload).intValue();
        }
        return 1;
    }

    @Override
    public PopCandidate bindContext(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4298, this, new Object[]{context}, PopCandidate.class);
            if (ret.skipCheck && !ret.async) return (PopCandidate) ret.payload;
        }
        // No context-bound candidate is produced; callers receive null.
        return null;
    }

    @Override
    public boolean canShow(PopTargets.TargetKeyProvider provider) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4299, this, new Object[]{provider}, boolean.class);
            if (ret.skipCheck && !ret.async) return ((Boolean) ret.payload).booleanValue();
        }
        // Shows on any target, whatever the provider is.
        return true;
    }

    @Override
    public int getRank() {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4301, this, new Object[]{}, int.class);
            if (ret.skipCheck && !ret.async) return ((Integer) ret.payload).intValue();
        }
        return 1;
    }

    @Override
    public int comparePriorityTo(PopCandidate candidate) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4302, this, new Object[]{candidate}, int.class);
            if (ret.skipCheck && !ret.async) return ((Integer) ret.payload).intValue();
        }
        // Regardless of which candidate it is compared with, it reports result 2 to that candidate
        // and returns 3.
        candidate.onResult(2);
        return 3;
    }

    @Override
    public void onDetachedFromWindow() {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4303, this, new Object[]{}, void.class);
            if (ret.skipCheck && !ret.async) return;
        }
        // Covers the case where the window goes away without dismiss or cancel being called, so
        // the infinite animator does not keep running.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4304, this, new Object[]{Integer.valueOf(featureId), menu}, void.class);
            if (ret.skipCheck && !ret.async) return;
        }
        super.onPanelClosed(featureId, menu);
    }
}
