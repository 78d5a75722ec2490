/*
 * Shows a bottom dialog fragment that lists operations, either as a vertical list or as rows of
 * icon cells, with an optional headline, description and bottom button. Window settings (margin,
 * width, height, dim, gravity, animation, cancelability) live in fields that onCreate restores and
 * onSaveInstanceState writes, and applyWindowAttributes applies them from onStart. The content is
 * rebuilt in onCreateView from the fragment arguments each time. Clicks leave through two
 * callbacks: IndexCallback gets fixed indices for the header icons and the bottom button, and
 * DialogActionCallback gets chosen items, the multi-select list and the dismiss event. Each method
 * first offers its call to the static trampoline, which can end it early.
 */
package com.norvarel.framework.ui.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.ui.FrameWorkUI;
import com.norvarel.framework.ui.R;
import com.norvarel.framework.ui.callback.DialogActionCallback;
import com.norvarel.framework.ui.callback.IndexCallback;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Expects an arguments Bundle, because onCreateView reads every content option from
 * getArguments().
 */
public class BottomOperationDialog extends DialogFragment {
    /**
     * When non-null, each method below passes its call to it first. A result with skipCheck set
     * and async clear makes the method return at once, handing back the payload where the method
     * returns a view.
     */
    public static MethodTrampoline sMethodTrampoline;
    @LayoutRes
    protected int layoutId;
    //距离屏幕左右边距 单位dp
    private int margin;
    //Dialog的宽度 单位dp
    private int width;
    //Dialog的高度 单位dp
    private int height;
    //背景变暗程度
    private float dimAmount = 0.5f;
    //显示在底部
    private boolean showBottom = true;
    //点击外部可否取消
    private boolean outCancel = true;

    /**
     * Window animation style, where zero means none chosen. In that case applyWindowAttributes
     * substitutes the default animation only for a bottom-aligned dialog.
     */
    @StyleRes
    private int animStyle;

    /**
     * Receives a single tapped item, the multi-select list when the bottom button is pressed, and
     * the dismiss event.
     */
    private DialogActionCallback dismissListener;

    /**
     * Receives 0 for the bottom button, 1 for the cross icon and 2 for the back icon. Each of
     * those clicks then dismisses the dialog.
     */
    private IndexCallback clickListener;
    /**
     * Filled from the arguments in onCreateView, so these fields are not part of the saved
     * instance state.
     */
    private String headline;
    private String description;
    private boolean showBack;
    private int backResId;
    private int crossResId;
    /**
     * Thickness in dp of the divider inside each vertical list row.
     */
    private float dividerWidth;
    /**
     * When true, a vertical list taller than 200dp is held to a 200dp scroll area.
     */
    private boolean canScrollVertical = true;
    //列表可以水平滑动.仅在一行的时候有效
    private boolean canScrollHorizontal;
    // icon 大小设置
    private int iconSize;
    /** 多选 **/
    private List<DialogOperationBean> selectedItems = new ArrayList<>();

    /**
     * A public no-argument constructor lets the framework re-create the fragment. All content
     * options travel in the arguments Bundle.
     */
    @Deprecated
    public BottomOperationDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Offers the call to the trampoline. A synchronous skip returns before the style is set or
        // any saved field is restored.
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 2477, this, new Object[]{
                    savedInstanceState}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // The style must be set here, before the dialog is created, for the no-title flag and the
        // theme to take effect.
        super.onCreate(savedInstanceState);
        //设置样式
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NiceDialog);

        //恢复保存的数据
        if (savedInstanceState != null) {
            // Only the window fields come back from saved state, under the same keys that
            // onSaveInstanceState writes.
            margin = savedInstanceState.getInt("margin");
            width = savedInstanceState.getInt("width");
            height = savedInstanceState.getInt("height");
            dimAmount = savedInstanceState.getFloat("dim_amount");
            showBottom = savedInstanceState.getBoolean("show_bottom");
            outCancel = savedInstanceState.getBoolean("out_cancel");
            animStyle = savedInstanceState.getInt("anim_style");
            layoutId = savedInstanceState.getInt("layout_id");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 2478, this, new Object[]{
                    inflater, container, savedInstanceState}, View.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (View) patchSettings.payload;
            }
        }
        // Builds the content in a fixed order: header and description, then list rows or grid
        // rows, then the extra view, then the rounded backgrounds. The inflated root is returned
        // for the dialog to host.
        View dialogView = inflater.inflate(R.layout.dialog_bottom_operate, container, false);

        // Missing keys read as zero, false or null. Throughout this method, zero means "not set"
        // for sizes, colors and resource ids.
        Bundle bundle = getArguments();
        float[] topCorners = bundle.getFloatArray("topCorners");
        float[] bottomCorners = bundle.getFloatArray("bottomCorners");
        // Either items (a vertical list) or moreItems (rows of icon cells) is rendered. items wins
        // when both are non-empty.
        List<DialogOperationBean> items = (List<DialogOperationBean>) bundle.getSerializable("items");
        ItemsWrapper moreItems = (ItemsWrapper) bundle.getSerializable("moreItems");
        headline = bundle.getString("headline");
        description = bundle.getString("description");
        showBack = bundle.getBoolean("showBack");
        backResId = bundle.getInt("backResId");
        crossResId = bundle.getInt("crossResId");
        dividerWidth = bundle.getFloat("dividerWidth");
        canScrollVertical = bundle.getBoolean("canScrollVertical");
        canScrollHorizontal = bundle.getBoolean("canScrollHorizontal");
        iconSize = bundle.getInt("iconSize");

        boolean showDesDivider = bundle.getBoolean("showDesDivider", false);
        int descriptionTextColor = bundle.getInt("descriptionTextColor");
        int descriptionTextSize = bundle.getInt("descriptionTextSize");
        int headlineTextColor = bundle.getInt("headlineTextColor");
        int headlineTextSize = bundle.getInt("headlineTextSize");
        int cancelTextColor = bundle.getInt("cancelTextColor");
        int cancelTextSize = bundle.getInt("cancelTextSize");
        // Expected as four dp values in left, top, right, bottom order. An array of any other
        // length is ignored.
        int[] desTextPaddings = bundle.getIntArray("desTextPaddings");
        int dividerMargin = bundle.getInt("dividerMargin");
        // Switches list rows to checkmark toggling. The bottom button is relabelled and, when
        // pressed, delivers selectedItems.
        boolean multiSelected = bundle.getBoolean("multiSelected", false);
        boolean showBottomButton = bundle.getBoolean("showBottomButton", false);
        int bottomButtonHeight = bundle.getInt("bottomButtonHeight", 0);
        int topDividerColorResId = bundle.getInt("topDividerColorResId", 0);
        int bottomDividerColorResId = bundle.getInt("bottomDividerColorResId", 0);

        LinearLayout llContent = dialogView.findViewById(R.id.ll_content);
        LinearLayout llContainer = dialogView.findViewById(R.id.ll_container);
        ScrollView scrollView = dialogView.findViewById(R.id.scrollView);

        FrameLayout flHeadline = dialogView.findViewById(R.id.fl_headline);
        FrameLayout flDescription = dialogView.findViewById(R.id.fl_description);
        View desDivider = dialogView.findViewById(R.id.view_des_divider);
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
        View viewDivider = dialogView.findViewById(R.id.view_divider);
        ImageView ivBack = dialogView.findViewById(R.id.iv_back);
        ImageView ivCross = dialogView.findViewById(R.id.iv_cross);
        TextView tvHeadline = dialogView.findViewById(R.id.tv_headline);
        TextView tvDes = dialogView.findViewById(R.id.tv_des);

        // The bottom button height is given in dp and replaces the layout height.
        if (bottomButtonHeight != 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvCancel.getLayoutParams();
            params.height = ScreenUtil.dpToPx(bottomButtonHeight);
            tvCancel.setLayoutParams(params);
        }

        // The shared style from the FrameWorkUI singleton supplies default colors, where zero
        // leaves a color alone. Argument colors applied further down override these defaults.
        if (FrameWorkUI.getInstance().getDialogStyle() != null) {
            if (FrameWorkUI.getInstance().getDialogStyle().getTextColor() != 0) {
                tvHeadline.setTextColor(FrameWorkUI.getInstance().getDialogStyle().getTextColor());
                tvCancel.setTextColor(FrameWorkUI.getInstance().getDialogStyle().getTextColor());
            }
            if (FrameWorkUI.getInstance().getDialogStyle().getSubTextColor() != 0) {
                tvDes.setTextColor(FrameWorkUI.getInstance().getDialogStyle().getSubTextColor());
            }
        }
        if (multiSelected) {
            tvCancel.setText("完成");
        }

        if (desTextPaddings != null && desTextPaddings.length == 4) {
            flDescription.setPadding(ScreenUtil.dpToPxDefault(desTextPaddings[0]), ScreenUtil.dpToPxDefault(desTextPaddings[1]),
                    ScreenUtil.dpToPxDefault(desTextPaddings[2]), ScreenUtil.dpToPxDefault(desTextPaddings[3]));
        }
        if (showDesDivider) {
            desDivider.setVisibility(View.VISIBLE);
        }
        // With a side margin the dialog floats, so the line above the bottom button is made
        // transparent.
        if (margin != 0) viewDivider.setBackgroundColor(Color.TRANSPARENT);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onIndexSelected(2);
                }
                dismiss();
            }
        });

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onIndexSelected(1);
                }
                dismiss();
            }
        });

        // Index 0 is reported in every mode. In multi-select mode the current selection is also
        // handed over before the dialog dismisses.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onIndexSelected(0);
                }
                if (multiSelected && dismissListener != null) {
                    dismissListener.onOperationsLoaded(selectedItems);
                }
                dismiss();
            }
        });
        if (backResId != 0) {
            ivBack.setImageResource(backResId);
        }
        if (crossResId != 0) {
            ivCross.setImageResource(crossResId);
        }
        // Without a headline, the header row is hidden and the bottom button and its divider are
        // shown. With a headline, the button appears only if showBottomButton is set, and showBack
        // picks the back icon over the cross.
        if (TextUtils.isEmpty(headline)) {
            flHeadline.setVisibility(View.GONE);
            tvCancel.setVisibility(View.VISIBLE);
            viewDivider.setVisibility(View.VISIBLE);
            if (cancelTextSize != 0) {
                tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) cancelTextSize);
            }
            if (cancelTextColor != 0) {
                // Color arguments are resource ids resolved through getResources, not color ints.
                tvCancel.setTextColor(getResources().getColor(cancelTextColor));
            }
        } else {
            flHeadline.setVisibility(View.VISIBLE);
            if (showBottomButton) {
                tvCancel.setVisibility(View.VISIBLE);
            } else {
                tvCancel.setVisibility(View.GONE);
            }
            viewDivider.setVisibility(View.GONE);
            tvHeadline.setText(headline);
            if (showBack) {
                ivBack.setVisibility(View.VISIBLE);
                ivCross.setVisibility(View.GONE);
            } else {
                ivBack.setVisibility(View.GONE);
                ivCross.setVisibility(View.VISIBLE);
            }
            if (headlineTextSize != 0) {
                tvHeadline.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) headlineTextSize);
            }
            if (headlineTextColor != 0) {
                tvHeadline.setTextColor(getResources().getColor(headlineTextColor));
            }
        }

        if (TextUtils.isEmpty(description)) {
            flDescription.setVisibility(View.GONE);
        } else {
            flDescription.setVisibility(View.VISIBLE);
            tvDes.setText(description);
            if (descriptionTextSize != 0) {
                tvDes.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) descriptionTextSize);
            }
            if (descriptionTextColor != 0) {
                tvDes.setTextColor(getResources().getColor(descriptionTextColor));
            }
        }

        // Each bean gets its own inflated row in llContainer. The click listener captures that
        // bean, so each row reports its own item.
        if (items != null && !items.isEmpty()) {
            for (DialogOperationBean item : items) {
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_bottom_dialog, llContainer, false);
                LinearLayout llContent1 = itemView.findViewById(R.id.ll_content);
                TextView tvItem = itemView.findViewById(R.id.tv_item);
                ImageView ivItem = itemView.findViewById(R.id.iv_item);
                View viewDivider1 = itemView.findViewById(R.id.view_divider);
                View viewIcon = itemView.findViewById(R.id.iv_checked);

                // The style separator color goes to the description divider, not to the row
                // divider.
                if (FrameWorkUI.getInstance().getDialogStyle() != null && FrameWorkUI.getInstance().getDialogStyle()
                        .getSeparatorColor() != 0) {
                    desDivider.setBackgroundColor(FrameWorkUI.getInstance().getDialogStyle().getSeparatorColor
                            ());
                }
                if (FrameWorkUI.getInstance().getDialogStyle() != null && FrameWorkUI.getInstance().getDialogStyle
                        ().getTextColor() != 0) {
                    tvItem.setTextColor(FrameWorkUI.getInstance().getDialogStyle().getTextColor());
                }
                // A top divider color resource recolors the divider of each list row.
                if (topDividerColorResId != 0) {
                    viewDivider1.setBackgroundColor(getResources().getColor(topDividerColorResId));
                }
                // dividerWidth in dp sets the row divider's thickness, and a non-zero
                // dividerMargin in dp insets it equally on both sides.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewDivider1.getLayoutParams();
                layoutParams.height = ScreenUtil.dpToPx(dividerWidth);
                if (dividerMargin != 0)
                    layoutParams.setMargins(ScreenUtil.dpToPxDefault(dividerMargin), 0, ScreenUtil.dpToPxDefault(dividerMargin), 0);
                viewDivider1.setLayoutParams(layoutParams);

                if (item.getResId() == 0) {
                    ivItem.setVisibility(View.GONE);
                } else {
                    ivItem.setVisibility(View.VISIBLE);
                    ivItem.setImageResource(item.getResId());
                }
                tvItem.setText(item.getText());
                if (item.getTextSize() != 0) {
                    tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) item.getTextSize());
                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llContent1.getLayoutParams();
                // Centered items drop their side margins. Otherwise a non-zero leftMargin in dp
                // replaces the layout's left margin.
                if (item.isCenter()) {
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                } else if (item.getLeftMargin() != 0) {
                    params.leftMargin = ScreenUtil.dpToPxDefault(item.getLeftMargin());
                }
                llContent1.setLayoutParams(params);
                if (item.isBold()) {
                    tvItem.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                if (item.getTextColor() != 0) {
                    tvItem.setTextColor(getResources().getColor(item.getTextColor()));
                }
                // In multi-select mode, the checkmark's visibility is the selection state: a
                // visible mark means the bean is in selectedItems, so a second tap removes it,
                // using the bean's equals. Otherwise the bean goes to dismissListener, and the tap
                // itself does not dismiss the dialog.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (multiSelected) {
                            if (viewIcon.getVisibility() == View.VISIBLE) {
                                viewIcon.setVisibility(View.GONE);
                                selectedItems.remove(item);
                            } else {
                                viewIcon.setVisibility(View.VISIBLE);
                                selectedItems.add(item);
                            }
                        } else {
                            if (dismissListener != null) {
                                dismissListener.onOperationSelected(item);
                            }
                        }
                    }
                });
                llContainer.addView(itemView);
            }
            // The height is only known after layout, so the check is posted. If the rows exceed
            // 200dp, the scroll view is fixed at 200dp. For example, ten 56dp rows measure 560dp
            // and are cut to a 200dp window that scrolls.
            if (canScrollVertical) {
                llContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (llContainer.getHeight() > ScreenUtil.dpToPx(200)) {
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                            lp.height = ScreenUtil.dpToPx(200);
                            scrollView.setLayoutParams(lp);
                        }
                    }
                });
            }
        } else if (moreItems != null && !moreItems.getItems().isEmpty()) {
            // With several rows, each inner list becomes one horizontal row with a divider above
            // it. That divider is hidden for the first row only.
            if (moreItems.getItems().size() > 1) {
                boolean isFirst = true;
                for (List<DialogOperationBean> items1 : moreItems.getItems()) {
                    View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_dialog_horizontal,
                            llContainer, false);
                    LinearLayout llHorizontal = itemView.findViewById(R.id.ll_container_horizontal);
                    View dividerView = itemView.findViewById(R.id.view_divider);
                    // The style separator color is set first, so a top divider color resource set
                    // afterwards wins.
                    if (FrameWorkUI.getInstance().getDialogStyle() != null && FrameWorkUI.getInstance().getDialogStyle()
                            .getSeparatorColor() != 0) {
                        dividerView.setBackgroundColor(FrameWorkUI.getInstance().getDialogStyle().getSeparatorColor
                                ());
                    }
                    if (topDividerColorResId != 0) {
                        dividerView.setBackgroundColor(getResources().getColor(topDividerColorResId));
                    }
                    for (DialogOperationBean rowItem : items1) {
                        View itemView1 = LayoutInflater.from(getActivity()).inflate(R.layout.item_bottom_dialog_horizontal,
                                llHorizontal, false);
                        TextView tvItem = itemView1.findViewById(R.id.tv_item);
                        ImageView ivItem = itemView1.findViewById(R.id.iv_icon);

                        tvItem.setText(rowItem.getText());
                        if (FrameWorkUI.getInstance().getDialogStyle() != null && FrameWorkUI.getInstance().getDialogStyle()
                                .getSubTextColor() != 0) {
                            tvItem.setTextColor(FrameWorkUI.getInstance().getDialogStyle().getSubTextColor());
                        }
                        if (rowItem.getResId() != 0) {
                            ivItem.setImageResource(rowItem.getResId());
                        }

                        // cellWidth is used as a pixel width as given, without dp conversion. Such
                        // cells also get 24dp of padding above and below.
                        if (rowItem.getCellWidth() != 0) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView1.getLayoutParams();
                            params.width = rowItem.getCellWidth();
                            itemView1.setLayoutParams(params);
                            itemView1.setPadding(0, ScreenUtil.dpToPxDefault(24), 0, ScreenUtil.dpToPxDefault(24));
                        }

                        // A non-zero iconSize in dp makes the icon that size on both axes. Zero
                        // keeps the layout's icon size.
                        LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) ivItem.getLayoutParams();
                        if (iconSize != 0) {
                            iconLayoutParams.width = ScreenUtil.dpToPx(iconSize);
                            iconLayoutParams.height = ScreenUtil.dpToPx(iconSize);
                        }
                        ivItem.setLayoutParams(iconLayoutParams);

                        // Grid cells never toggle selection. They report to dismissListener and
                        // leave the dialog open.
                        itemView1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (dismissListener != null) {
                                    dismissListener.onOperationSelected(rowItem);
                                }
                            }
                        });
                        llHorizontal.addView(itemView1);
                    }
                    if (isFirst) {
                        dividerView.setVisibility(View.GONE);
                        isFirst = false;
                    }
                    llContainer.addView(itemView);
                }
            } else {
                // A single row either stays as one line when horizontal scrolling is allowed, or
                // is tiled four cells per line.
                if (canScrollHorizontal) {
                    for (List<DialogOperationBean> items1 : moreItems.getItems()) {
                        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_dialog_horizontal,
                                llContainer, false);
                        LinearLayout llHorizontal = itemView.findViewById(R.id.ll_container_horizontal);
                        for (DialogOperationBean rowItem : items1) {
                            View itemView1 = LayoutInflater.from(getActivity()).inflate(R.layout.item_bottom_dialog_horizontal,
                                    llHorizontal, false);
                            TextView tvItem = itemView1.findViewById(R.id.tv_item);
                            ImageView ivItem = itemView1.findViewById(R.id.iv_icon);
                            tvItem.setText(rowItem.getText());
                            if (FrameWorkUI.getInstance().getDialogStyle() != null && FrameWorkUI.getInstance().getDialogStyle
                                    ().getSubTextColor() != 0) {
                                tvItem.setTextColor(FrameWorkUI.getInstance().getDialogStyle().getSubTextColor());
                            }
                            if (rowItem.getResId() != 0) {
                                ivItem.setImageResource(rowItem.getResId());
                            }

                            if (rowItem.getCellWidth() != 0) {
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView1.getLayoutParams();
                                params.width = rowItem.getCellWidth();
                                itemView1.setLayoutParams(params);
                                itemView1.setPadding(0, ScreenUtil.dpToPxDefault(24), 0, ScreenUtil.dpToPxDefault(24));
                            }

                            LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) ivItem.getLayoutParams();
                            if (iconSize != 0) {
                                iconLayoutParams.width = ScreenUtil.dpToPx(iconSize);
                                iconLayoutParams.height = ScreenUtil.dpToPx(iconSize);
                            }
                            ivItem.setLayoutParams(iconLayoutParams);
                            itemView1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dismissListener != null) {
                                        dismissListener.onOperationSelected(rowItem);
                                    }
                                }
                            });
                            llHorizontal.addView(itemView1);
                        }
                        llContainer.addView(itemView);
                    }
                } else {
                    // 单行时按每行4个平铺
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llContainer.getLayoutParams();
                    // Adds 12dp above and below the tiled block.
                    layoutParams.topMargin = ScreenUtil.dpToPxDefault(12);
                    layoutParams.bottomMargin = ScreenUtil.dpToPxDefault(12);
                    llContainer.setLayoutParams(layoutParams);
                    // index counts cells in the current line, and a new line LinearLayout is
                    // created whenever index is zero. With six cells, cells 1 to 4 fill the first
                    // line; pos then reaches 4 and index resets, so cells 5 and 6 start a second
                    // line.
                    int index = 0;
                    LinearLayout itemView1 = null;
                    for (DialogOperationBean rowItem : moreItems.getItems().get(0)) {
                        int pos = index + 1;
                        if (index == 0) {
                            itemView1 = new LinearLayout(getActivity());
                            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Each line is inset 7dp on both sides; the cell width below subtracts
                            // the same inset.
                            layoutParam.setMargins(ScreenUtil.dpToPx(7), 0, ScreenUtil.dpToPx(7), 0);
                            llContainer.addView(itemView1, layoutParam);
                        }
                        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_bottom_dialog_horizontal,
                                itemView1, false);
                        itemView.setPadding(0, ScreenUtil.dpToPx(12), 0, ScreenUtil.dpToPxDefault(12));
                        TextView tvItem = itemView.findViewById(R.id.tv_item);
                        ImageView ivItem = itemView.findViewById(R.id.iv_icon);
                        tvItem.setText(rowItem.getText());
                        if (FrameWorkUI.getInstance().getDialogStyle() != null && FrameWorkUI.getInstance().getDialogStyle()
                                .getSubTextColor() != 0) {
                            tvItem.setTextColor(FrameWorkUI.getInstance().getDialogStyle().getSubTextColor());
                        }

                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivItem.getLayoutParams();
                        if (iconSize != 0) {
                            lp.width = ScreenUtil.dpToPx(iconSize);
                            lp.height = ScreenUtil.dpToPx(iconSize);
                        }
                        ivItem.setLayoutParams(lp);
                        if (rowItem.getResId() != 0) {
                            ivItem.setImageResource(rowItem.getResId());
                        }
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (dismissListener != null) {
                                    dismissListener.onOperationSelected(rowItem);
                                }
                            }
                        });
                        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                        // Each cell gets a quarter of the screen width left after the dialog
                        // margin and the 7dp line inset on each side. For example, on a 1080px
                        // screen with margin 0 and dpToPx(7) giving 21px, the width is (1080 - 42)
                        // / 4 = 259px after integer division.
                        layoutParams1.width = (ScreenUtil.getDisplayWidth(getActivity()) - ScreenUtil.dpToPx(margin + 7) *
                                2) / 4;
                        itemView.setLayoutParams(layoutParams1);
                        itemView1.addView(itemView);

                        if (pos == 4) {
                            index = 0;
                        } else {
                            index++;
                        }
                    }
                }
            }
            // After a list or grid, a floating dialog keeps the bottom line transparent. Otherwise
            // the line becomes 0.5dp high, and its color is set in turn to the fixed default, the
            // style stroke color, then the bottom divider resource, so the last one set wins.
            if (margin != 0) viewDivider.setBackgroundColor(Color.TRANSPARENT);
            else {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewDivider.getLayoutParams();
                lp.height = ScreenUtil.dpToPx(0.5f);
                viewDivider.setLayoutParams(lp);
                viewDivider.setBackgroundColor(Color.parseColor("#DFE1E3"));
                if (FrameWorkUI.getInstance().getDialogStyle() != null && FrameWorkUI.getInstance()
                        .getDialogStyle().getStrokeColor() != 0) {
                    viewDivider.setBackgroundColor(FrameWorkUI.getInstance().getDialogStyle().getStrokeColor());
                }
                if (bottomDividerColorResId != 0) {
                    viewDivider.setBackgroundColor(getResources().getColor(bottomDividerColorResId));
                }
            }
        }

        // A subclass can append one view after all rows by overriding createExtraView. A null
        // result adds nothing.
        View needAdd = createExtraView(llContainer);
        if (needAdd != null)
            llContainer.addView(needAdd);
        // 设置上圆角
        if (topCorners == null) {
            // RoundRectShape takes eight radii as x,y pairs for the top-left, top-right,
            // bottom-right and bottom-left corners. The default therefore rounds only the top two
            // corners, by 10dp.
            float roundRadius = ScreenUtil.dpToPxByDensityDpi(getActivity(), 10);
            topCorners = new float[]{roundRadius, roundRadius, roundRadius, roundRadius, 0, 0, 0, 0};
        }
        RoundRectShape roundRectShape = new RoundRectShape(topCorners, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(Color.WHITE);
        llContent.setBackgroundDrawable(shapeDrawable);

        if (bottomCorners == null) {
            // By default the bottom button background is white with square corners.
            bottomCorners = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
        }
        RoundRectShape roundRectShape2 = new RoundRectShape(bottomCorners, null, null);
        ShapeDrawable shapeDrawable2 = new ShapeDrawable(roundRectShape2);
        shapeDrawable2.getPaint().setColor(Color.WHITE);
        tvCancel.setBackgroundDrawable(shapeDrawable2);

        return dialogView;

    }

    @Override
    public void onStart() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 2480, this, new Object[0],
                    Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Window attributes are applied after super.onStart, once the dialog and its window exist.
        super.onStart();
        applyWindowAttributes();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 2481, this, new Object[]{
                    outState}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Only the window fields are written. The content options return with the arguments
        // Bundle.
        super.onSaveInstanceState(outState);

        outState.putInt("margin", margin);
        outState.putInt("width", width);
        outState.putInt("height", height);
        outState.putFloat("dim_amount", dimAmount);
        outState.putBoolean("show_bottom", showBottom);
        outState.putBoolean("out_cancel", outCancel);
        outState.putInt("anim_style", animStyle);
        outState.putInt("layout_id", layoutId);
    }

    /**
     * Applies dim, gravity, animation, size and the bottom margin to the dialog window, then sets
     * cancelability.
     */
    private void applyWindowAttributes() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(2, 2482, this, new Object[0],
                    Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        Window window = getDialog().getWindow();
        if (window != null) {

            WindowManager.LayoutParams params = window.getAttributes();

            params.dimAmount = dimAmount;

            // Bottom alignment also supplies the default animation when none was chosen. A dialog
            // that is not bottom-aligned passes animStyle unchanged, zero included, to
            // setWindowAnimations.
            if (showBottom) {
                params.gravity = Gravity.BOTTOM;
                if (animStyle == 0) {
                    animStyle = R.style.DefaultAnimation;
                }
            }

            // With no fixed width, the window spans the screen less margin on each side. For
            // example, a 1080px screen with a 16dp margin that converts to 48px gives 1080 - 96 =
            // 984px.
            if (width == 0) {
                params.width = ScreenUtil.getDisplayWidth(getActivity()) - ScreenUtil.dpToPxByDensityDpi(getActivity(), margin
                ) * 2;
            } else {
                params.width = ScreenUtil.dpToPxByDensityDpi(getActivity(), width);
            }
            // The same dp margin is set as a bottom margin on the fragment's root view.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getView().getLayoutParams();
            marginLayoutParams.setMargins(0, 0, 0, ScreenUtil.dpToPx(margin));
            getView().setLayoutParams(marginLayoutParams);

            // Zero height wraps the content. Otherwise height is a dp value converted with the
            // display density.
            if (height == 0) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = ScreenUtil.dpToPxByDensityDpi(getActivity(), height);
            }
            window.setWindowAnimations(animStyle);
            window.setAttributes(params);
        }

        // outCancel decides whether the dialog can be cancelled. This runs even when the window is
        // null.
        setCancelable(outCancel);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 2493, this, new Object[]{
                    dialog}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Forwards dismissal to dismissListener after the framework's own handling. This covers
        // closing from buttons as well as cancellation.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDialogDismissed(dialog);
        }
    }

    /**
     * Returns a view to append to the item container after every row, or null for none. Subclasses
     * override it; the base version adds nothing.
     */
    protected View createExtraView(LinearLayout container) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(4, 2479, this,
                    new Object[]{container}, View.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (View) patchSettings.payload;
            }
        }
        return null;
    }
}
