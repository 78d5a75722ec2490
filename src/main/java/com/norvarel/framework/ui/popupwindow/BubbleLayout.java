/*
 * Builds a popup bubble: a background image view drawn as a bubble with an arrow, with either one
 * custom text line or an icon, title and subtitle over it. Style values come from XML attributes
 * or setters, and each setter stores its value and calls refreshContent, which rebuilds the whole
 * child tree. For the non-custom layout, refreshContent registers a one-shot layout listener that
 * sizes the background around the measured text container and caps its width. When auto-dismiss is
 * on, each layout pass posts this view as a delayed Runnable, whose run hides the bubble.
 */
package com.norvarel.framework.ui.popupwindow;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.ui.FrameWorkUI;
import com.norvarel.framework.ui.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * Implements Runnable so the view itself can be posted for auto-dismiss and cancelled with
 * removeCallbacks(this) without keeping a separate task object.
 */
public class BubbleLayout extends FrameLayout implements Runnable {

    /**
     * Static and null unless assigned elsewhere. When set, every method here first passes its
     * numeric id and arguments to it. If the returned settings have skipCheck set and async clear,
     * the method returns without running its own body.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Only values 1 to 4 change the background size and container margins in the layout listener;
     * any other value takes the default branch and leaves both as inflated.
     */
    private int arrowPosition;
    /**
     * Not used as a margin: refreshContent passes it to the BubbleBean as the arrow size.
     */
    private int arrowMargin;
    private boolean pictureExist;
    private boolean bigPicture;
    private boolean needAutoDismiss;
    private CharSequence title;
    /**
     * In sp; 0 keeps the text size from the inflated layout, and the subtitle size follows the
     * same rule.
     */
    private int titleTextSize;
    private CharSequence subtitle;
    private int subtitleTextSize;
    /**
     * Applied to the icon view whether or not pictureExist makes that view visible.
     */
    private int iconResId;
    /**
     * Stored in dp and converted to pixels only when it is handed to the BubbleBean radius.
     */
    private int roundCorner;
    /**
     * 0 means unset; a nonzero id replaces any background set from the framework dialog style,
     * because it is applied second.
     */
    private int backgroundImageResId;
    /**
     * When true, only the title is shown, in the custom text view. The subtitle, icon, sizes,
     * colours and arrow settings are then ignored.
     */
    private boolean customPicture;
    /**
     * Passed to the BubbleBean as its alignment.
     */
    private int arrowIndex;

    /**
     * XML inflation constructor; delegates with a default style attribute of 0.
     */
    public BubbleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Missing attributes fall back to 0, false or null, and those values mean "use layout
        // defaults" in refreshContent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BubbleLayout);
        arrowPosition = typedArray.getInt(R.styleable.BubbleLayout_bubble_layout_arrow_position, 0);
        arrowMargin = typedArray.getInt(R.styleable.BubbleLayout_bubble_layout_arrow_margin, 0);
        arrowIndex = typedArray.getInt(R.styleable.BubbleLayout_bubble_layout_arrow_index, 0);
        pictureExist = typedArray.getBoolean(R.styleable.BubbleLayout_bubble_layout_picture_exist, false);
        bigPicture = typedArray.getBoolean(R.styleable.BubbleLayout_bubble_layout_is_big_picture, false);
        needAutoDismiss = typedArray.getBoolean(R.styleable.BubbleLayout_bubble_layout_need_auto_dismiss, false);
        title = typedArray.getString(R.styleable.BubbleLayout_bubble_layout_title);
        titleTextSize = typedArray.getInt(R.styleable.BubbleLayout_bubble_layout_title_text_size, 0);
        subtitle = typedArray.getString(R.styleable.BubbleLayout_bubble_layout_subtitle);
        subtitleTextSize = typedArray.getInt(R.styleable.BubbleLayout_bubble_layout_subtitle_text_size, 0);
        iconResId = typedArray.getResourceId(R.styleable.BubbleLayout_bubble_layout_icon_res_id, 0);
        roundCorner = typedArray.getInt(R.styleable.BubbleLayout_bubble_layout_round_corner, 0);
        backgroundImageResId = typedArray.getResourceId(R.styleable.BubbleLayout_bubble_layout_background_image_res_id, 0);
        customPicture = typedArray.getBoolean(R.styleable.BubbleLayout_bubble_layout_is_custom_picture, false);
        // The TypedArray is recycled before refreshContent so that it is released even though the
        // content build reads only fields.
        typedArray.recycle();
        // Builds the children once at construction, so a view inflated from XML is populated
        // before any setter is called.
        refreshContent();
    }

    /**
     * Each setter follows the same order: trampoline check, field write, full refreshContent.
     * Setting several values in a row therefore rebuilds the view once per call.
     */
    public void setArrowPosition(int arrowPosition) {
        MethodTrampoline sMethodTrampoline = BubbleLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2584, this, new Object[]{Integer.valueOf(arrowPosition)}, void.class);
            // Early return only for a synchronous skip; if async is set, the normal body still
            // runs after the trampoline call.
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        this.arrowPosition = arrowPosition;
        refreshContent();
    }

    public void setArrowMargin(int arrowMargin) {
        MethodTrampoline sMethodTrampoline = BubbleLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2585, this, new Object[]{Integer.valueOf(arrowMargin)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        this.arrowMargin = arrowMargin;
        refreshContent();
    }

    public void setArrowIndex(int arrowIndex) {
        MethodTrampoline sMethodTrampoline = BubbleLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2586, this, new Object[]{Integer.valueOf(arrowIndex)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        this.arrowIndex = arrowIndex;
        refreshContent();
    }

    public void setPictureExist(boolean pictureExist) {
        MethodTrampoline sMethodTrampoline = BubbleLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2587, this, new Object[]{Boolean.valueOf(pictureExist)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        this.pictureExist = pictureExist;
        refreshContent();
    }

    public void setBigPicture(boolean bigPicture) {
        MethodTrampoline sMethodTrampoline = BubbleLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2588, this, new Object[]{Boolean.valueOf(bigPicture)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        this.bigPicture = bigPicture;
        refreshContent();
    }

    public void setNeedAutoDismiss(boolean needAutoDismiss) {
        MethodTrampoline sMethodTrampoline = BubbleLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2589, this, new Object[]{Boolean.valueOf(needAutoDismiss)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        this.needAutoDismiss = needAutoDismiss;
        refreshContent();
    }

    /**
     * The title is displayed only in custom mode or in big-picture mode with a non-empty title;
     * otherwise storing it has no visible effect.
     */
    public void setTitle(CharSequence title) {
        MethodTrampoline sMethodTrampoline = BubbleLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2590, this, new Object[]{title}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        this.title = title;
        refreshContent();
    }

    public void setTitleTextSize(int titleTextSize) {
        MethodTrampoline sMethodTrampoline = BubbleLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2591, this, new Object[]{Integer.valueOf(titleTextSize)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        this.titleTextSize = titleTextSize;
        refreshContent();
    }

    public void setSubtitle(CharSequence subtitle) {
        MethodTrampoline sMethodTrampoline = BubbleLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2592, this, new Object[]{subtitle}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        this.subtitle = subtitle;
        refreshContent();
    }

    public void setSubtitleTextSize(int subtitleTextSize) {
        MethodTrampoline sMethodTrampoline = BubbleLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2593, this, new Object[]{Integer.valueOf(subtitleTextSize)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        this.subtitleTextSize = subtitleTextSize;
        refreshContent();
    }

    /**
     * Passing 0 still calls setImageResource on the icon view.
     */
    public void setIconResId(int iconResId) {
        MethodTrampoline sMethodTrampoline = BubbleLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2594, this, new Object[]{Integer.valueOf(iconResId)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        this.iconResId = iconResId;
        refreshContent();
    }

    public void setRoundCorner(int roundCorner) {
        MethodTrampoline sMethodTrampoline = BubbleLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2595, this, new Object[]{Integer.valueOf(roundCorner)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        this.roundCorner = roundCorner;
        refreshContent();
    }

    public void setBackgroundImageResId(int backgroundImageResId) {
        MethodTrampoline sMethodTrampoline = BubbleLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2596, this, new Object[]{Integer.valueOf(backgroundImageResId)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        this.backgroundImageResId = backgroundImageResId;
        refreshContent();
    }

    public void setCustomPicture(boolean customPicture) {
        MethodTrampoline sMethodTrampoline = BubbleLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2597, this, new Object[]{Boolean.valueOf(customPicture)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        this.customPicture = customPicture;
        refreshContent();
    }

    /**
     * Rebuilds all children from the current fields. Both children and pending callbacks are
     * cleared first, so calling it repeatedly does not stack inflated layouts or leave an earlier
     * auto-dismiss pending.
     */
    public void refreshContent() {
        MethodTrampoline sMethodTrampoline = BubbleLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2598, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Without this, each setter would inflate another copy of the content on top of the old
        // one.
        this.removeAllViews();
        // Cancels any hide posted by scheduleDismiss; the next layout pass posts it again if
        // needAutoDismiss is still set.
        removeCallbacks(this);
        final Context context = getContext();
        // With attachToRoot true, inflate returns the root, so inflateView is this layout and the
        // lookups below search the freshly attached children.
        final View inflateView = LayoutInflater.from(context).inflate(R.layout.bubble_popupwindow_content_view_simple, this, true);
        final SimpleBubbleImageView bivBackground = inflateView.findViewById(R.id.biv_background);
        // The global dialog style may be absent or have no background; only a non-null background
        // drawable is applied.
        if (FrameWorkUI.getInstance().getDialogStyle() != null && FrameWorkUI.getInstance().getDialogStyle().getBackground() != null) {
            bivBackground.setImageDrawable(FrameWorkUI.getInstance().getDialogStyle().getBackground());
        }
        if (backgroundImageResId != 0) {
            bivBackground.setImageResource(backgroundImageResId);
        }
        // The custom branch never registers the layout listener, so the background keeps its
        // inflated size here.
        if (customPicture) {
            final TextView tvCustom = inflateView.findViewById(R.id.tv_custom);
            tvCustom.setVisibility(VISIBLE);
            tvCustom.setText(title);
        } else {
            // Made visible so it gets measured; its width and height drive the background size in
            // the listener below.
            final View llContainer = inflateView.findViewById(R.id.ll_container);
            llContainer.setVisibility(VISIBLE);
            final TextView tvTitle = inflateView.findViewById(R.id.tv_title);
            final ImageView ivIcon = inflateView.findViewById(R.id.iv_icon);
            final TextView tvSubtitle = inflateView.findViewById(R.id.tv_subtitle);
            // A colour of 0 is treated as "not configured" and leaves the layout's colour in
            // place.
            if (FrameWorkUI.getInstance().getDialogStyle() != null) {
                if (FrameWorkUI.getInstance().getDialogStyle().getTitleColor() != 0) {
                    tvTitle.setTextColor(FrameWorkUI.getInstance().getDialogStyle().getTitleColor());
                }
                if (FrameWorkUI.getInstance().getDialogStyle().getSubtitleColor() != 0) {
                    tvSubtitle.setTextColor(FrameWorkUI.getInstance().getDialogStyle().getSubtitleColor());
                }
            }
            // setTextSize with COMPLEX_UNIT_SP treats the stored int as sp, so 14 means 14sp
            // regardless of screen density.
            if (titleTextSize != 0) {
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
            }
            if (subtitleTextSize != 0) {
                tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, subtitleTextSize);
            }
            // Only visibility depends on pictureExist; the image resource is set in both cases.
            ivIcon.setVisibility(pictureExist ? VISIBLE : GONE);
            ivIcon.setImageResource(iconResId);
            // This LayoutParams object is captured by the listener and changed there, then
            // re-applied at the end of onGlobalLayout.
            final FrameLayout.LayoutParams bivLayoutParams = (FrameLayout.LayoutParams) bivBackground.getLayoutParams();
            // The big layout fixes the background at 75dp tall and the icon at 44dp square before
            // measuring. The listener then replaces the 75dp height from the measured container.
            if (bigPicture) {
                bivLayoutParams.height = ScreenUtil.dpToPx(context, 75.0F);
                final LinearLayout.LayoutParams ivIconLayoutParams = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
                ivIconLayoutParams.width = ScreenUtil.dpToPx(context, 44.0F);
                ivIconLayoutParams.height = ScreenUtil.dpToPx(context, 44.0F);
                ivIcon.setLayoutParams(ivIconLayoutParams);
                // In the big layout an empty or null title keeps the title view as inflated
                // instead of showing blank text.
                if (!TextUtils.isEmpty(title)) {
                    tvTitle.setVisibility(VISIBLE);
                    tvTitle.setText(title);
                }
            }
            // The bean carries the bubble shape to the background view: corner radius, arrow
            // direction, alignment and arrow size.
            final BubbleBean bubbleBean = new BubbleBean();
            // Example: roundCorner 8 becomes 8dp in pixels, such as 24 on a screen with density 3.
            bubbleBean.setRadius(ScreenUtil.dpToPx(context, roundCorner));
            bubbleBean.setDirection(arrowPosition);
            bubbleBean.setAlignment(arrowIndex);
            bubbleBean.setArrowSize(arrowMargin);
            bivBackground.setBubbleBean(bubbleBean);
            tvSubtitle.setText(subtitle);
            // Sizes depend on measured widths and heights, which are only known after a layout
            // pass; the listener reads them then and resizes the background to wrap the container.
            llContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void onGlobalLayout() {
                    MethodTrampoline listenerTrampoline = sMethodTrampoline;
                    if (listenerTrampoline != null) {
                        PatchSettings settings = listenerTrampoline.invoke(1, 2602, this, new Object[0], void.class);
                        if (settings.skipCheck && !settings.async) {
                            return;
                        }
                    }
                    // The listener is removed from this layout's observer on API 16 and later; on
                    // older APIs nothing is removed here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        BubbleLayout.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    // Margins set below push the container away from the side named by
                    // arrowPosition. When a cap applies, the same values are subtracted from the
                    // background size to get the container size.
                    final FrameLayout.LayoutParams lcLayoutParams = (FrameLayout.LayoutParams) llContainer.getLayoutParams();
                    // The big layout derives the background height from the whole container; the
                    // small layout uses only the subtitle height.
                    if (bigPicture) {
                        final LinearLayout.LayoutParams ivIconLayoutParams = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
                        ivIconLayoutParams.setMargins(0, 0, ScreenUtil.dpToPx(8.0F), 0);
                        ivIcon.setLayoutParams(ivIconLayoutParams);
                        // Example for position 1: a container measured at 150dp by 50dp gives a
                        // background of 178dp by 74dp and a 17dp left margin. Positions 2 and 4
                        // instead add 24dp width and 28dp height, with a 3dp top or bottom margin.
                        switch (arrowPosition) {
                            case 1:
                                bivLayoutParams.width = llContainer.getWidth() + ScreenUtil.dpToPx(context, 28.0F);
                                bivLayoutParams.height = llContainer.getHeight() + ScreenUtil.dpToPx(context, 24.0F);
                                lcLayoutParams.leftMargin = ScreenUtil.dpToPx(context, 17.0F);
                                break;
                            case 2:
                                bivLayoutParams.width = llContainer.getWidth() + ScreenUtil.dpToPx(context, 24.0F);
                                bivLayoutParams.height = llContainer.getHeight() + ScreenUtil.dpToPx(context, 28.0F);
                                lcLayoutParams.topMargin = ScreenUtil.dpToPx(context, 3.0F);
                                break;
                            case 3:
                                bivLayoutParams.width = llContainer.getWidth() + ScreenUtil.dpToPx(context, 28.0F);
                                bivLayoutParams.height = llContainer.getHeight() + ScreenUtil.dpToPx(context, 24.0F);
                                lcLayoutParams.rightMargin = ScreenUtil.dpToPx(context, 17.0F);
                                break;
                            case 4:
                                bivLayoutParams.width = llContainer.getWidth() + ScreenUtil.dpToPx(context, 24.0F);
                                bivLayoutParams.height = llContainer.getHeight() + ScreenUtil.dpToPx(context, 28.0F);
                                lcLayoutParams.bottomMargin = ScreenUtil.dpToPx(context, 3.0F);
                                break;
                            default:
                                break;
                        }
                    } else {
                        // Same side-to-margin mapping as the big layout, but the height comes from
                        // the subtitle alone: plus 20dp for positions 1 and 3, plus 24dp for
                        // positions 2 and 4.
                        switch (arrowPosition) {
                            case 1:
                                bivLayoutParams.width = llContainer.getWidth() + ScreenUtil.dpToPx(context, 28.0F);
                                // Example: a subtitle 40dp tall gives a 60dp background, whatever
                                // the container height.
                                bivLayoutParams.height = tvSubtitle.getHeight() + ScreenUtil.dpToPx(context, 20.0F);
                                lcLayoutParams.leftMargin = ScreenUtil.dpToPx(context, 17.0F);
                                break;
                            case 2:
                                bivLayoutParams.width = llContainer.getWidth() + ScreenUtil.dpToPx(context, 24.0F);
                                bivLayoutParams.height = tvSubtitle.getHeight() + ScreenUtil.dpToPx(context, 24.0F);
                                lcLayoutParams.topMargin = ScreenUtil.dpToPx(context, 3.0F);
                                break;
                            case 3:
                                bivLayoutParams.width = llContainer.getWidth() + ScreenUtil.dpToPx(context, 28.0F);
                                bivLayoutParams.height = tvSubtitle.getHeight() + ScreenUtil.dpToPx(context, 20.0F);
                                lcLayoutParams.rightMargin = ScreenUtil.dpToPx(context, 17.0F);
                                break;
                            case 4:
                                bivLayoutParams.width = llContainer.getWidth() + ScreenUtil.dpToPx(context, 24.0F);
                                bivLayoutParams.height = tvSubtitle.getHeight() + ScreenUtil.dpToPx(context, 24.0F);
                                lcLayoutParams.bottomMargin = ScreenUtil.dpToPx(context, 3.0F);
                                break;
                            default:
                                break;
                        }
                    }
                    // With an icon, widths above 240dp are capped. Without one, widths above 200dp
                    // are capped and the height grows by 24dp, for the wrapped text. Below the cap
                    // the container keeps its own size.
                    if (pictureExist) {
                        if (bivLayoutParams.width > ScreenUtil.dpToPx(context, 240.0F)) {
                            bivLayoutParams.width = ScreenUtil.dpToPx(240.0F);
                            // Example at position 1 with a 17dp left margin: a background capped
                            // at 240dp leaves the container 223dp wide, and the container height
                            // becomes the background height minus top and bottom margins.
                            lcLayoutParams.width = bivLayoutParams.width - lcLayoutParams.leftMargin - lcLayoutParams.rightMargin;
                            lcLayoutParams.height = bivLayoutParams.height - lcLayoutParams.topMargin - lcLayoutParams.bottomMargin;
                        }
                    } else {
                        // Example: a 260dp background becomes 200dp wide. At position 1, a 60dp
                        // height becomes 84dp and the container becomes 183dp by 84dp.
                        if (bivLayoutParams.width > ScreenUtil.dpToPx(context, 200.0F)) {
                            bivLayoutParams.width = ScreenUtil.dpToPx(context, 200.0F);
                            // The height is raised before the container height is derived from it,
                            // so the container also gains the 24dp.
                            bivLayoutParams.height = bivLayoutParams.height + ScreenUtil.dpToPx(24.0F);
                            lcLayoutParams.width = bivLayoutParams.width - lcLayoutParams.leftMargin - lcLayoutParams.rightMargin;
                            lcLayoutParams.height = bivLayoutParams.height - lcLayoutParams.topMargin - lcLayoutParams.bottomMargin;
                        }
                    }


                    // Re-applying the params requests a new layout; without these calls the
                    // changed fields would not take effect.
                    llContainer.setLayoutParams(lcLayoutParams);
                    bivBackground.setLayoutParams(bivLayoutParams);
                }
            });
        }
    }

    /**
     * Runs the normal frame layout, then, with auto-dismiss on, schedules the hide on every pass,
     * including the extra pass caused by the listener's resizing.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        MethodTrampoline sMethodTrampoline = BubbleLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(4, 2599, this, new Object[]{Boolean.valueOf(changed), Integer.valueOf(left), Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        super.onLayout(changed, left, top, right, bottom);
        // Each pass posts another delayed run without removing earlier ones, so the first one
        // still pending is the one that hides the view.
        if (needAutoDismiss) {
            scheduleDismiss();
        }
    }

    /**
     * Private helper, reached only through onLayout; the delay is chosen from pictureExist at
     * posting time.
     */
    private void scheduleDismiss() {
        MethodTrampoline sMethodTrampoline = BubbleLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 2600, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Example: with an icon the bubble hides 5000 ms after the layout pass; without one, after
        // 3000 ms.
        postDelayed(this, pictureExist ? 5000L : 3000L);
    }

    /**
     * Posted by scheduleDismiss and cancelled by refreshContent.
     */
    @Override
    public void run() {
        MethodTrampoline sMethodTrampoline = BubbleLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2601, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Only hides the view; it is not detached, and a later setVisibility(VISIBLE) shows it
        // again with its content unchanged.
        setVisibility(GONE);
    }
}
