/*
 * Builds and shows a speech-bubble popup. The bubble holds either a single custom text or an icon,
 * title and subtitle drawn over a bubble background with an arrow. The Builder writes straight
 * into a private instance, and create() calls buildContentView once to inflate and fill the views
 * from those fields, so every setter (above all setContext) must come before create(). Final
 * sizing waits until the first global layout: the text container is measured, the background is
 * sized around it with extra room on the arrow side, and both are capped at a maximum width.
 * Showing can post a delayed message to a weakly held handler that dismisses the popup, and
 * dismiss() clears any pending message.
 */
package com.norvarel.framework.ui.popupwindow;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.ui.FrameWorkUI;
import com.norvarel.framework.ui.R;

import java.lang.ref.WeakReference;

public class BubblePopupWindow extends PopupWindow {
    /**
     * Shown in the custom text view when customPicture is set; otherwise shown as the title only
     * in big-picture mode and only when non-empty.
     */
    private CharSequence title;
    private CharSequence subtitle;
    /**
     * Icon resource, applied even when pictureExist hides the icon.
     */
    private int iconResId;
    /**
     * Corner radius in dp, converted to pixels before it reaches BubbleBean.
     */
    private int roundCorner;
    /**
     * Zero means no resource was given; then the global dialog style background (if any) stays,
     * or, in the non-simple layout, imageUrl is loaded instead.
     */
    private int backgroundImageResId;
    /**
     * Selects one of four sizing cases (1 to 4) in the layout listener and is also handed to
     * BubbleBean as the direction; any other value changes no size or margin.
     */
    private int arrowPosition;
    private int arrowIndex;
    /**
     * Passed to BubbleBean as the arrow size without dp conversion, unlike roundCorner.
     */
    private int arrowMargin;
    private String imageUrl;
    /**
     * Controls icon visibility, the width cap (240dp with a picture, 200dp without) and the
     * auto-dismiss delay (5000 ms with, 3000 ms without).
     */
    private boolean pictureExist;
    /**
     * Read at show time, so it can still be changed after create().
     */
    private boolean autoDismiss;
    private boolean bigPicture;
    private boolean customPicture;
    /**
     * Kept current by the content view's attach listener; the handler skips dismissing while it is
     * true.
     */
    private boolean detached;
    private boolean simpleImageView;
    private Context context;
    /**
     * Size in sp; zero keeps whatever size the layout declares. Same rule for subtitleTextSize.
     */
    private int titleTextSize;
    private int subtitleTextSize;

    /**
     * One handler per popup. Its delayed message is the only thing that triggers auto-dismiss.
     */
    private MyHandler handler = new MyHandler(this);

    // Dismisses the popup when the delayed message arrives, unless its content view is already detached
    private static class MyHandler extends Handler {
        /**
         * A static nested class plus a weak reference means a pending delayed message does not
         * hold the popup strongly, so a collected popup is simply skipped.
         */
        private WeakReference<BubblePopupWindow> reference;

        /**
         * Called only from the field initializer, with the owning popup.
         */
        private MyHandler(BubblePopupWindow bubblePopupWindow) {
            reference = new WeakReference<>(bubblePopupWindow);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any message, whatever its code, triggers the dismiss, provided the popup still
            // exists and its content view is attached.
            if (reference.get() != null && !reference.get().detached) {
                reference.get().dismiss();
            }
        }
    }

    private BubblePopupWindow() {
        super();
    }

    /**
     * Used by the Builder with WRAP_CONTENT for both sizes, so the window follows the measured
     * content.
     */
    private BubblePopupWindow(int width, int height) {
        super(width, height);
    }



    /**
     * Inflates the layout chosen by simpleImageView, fills it from the fields and registers a
     * one-shot layout listener that does the final sizing. Both branches run the same steps; they
     * differ only in the background view class and in the image URL fallback.
     */
    private void buildContentView() {
        // Inflated with no parent; the popup becomes its container once setContentView runs.
        View view = LayoutInflater.from(context).inflate(simpleImageView ? R.layout.bubble_popupwindow_content_view_simple : R.layout.bubble_popupwindow_content_view, null);
        // Tracks attachment so the auto-dismiss handler can tell whether the view is still in a
        // window.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                detached = false;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                detached = true;
            }
        });
        // A one-element array lets the anonymous layout listener write the background params that
        // are captured here before layout.
        final FrameLayout.LayoutParams[] params = new FrameLayout.LayoutParams[1];
        if (simpleImageView) {
            SimpleBubbleImageView bubbleImageView = view.findViewById(R.id.biv_background);
            // Applies the global background first, so a non-zero backgroundImageResId set next
            // replaces it.
            if (FrameWorkUI.getInstance().getDialogStyle() != null && FrameWorkUI.getInstance().getDialogStyle().getBackground() != null) {
                bubbleImageView.setImageDrawable(FrameWorkUI.getInstance().getDialogStyle().getBackground());
            }
            if (backgroundImageResId != 0) {
                bubbleImageView.setImageResource(backgroundImageResId);
            }
            // Custom mode shows only the title in its own text view. Subtitle, icon, bubble shape
            // and the deferred sizing are all skipped, so the background keeps its layout size.
            if (customPicture) {
                TextView tv_custom=view.findViewById(R.id.tv_custom);
                tv_custom.setVisibility(View.VISIBLE);
                tv_custom.setText(title);
            } else {
                View ll_container = view.findViewById(R.id.ll_container);
                ll_container.setVisibility(View.VISIBLE);
                TextView tv_title = view.findViewById(R.id.tv_title);
                ImageView iv_icon = view.findViewById(R.id.iv_icon);
                TextView tv_subtitle = view.findViewById(R.id.tv_subtitle);
                // Colors from the global dialog style apply only when non-zero; zero keeps the
                // layout's own colors.
                if (FrameWorkUI.getInstance().getDialogStyle() != null) {
                    if (FrameWorkUI.getInstance().getDialogStyle().getTitleColor() != 0) {
                        tv_title.setTextColor(FrameWorkUI.getInstance().getDialogStyle().getTitleColor());
                    }
                    if (FrameWorkUI.getInstance().getDialogStyle().getSubtitleColor() != 0) {
                        tv_subtitle.setTextColor(FrameWorkUI.getInstance().getDialogStyle().getSubtitleColor());
                    }
                }

                if (titleTextSize != 0) {
                    tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
                }
                if (subtitleTextSize != 0) {
                    tv_subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, subtitleTextSize);
                }
                iv_icon.setVisibility(pictureExist ? View.VISIBLE : View.GONE);
                iv_icon.setImageResource(iconResId);
                // Cast to FrameLayout params, so the background view must sit directly in a
                // FrameLayout in this layout.
                params[0] = (FrameLayout.LayoutParams) bubbleImageView.getLayoutParams();
                // Big-picture mode starts the background at 75dp tall with a 44dp square icon. The
                // title becomes visible only when it has text, and only in this mode.
                if (bigPicture) {
                    params[0].height = ScreenUtil.dpToPx(context, 75);
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) iv_icon.getLayoutParams();
                    layoutParams1.width = ScreenUtil.dpToPx(context, 44);
                    layoutParams1.height = ScreenUtil.dpToPx(context, 44);
                    iv_icon.setLayoutParams(layoutParams1);
                    if (!TextUtils.isEmpty(title)) {
                        tv_title.setVisibility(View.VISIBLE);
                        tv_title.setText(title);
                    }
                }
                // Bubble shape for the background view. Radius is converted from dp to pixels,
                // while direction, alignment and arrow size are passed through unchanged.
                BubbleBean bubbleBean = new BubbleBean();
                bubbleBean.setRadius(ScreenUtil.dpToPx(context, roundCorner));
                bubbleBean.setDirection(arrowPosition);
                bubbleBean.setAlignment(arrowIndex);
                bubbleBean.setArrowSize(arrowMargin);
                bubbleImageView.setBubbleBean(bubbleBean);
                tv_subtitle.setText(subtitle);
                // Sizes must be read from real measurements, so the work waits for the first
                // global layout of the text container.
                ll_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself only on API 16 and above, since that is the
                        // level where removeOnGlobalLayoutListener exists. Below it, the listener
                        // stays registered and runs again on later layout passes.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            ll_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // The container's FrameLayout params receive a margin on the side tied to
                        // the arrow position and, if the width is capped, a new size.
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_container.getLayoutParams();
                        // Big-picture height comes from the whole container. Otherwise it comes
                        // from the subtitle alone, so the hidden or unset title adds nothing.
                        if (bigPicture) {
                            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) iv_icon.getLayoutParams();
                            layoutParams1.setMargins(0, 0, ScreenUtil.dpToPx(8), 0);
                            iv_icon.setLayoutParams(layoutParams1);
                            // Cases 1 and 3 add 28dp to the width and 24dp to the height, with a
                            // 17dp left or right margin. Cases 2 and 4 add 24dp to the width and
                            // 28dp to the height, with a 3dp top or bottom margin.
                            switch (arrowPosition) {
                                case 1:
                                    params[0].width = ll_container.getWidth() + ScreenUtil.dpToPx(context, 28);
                                    params[0].height = ll_container.getHeight() + ScreenUtil.dpToPx(context, 24);
                                    layoutParams.leftMargin = ScreenUtil.dpToPx(context, 17);
                                    break;
                                case 2:
                                    params[0].width = ll_container.getWidth() + ScreenUtil.dpToPx(context, 24);
                                    params[0].height = ll_container.getHeight() + ScreenUtil.dpToPx(context, 28);
                                    layoutParams.topMargin = ScreenUtil.dpToPx(context, 3);
                                    break;
                                case 3:
                                    params[0].width = ll_container.getWidth() + ScreenUtil.dpToPx(context, 28);
                                    params[0].height = ll_container.getHeight() + ScreenUtil.dpToPx(context, 24);
                                    layoutParams.rightMargin = ScreenUtil.dpToPx(context, 17);
                                    break;
                                case 4:
                                    params[0].width = ll_container.getWidth() + ScreenUtil.dpToPx(context, 24);
                                    params[0].height = ll_container.getHeight() + ScreenUtil.dpToPx(context, 28);
                                    layoutParams.bottomMargin = ScreenUtil.dpToPx(context, 3);
                                    break;
                            }
                        } else {
                            // Same horizontal padding as above, but the height is the subtitle
                            // height plus 20dp (cases 1 and 3) or 24dp (cases 2 and 4).
                            switch (arrowPosition) {
                                case 1:
                                    params[0].width = ll_container.getWidth() + ScreenUtil.dpToPx(context, 28);
                                    params[0].height = tv_subtitle.getHeight() + ScreenUtil.dpToPx(context, 20);
                                    layoutParams.leftMargin = ScreenUtil.dpToPx(context, 17);
                                    break;
                                case 2:
                                    params[0].width = ll_container.getWidth() + ScreenUtil.dpToPx(context, 24);
                                    params[0].height = tv_subtitle.getHeight() + ScreenUtil.dpToPx(context, 24);
                                    layoutParams.topMargin = ScreenUtil.dpToPx(context, 3);
                                    break;
                                case 3:
                                    params[0].width = ll_container.getWidth() + ScreenUtil.dpToPx(context, 28);
                                    params[0].height = tv_subtitle.getHeight() + ScreenUtil.dpToPx(context, 20);
                                    layoutParams.rightMargin = ScreenUtil.dpToPx(context, 17);
                                    break;
                                case 4:
                                    params[0].width = ll_container.getWidth() + ScreenUtil.dpToPx(context, 24);
                                    params[0].height = tv_subtitle.getHeight() + ScreenUtil.dpToPx(context, 24);
                                    layoutParams.bottomMargin = ScreenUtil.dpToPx(context, 3);
                                    break;
                            }
                        }
                        // Caps the background width. Example without a picture, case 1, container
                        // 190dp wide: width is 190+28=218dp, which is over 200, so it becomes
                        // 200dp, height grows by 24dp, and the container gets 200−17−0=183dp wide
                        // and the new height minus its vertical margins.
                        if (pictureExist) {
                            // The comparison uses the context-based conversion, while the assigned
                            // cap uses the single-argument ScreenUtil.dpToPx(240).
                            if (params[0].width > ScreenUtil.dpToPx(context, 240)) {
                                params[0].width = ScreenUtil.dpToPx(240);
                                layoutParams.width = params[0].width - layoutParams.leftMargin - layoutParams.rightMargin;
                                layoutParams.height = params[0].height - layoutParams.topMargin - layoutParams.bottomMargin;
                            }
                        } else {
                            if (params[0].width > ScreenUtil.dpToPx(context, 200)) {
                                params[0].width = ScreenUtil.dpToPx(context, 200);
                                // The extra 24dp of height gives the narrowed container room for
                                // text that now wraps onto more lines.
                                params[0].height += ScreenUtil.dpToPx(24);
                                layoutParams.width = params[0].width - layoutParams.leftMargin - layoutParams.rightMargin;
                                layoutParams.height = params[0].height - layoutParams.topMargin - layoutParams.bottomMargin;
                            }
                        }
                        // Container params are applied first, then the background params; both
                        // take effect on the next layout pass.
                        ll_container.setLayoutParams(layoutParams);
                        bubbleImageView.setLayoutParams(params[0]);
                    }
                });

            }
        } else {
            // Same steps as the simple branch, but on BubbleImageView. When backgroundImageResId
            // is zero this one loads imageUrl instead of keeping only the style background.
            BubbleImageView bubbleImageView = view.findViewById(R.id.biv_background);
            if (FrameWorkUI.getInstance().getDialogStyle() != null && FrameWorkUI.getInstance().getDialogStyle().getBackground() != null) {
                bubbleImageView.setImageDrawable(FrameWorkUI.getInstance().getDialogStyle().getBackground());
            }
            if (backgroundImageResId != 0) {
                bubbleImageView.setImageResource(backgroundImageResId);
            } else {
                bubbleImageView.setImage(imageUrl);
            }
            // Custom mode behaves as in the simple branch: only the title is shown, with no bubble
            // shape or deferred sizing.
            if (customPicture) {
                TextView tv_custom=view.findViewById(R.id.tv_custom);
                tv_custom.setVisibility(View.VISIBLE);
                tv_custom.setText(title);
            } else {
                View ll_container = view.findViewById(R.id.ll_container);
                ll_container.setVisibility(View.VISIBLE);
                TextView tv_title = view.findViewById(R.id.tv_title);
                ImageView iv_icon = view.findViewById(R.id.iv_icon);
                TextView tv_subtitle = view.findViewById(R.id.tv_subtitle);
                if (FrameWorkUI.getInstance().getDialogStyle() != null) {
                    if (FrameWorkUI.getInstance().getDialogStyle().getTitleColor() != 0) {
                        tv_title.setTextColor(FrameWorkUI.getInstance().getDialogStyle().getTitleColor());
                    }
                    if (FrameWorkUI.getInstance().getDialogStyle().getSubtitleColor() != 0) {
                        tv_subtitle.setTextColor(FrameWorkUI.getInstance().getDialogStyle().getSubtitleColor());
                    }
                }

                if (titleTextSize != 0) {
                    tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
                }
                if (subtitleTextSize != 0) {
                    tv_subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, subtitleTextSize);
                }
                iv_icon.setVisibility(pictureExist ? View.VISIBLE : View.GONE);
                iv_icon.setImageResource(iconResId);
                // From here the sizing mirrors the simple branch step for step, so a change to one
                // branch needs the same change in the other.
                params[0] = (FrameLayout.LayoutParams) bubbleImageView.getLayoutParams();
                if (bigPicture) {
                    params[0].height = ScreenUtil.dpToPx(context, 75);
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) iv_icon.getLayoutParams();
                    layoutParams1.width = ScreenUtil.dpToPx(context, 44);
                    layoutParams1.height = ScreenUtil.dpToPx(context, 44);
                    iv_icon.setLayoutParams(layoutParams1);
                    if (!TextUtils.isEmpty(title)) {
                        tv_title.setVisibility(View.VISIBLE);
                        tv_title.setText(title);
                    }
                }
                BubbleBean bubbleBean = new BubbleBean();
                bubbleBean.setRadius(ScreenUtil.dpToPx(context, roundCorner));
                bubbleBean.setDirection(arrowPosition);
                bubbleBean.setAlignment(arrowIndex);
                bubbleBean.setArrowSize(arrowMargin);
                bubbleImageView.setBubbleBean(bubbleBean);
                tv_subtitle.setText(subtitle);
                // Same one-shot measure and resize as the simple branch's listener, applied to
                // this branch's background view.
                ll_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            ll_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_container.getLayoutParams();
                        if (bigPicture) {
                            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) iv_icon.getLayoutParams();
                            layoutParams1.setMargins(0, 0, ScreenUtil.dpToPx(8), 0);
                            iv_icon.setLayoutParams(layoutParams1);
                            switch (arrowPosition) {
                                case 1:
                                    params[0].width = ll_container.getWidth() + ScreenUtil.dpToPx(context, 28);
                                    params[0].height = ll_container.getHeight() + ScreenUtil.dpToPx(context, 24);
                                    layoutParams.leftMargin = ScreenUtil.dpToPx(context, 17);
                                    break;
                                case 2:
                                    params[0].width = ll_container.getWidth() + ScreenUtil.dpToPx(context, 24);
                                    params[0].height = ll_container.getHeight() + ScreenUtil.dpToPx(context, 28);
                                    layoutParams.topMargin = ScreenUtil.dpToPx(context, 3);
                                    break;
                                case 3:
                                    params[0].width = ll_container.getWidth() + ScreenUtil.dpToPx(context, 28);
                                    params[0].height = ll_container.getHeight() + ScreenUtil.dpToPx(context, 24);
                                    layoutParams.rightMargin = ScreenUtil.dpToPx(context, 17);
                                    break;
                                case 4:
                                    params[0].width = ll_container.getWidth() + ScreenUtil.dpToPx(context, 24);
                                    params[0].height = ll_container.getHeight() + ScreenUtil.dpToPx(context, 28);
                                    layoutParams.bottomMargin = ScreenUtil.dpToPx(context, 3);
                                    break;
                            }
                        } else {
                            switch (arrowPosition) {
                                case 1:
                                    params[0].width = ll_container.getWidth() + ScreenUtil.dpToPx(context, 28);
                                    params[0].height = tv_subtitle.getHeight() + ScreenUtil.dpToPx(context, 20);
                                    layoutParams.leftMargin = ScreenUtil.dpToPx(context, 17);
                                    break;
                                case 2:
                                    params[0].width = ll_container.getWidth() + ScreenUtil.dpToPx(context, 24);
                                    params[0].height = tv_subtitle.getHeight() + ScreenUtil.dpToPx(context, 24);
                                    layoutParams.topMargin = ScreenUtil.dpToPx(context, 3);
                                    break;
                                case 3:
                                    params[0].width = ll_container.getWidth() + ScreenUtil.dpToPx(context, 28);
                                    params[0].height = tv_subtitle.getHeight() + ScreenUtil.dpToPx(context, 20);
                                    layoutParams.rightMargin = ScreenUtil.dpToPx(context, 17);
                                    break;
                                case 4:
                                    params[0].width = ll_container.getWidth() + ScreenUtil.dpToPx(context, 24);
                                    params[0].height = tv_subtitle.getHeight() + ScreenUtil.dpToPx(context, 24);
                                    layoutParams.bottomMargin = ScreenUtil.dpToPx(context, 3);
                                    break;
                            }
                        }
                        // Same width caps as the simple branch: 240dp with a picture, 200dp
                        // without, with 24dp more height in the second case.
                        if (pictureExist) {
                            if (params[0].width > ScreenUtil.dpToPx(context, 240)) {
                                params[0].width = ScreenUtil.dpToPx(240);
                                layoutParams.width = params[0].width - layoutParams.leftMargin - layoutParams.rightMargin;
                                layoutParams.height = params[0].height - layoutParams.topMargin - layoutParams.bottomMargin;
                            }
                        } else {
                            if (params[0].width > ScreenUtil.dpToPx(context, 200)) {
                                params[0].width = ScreenUtil.dpToPx(context, 200);
                                params[0].height += ScreenUtil.dpToPx(24);
                                layoutParams.width = params[0].width - layoutParams.leftMargin - layoutParams.rightMargin;
                                layoutParams.height = params[0].height - layoutParams.topMargin - layoutParams.bottomMargin;
                            }
                        }
                        ll_container.setLayoutParams(layoutParams);
                        bubbleImageView.setLayoutParams(params[0]);
                    }
                });
            }
        }
        // Set last, so every listener is already attached when the view first enters the popup
        // window.
        setContentView(view);
    }

    /**
     * Only this four-argument showAsDropDown is overridden here. showAtLocation is not, so it
     * never schedules an auto-dismiss.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        // autoDismiss is read at show time, so a change made through the Builder after create()
        // still counts.
        if (autoDismiss) {
            scheduleAutoDismiss();
        }
    }

    /**
     * Dismisses first, then clears every pending message, so an auto-dismiss scheduled earlier
     * cannot fire after a manual dismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void scheduleAutoDismiss() {
        // The message code 0 is ignored by the handler. The delay is 5000 ms when a picture is
        // shown and 3000 ms otherwise.
        handler.sendEmptyMessageDelayed(0, pictureExist ? 5000 : 3000);
    }

    /**
     * Wraps a single popup created when the Builder is made. Each setter writes a field directly
     * and returns the Builder for chaining, and nothing is checked until create().
     */
    public static class Builder {
        /**
         * Both sizes are WRAP_CONTENT, so the window follows the content after the deferred
         * resize.
         */
        BubblePopupWindow bubblePopupWindow = new BubblePopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        /**
         * Needed before create(): inflation and every context-based dp conversion in
         * buildContentView use it.
         */
        public Builder setContext(Context context) {
            bubblePopupWindow.context = context;
            return this;
        }

        /**
         * Also sets the auto-dismiss delay and the width cap, not just icon visibility.
         */
        public Builder isPictureExist(boolean isPictureExist) {
            bubblePopupWindow.pictureExist = isPictureExist;
            return this;
        }

        public Builder isBigPicture(boolean isBigPicture) {
            bubblePopupWindow.bigPicture = isBigPicture;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            bubblePopupWindow.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            bubblePopupWindow.title = title;
            return this;
        }

        public Builder setSubtitle(CharSequence subtitle) {
            bubblePopupWindow.subtitle = subtitle;
            return this;
        }

        public Builder setIconResId(int icon) {
            bubblePopupWindow.iconResId = icon;
            return this;
        }

        public Builder setRoundCorner(int radius) {
            bubblePopupWindow.roundCorner = radius;
            return this;
        }

        public Builder setBackgroundImageResId(int backgroundImageResId) {
            bubblePopupWindow.backgroundImageResId = backgroundImageResId;
            return this;
        }

        /**
         * Only values 1 to 4 set sizes and margins in the layout listener.
         */
        public Builder setArrowPosition(int arrowPosition) {
            bubblePopupWindow.arrowPosition = arrowPosition;
            return this;
        }

        /**
         * Passed to BubbleBean as the alignment only; this class does not use it for sizing.
         */
        public Builder setArrowIndex(int arrowIndex) {
            bubblePopupWindow.arrowIndex = arrowIndex;
            return this;
        }

        public Builder setArrowMargin(int arrowMargin) {
            bubblePopupWindow.arrowMargin = arrowMargin;
            return this;
        }

        /**
         * When true, only the title is shown, and subtitle, icon and bubble-shape settings are
         * ignored.
         */
        public Builder isCustomPicture(boolean customPicture) {
            bubblePopupWindow.customPicture = customPicture;
            return this;
        }

        public Builder setTitleTextSize(int titleTextSizeSp) {
            bubblePopupWindow.titleTextSize = titleTextSizeSp;
            return this;
        }

        public Builder setSubtitleTextSize(int subtitleTextSizeSp) {
            bubblePopupWindow.subtitleTextSize = subtitleTextSizeSp;
            return this;
        }

        /**
         * Used only by the non-simple layout, and only when no background resource id is set.
         */
        public Builder setImageUrl(String imageUrl) {
            bubblePopupWindow.imageUrl = imageUrl;
            return this;
        }

        /**
         * Chooses which layout and background view class buildContentView inflates, so it must be
         * set before create().
         */
        public Builder useSimpleImageView(boolean simpleImageView) {
            bubblePopupWindow.simpleImageView = simpleImageView;
            return this;
        }

        /**
         * Builds the views from the current field values and returns the same popup instance.
         * Calling it again inflates and sets a new content view on that same popup.
         */
        public BubblePopupWindow create() {
            bubblePopupWindow.buildContentView();
            return bubblePopupWindow;
        }
    }
}
