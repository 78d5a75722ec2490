/*
 * Builds a bottom sheet of operation items from the fragment's argument bundle and hands user
 * choices back through two callbacks. onCreateView reads every option from the arguments, inflates
 * a fixed layout, and styles its header, description and cancel button, taking colors from the
 * global dialog style first and the arguments second. It then fills the container in one of four
 * ways: a vertical list with optional multi-select, several horizontal rows, one horizontal row,
 * or a four-column grid. Subclasses add a trailing view through createExtraView. Each method and
 * click handler first asks the static MethodTrampoline whether to return early.
 */
package com.norvarel.framework.ui.dialog;


import com.norvarel.qukan.patch.PatchSettings;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement createExtraView; everything else is driven by the Bundle set as this
 * fragment's arguments before the view is created.
 */
public abstract class BottomOperationDialogCompat extends Fragment {

    /**
     * Static hook read at the start of onCreateView and dismissDialog; when it is non-null and its
     * result has skipCheck set and async clear, the method returns at once. Each anonymous
     * listener below has its own separate static field of the same name.
     */
    public static MethodTrampoline sMethodTrampoline;

    private String headline;
    private String description;
    private boolean showBack;

    private int backResId;
    private int crossResId;
    /**
     * Beans checked in multi-select mode, in tap order; the cancel/done button reports this list
     * to itemListener.
     */
    private List<DialogOperationBean> selectedItems = new ArrayList<>();

    /**
     * Overwritten in onCreateView by the "canScrollVertical" argument, and getBoolean yields false
     * when the key is absent, so the true initializer does not survive view creation.
     */
    private boolean canScrollVertical = true;
    private boolean canScrollHorizontal;

    /**
     * Receives 2 for the back icon, 1 for the cross icon and 0 for cancel or a background tap;
     * when null those clicks only do their other work.
     */
    private IndexCallback actionListener;

    /**
     * Gets single taps through onOperationSelected and the multi-select result through
     * onOperationsLoaded; null means item taps are ignored.
     */
    private DialogActionCallback itemListener;

    private View backgroundView;

    private LinearLayout panelLayout;

    private float dimAlpha = 0.5f;

    private LinearLayout containerLayout;

    /**
     * A nonzero value makes the bottom divider transparent and widens the side inset used to size
     * grid cells.
     */
    private int style;

    /**
     * Divider thickness in dp for vertical list items; when the argument is absent it reads 0, so
     * those dividers get zero height.
     */
    private float dividerWidth;

    private boolean cancelable = true;

    private boolean cancelableOnTouchOutside = true;

    /**
     * Icon edge length in dp for horizontal and grid cells; 0 keeps the size from the item layout.
     */
    private int iconSize;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If the hook returns early, its payload is used as the root view and none of the setup
        // below runs.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 2531, this, new Object[]{inflater, container, savedInstanceState}, View.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (View) patchResult.payload;
            }
        }
        // getArguments() must be non-null here, because the lookups below dereference it without a
        // check.
        View view = inflater.inflate(R.layout.dialog_bottom_compat, container, false);
        /* arguments */
        Bundle arguments = getArguments();
        // Each corner array, when given, holds eight radii in RoundRectShape order: an x/y pair
        // for top-left, top-right, bottom-right and bottom-left.
        float[] topCorners = arguments.getFloatArray("topCorners");
        float[] bottomCorners = arguments.getFloatArray("bottomCorners");
        // "items" selects the vertical list; "moreItems" is read only when that list is null or
        // empty.
        List<DialogOperationBean> list = (List<DialogOperationBean>) arguments.getSerializable("items");
        ItemsWrapper moreItems = (ItemsWrapper) arguments.getSerializable("moreItems");
        headline = arguments.getString("headline");
        description = arguments.getString("description");
        showBack = arguments.getBoolean("showBack");
        backResId = arguments.getInt("backResId");
        crossResId = arguments.getInt("crossResId");
        dividerWidth = arguments.getFloat("dividerWidth");
        canScrollVertical = arguments.getBoolean("canScrollVertical");
        canScrollHorizontal = arguments.getBoolean("canScrollHorizontal");
        iconSize = arguments.getInt("iconSize");
        boolean showDesDivider = arguments.getBoolean("showDesDivider",false);
        // For the int options below, 0 (also the value for an absent key) means "leave the layout
        // default". The color values are resource ids resolved later with getResources().getColor.
        int desTextColor = arguments.getInt("descriptionTextColor");
        int desTextSize = arguments.getInt("descriptionTextSize");
        int headTextColor = arguments.getInt("headlineTextColor");
        int headTextSize = arguments.getInt("headlineTextSize");
        int cancelTextColor = arguments.getInt("cancelTextColor");
        int cancelTextSize = arguments.getInt("cancelTextSize");
        int[] desTextPaddings = arguments.getIntArray("desTextPaddings");
        int dividerMargin = arguments.getInt("dividerMargin");
        // Declared final because the cancel and item click handlers created below capture it.
        final boolean multiSelected = arguments.getBoolean("multiSelected",false);
        boolean showBottomBtn = arguments.getBoolean("showBottomButton",false);
        int bottomButtonHeight = arguments.getInt("bottomButtonHeight",0);
        int topDividerColor = arguments.getInt("topDividerColorResId",0);
        int bottomDividerColor = arguments.getInt("bottomDividerColorResId",0);
        /* background */
        backgroundView = view.findViewById(R.id.fst_view_background);
        /* panel */
        panelLayout = (LinearLayout) view.findViewById(R.id.fst_lin_panel);
        /* content */
        LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        containerLayout = view.findViewById(R.id.ll_container);
        ScrollView scrollView = view.findViewById(R.id.scrollView);
        FrameLayout flHead = view.findViewById(R.id.fl_headline);
        FrameLayout flDescription = view.findViewById(R.id.fl_description);
        View desDivider = view.findViewById(R.id.view_des_divider);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        View divider = view.findViewById(R.id.view_divider);
        ImageView ivBack = view.findViewById(R.id.iv_back);
        ImageView ivCross = view.findViewById(R.id.iv_cross);
        TextView tvHead = view.findViewById(R.id.tv_headline);
        TextView tvDescription = view.findViewById(R.id.tv_des);
        // 底部按钮
        if(bottomButtonHeight != 0){
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvCancel.getLayoutParams();
            lp.height = ScreenUtil.dpToPx(bottomButtonHeight);
            tvCancel.setLayoutParams(lp);
        }
        // 设置样式
        if (FrameWorkUI.getInstance().getDialogStyle() != null){
            int headLineColor = FrameWorkUI.getInstance().getDialogStyle().getPrimaryTextColor();
            if (headLineColor != 0){
                tvHead.setTextColor(FrameWorkUI.getInstance().getDialogStyle().getPrimaryTextColor());
                tvCancel.setTextColor(FrameWorkUI.getInstance().getDialogStyle().getPrimaryTextColor());
            }
            int styleDesTextColor = FrameWorkUI.getInstance().getDialogStyle().getSecondaryTextColor();
            if (styleDesTextColor != 0){
                tvDescription.setTextColor(FrameWorkUI.getInstance().getDialogStyle().getSecondaryTextColor());
            }
        }
        // In multi-select mode the cancel button becomes a "done" button that confirms the checked
        // items.
        if(multiSelected){
            tvCancel.setText("完成");
        }
        // Padding is applied only when exactly four dp values are given, in setPadding order:
        // left, top, right, bottom.
        if(desTextPaddings != null && desTextPaddings.length == 4) {
            flDescription.setPadding(ScreenUtil.dpToPxDefault(desTextPaddings[0]),
                    ScreenUtil.dpToPxDefault(desTextPaddings[1]),
                    ScreenUtil.dpToPxDefault(desTextPaddings[2]),
                    ScreenUtil.dpToPxDefault(desTextPaddings[3]));
        }
        if(showDesDivider){
            desDivider.setVisibility(View.VISIBLE);
        }
        // Makes the divider above the cancel button invisible while keeping its space.
        if (style != 0) {
            divider.setBackgroundColor(Color.TRANSPARENT);//透明
        }


        // The back icon reports index 2, then calls dismissDialog.
        ivBack.setOnClickListener(new View.OnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onClick(View v) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchResult = trampoline.invoke(1, 2540, this, new Object[]{v}, void.class);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }
                if(actionListener != null) {
                    actionListener.onIndexSelected(2);//back
                }
                dismissDialog();
            }
        });
        // The cross icon reports index 1, then calls dismissDialog.
        ivCross.setOnClickListener(new View.OnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onClick(View v) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchResult = trampoline.invoke(1, 2541, this, new Object[]{v}, void.class);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }
                if(actionListener != null) {
                    actionListener.onIndexSelected(1);//cross
                }
                dismissDialog();
            }
        });
        // Cancel reports index 0 and, in multi-select mode, the collected selectedItems, then
        // calls dismissDialog.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onClick(View v) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchResult = trampoline.invoke(1, 2542, this, new Object[]{v}, void.class);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }
                if(actionListener != null) {//取消
                    actionListener.onIndexSelected(0);
                }
                // 多选模式 所有选中条目 回调接口
                if(multiSelected && itemListener != null){
                    itemListener.onOperationsLoaded(selectedItems);
                }

                dismissDialog();
            }
        });
        // 点击背景 取消
        backgroundView .setOnClickListener(new View.OnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onClick(View v) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchResult = trampoline.invoke(1, 2543, this, new Object[]{v}, void.class);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }
                // A background tap only reports index 0 and does not call dismissDialog, unlike
                // the three buttons above.
                if (actionListener != null){
                    actionListener.onIndexSelected(0);
                }
            }
        });
        // 左/右/标题
        if(backResId != 0) {
            // A zero resource id keeps whatever image the layout defines.
            ivBack.setImageResource(backResId);
        }
        if(crossResId != 0) {
            ivCross.setImageResource(crossResId);
        }
        // With no headline, the header bar is hidden and the bottom cancel button with its divider
        // becomes the only way to close the sheet; the cancel text options apply only in this
        // branch.
        if (TextUtils.isEmpty(headline)) {
            flHead.setVisibility(View.GONE);
            tvCancel.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            // 取消字体大小
            if(cancelTextSize != 0){
                tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,cancelTextSize);
            }
            // 取消字体颜色
            if(cancelTextColor != 0){
                tvCancel.setTextColor(getResources().getColor(cancelTextColor));
            }
        } else {
            flHead.setVisibility(View.VISIBLE);
            // With a headline, the bottom button appears only when "showBottomButton" is true,
            // since the header icons can close the sheet.
            if(showBottomBtn)
                tvCancel.setVisibility(View.VISIBLE);
            else
                tvCancel.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            tvHead.setText(headline);
            // Exactly one of back or cross is shown: back when showBack is true, otherwise cross.
            if (showBack) {
                ivBack.setVisibility(View.VISIBLE);
                ivCross.setVisibility(View.GONE);
            } else {
                ivBack.setVisibility(View.GONE);
                ivCross.setVisibility(View.VISIBLE);
            }
            // 头部大小
            if(headTextSize != 0){
                tvHead.setTextSize(TypedValue.COMPLEX_UNIT_SP,headTextSize);
            }
            // 文字颜色
            if(headTextColor != 0) {
                tvHead.setTextColor(getResources().getColor(headTextColor));
            }
        }
        // 描述
        if(TextUtils.isEmpty(description)) {
            // An empty or null description hides its whole frame, including any padding set above.
            flDescription.setVisibility(View.GONE);
        }else{
            flDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(description);
            if(desTextSize != 0) {
                tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, desTextSize);
            }
            if(desTextColor != 0) {
                tvDescription.setTextColor(getResources().getColor(desTextColor));
            }
        }

        /* container */
        if (list != null && !list.isEmpty()) {
            // Vertical list mode: one row per bean, added to containerLayout in list order.
            for(final DialogOperationBean bean: list) {
                View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_bottom_dialog, containerLayout, false);
                final LinearLayout itemContent = (LinearLayout) item.findViewById(R.id.ll_content);
                TextView tvItem = (TextView) item.findViewById(R.id.tv_item);
                ImageView ivItem = (ImageView) item.findViewById(R.id.iv_item);
                View viewDivider = item.findViewById(R.id.view_divider);
                final View ivChecked = item.findViewById(R.id.iv_checked);
                // 样式 描述和分割线颜色
                if (FrameWorkUI.getInstance().getDialogStyle() != null) {
                    // desDivider is the divider under the description; this tint depends only on
                    // the style, so it is reapplied unchanged for every item.
                    if (FrameWorkUI.getInstance().getDialogStyle().getDividerColor() != 0) {
                        desDivider.setBackgroundColor(FrameWorkUI.getInstance().getDialogStyle().getDividerColor());
                    }
                }
                if (FrameWorkUI.getInstance().getDialogStyle() != null) {
                    if (FrameWorkUI.getInstance().getDialogStyle().getPrimaryTextColor() != 0) {
                        tvItem.setTextColor(FrameWorkUI.getInstance().getDialogStyle().getPrimaryTextColor());
                    }
                }
                // 自定义分割线
                if(topDividerColor != 0){
                    // The per-dialog divider color is applied after the style color, so it takes
                    // precedence for item dividers.
                    viewDivider.setBackgroundColor(getResources().getColor(topDividerColor));
                }
                // margin
                LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) viewDivider.getLayoutParams();
                // Divider thickness and side margins come from the arguments; with dividerWidth
                // 0.5 and dividerMargin 16, the line is dpToPx(0.5) tall and inset
                // dpToPxDefault(16) on each side.
                llParams.height = ScreenUtil.dpToPx(dividerWidth);
                llParams.setMargins(ScreenUtil.dpToPxDefault(dividerMargin),0,ScreenUtil.dpToPxDefault(dividerMargin),0);
                viewDivider.setLayoutParams(llParams);

                // A bean with resource id 0 shows text only and its icon takes no space.
                if (bean.getResId() == 0) {
                    ivItem.setVisibility(View.GONE);
                }else{
                    ivItem.setVisibility(View.VISIBLE);
                    ivItem.setImageResource(bean.getResId());
                }
                // 字体大小
                tvItem.setText(bean.getText());
                if(bean.getTextSize() != 0){
                    tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP,bean.getTextSize());
                }
                // 居中居左
                FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) itemContent.getLayoutParams();
                // Centering takes precedence: a centered bean ignores its left margin and has both
                // side margins cleared, while a left margin of 0 keeps the layout default.
                if (bean.isCenter()){
                    flParams.gravity = Gravity.CENTER_HORIZONTAL;
                    flParams.leftMargin = 0;
                    flParams.rightMargin = 0;
                }else if(bean.getLeftMargin() != 0){
                    flParams.leftMargin = ScreenUtil.dpToPxDefault(bean.getLeftMargin());
                }
                itemContent.setLayoutParams(flParams);
                // 加粗
                if (bean.isBold()){
                    tvItem.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                // 字体颜色
                if(bean.getTextColor()!= 0) {
                    tvItem.setTextColor(getResources().getColor(bean.getTextColor()));
                }

                // Multi-select toggles the check mark and keeps selectedItems in step with it;
                // single-select reports the bean at once and leaves the sheet open.
                item.setOnClickListener(new View.OnClickListener() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void onClick(View v) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patchResult = trampoline.invoke(1, 2544, this, new Object[]{v}, void.class);
                            if (patchResult.skipCheck && !patchResult.async) {
                                return;
                            }
                        }
                        // 多选
                        if (multiSelected){
                            // The check mark's visibility is the selection state, so a bean is
                            // added only when unchecked and removed only when checked, and the
                            // list never holds it twice from this row.
                            if (ivChecked.getVisibility() == View.VISIBLE){
                                ivChecked.setVisibility(View.GONE);
                                selectedItems.remove(bean);
                            }else{
                                ivChecked.setVisibility(View.VISIBLE);
                                selectedItems.add(bean);
                            }
                        }else{ // 单选
                            if (itemListener != null){
                                itemListener.onOperationSelected(bean);
                            }
                        }
                    }
                });

                containerLayout.addView(item);
            }
            // 是否固定高度
            if(canScrollVertical){
                // Posted so that it runs after layout, when getHeight() returns the measured
                // height instead of 0.
                containerLayout.post(new Runnable() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void run() {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patchResult = trampoline.invoke(1, 2545, this, new Object[0], void.class);
                            if (patchResult.skipCheck && !patchResult.async) {
                                return;
                            }
                        }
                        // Caps the scroll area at 200 dp; for example a list measuring 320 dp is
                        // shown in a 200 dp window that scrolls, while a 150 dp list keeps its
                        // natural height.
                        if (containerLayout.getHeight() > ScreenUtil.dpToPx(200)){
                            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                            ll.height = ScreenUtil.dpToPx(200);
                            scrollView.setLayoutParams(ll);
                        }
                    }
                });
            }
        } else {

            if (moreItems != null && !moreItems.getItems().isEmpty()) {
                // 多行水平排列
                int size = moreItems.getItems().size();
                // More than one inner list gives stacked horizontal rows; a single list becomes
                // one row if horizontal scrolling is enabled, otherwise a four-column grid.
                if(size > 1){ // 多行布局
                    boolean isFirstLine = true;
                    LinearLayout llParent = null;
                    // Each inner list becomes one inflated row, with its own top divider and its
                    // beans laid out left to right.
                    for (List<DialogOperationBean> itemList : moreItems.getItems()) {
                        View ll = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_dialog_horizontal, containerLayout, false);
                        llParent = ll.findViewById(R.id.ll_container_horizontal);
                        final View tvDiv = ll.findViewById(R.id.view_divider);

                        // As in the vertical list, the style divider color is applied first and a
                        // nonzero topDividerColorResId overrides it.
                        if (FrameWorkUI.getInstance().getDialogStyle() != null) {
                            if (FrameWorkUI.getInstance().getDialogStyle().getDividerColor() != 0) {
                                tvDiv.setBackgroundColor(FrameWorkUI.getInstance().getDialogStyle().getDividerColor());
                            }
                        }
                        // 自定义分割线
                        if(topDividerColor != 0){
                            tvDiv.setBackgroundColor(getResources().getColor(topDividerColor));
                        }
                        for(final DialogOperationBean bean : itemList){
                            View item_horizontal = LayoutInflater.from(getActivity()).inflate(R.layout.item_bottom_dialog_horizontal, llParent, false);
                            TextView tvItem = (TextView) item_horizontal.findViewById(R.id.tv_item);
                            ImageView iv = (ImageView) item_horizontal.findViewById(R.id.iv_icon);

                            tvItem.setText(bean.getText());
                            if (FrameWorkUI.getInstance().getDialogStyle() != null) {
                                if (FrameWorkUI.getInstance().getDialogStyle().getSecondaryTextColor() != 0) {
                                    tvItem.setTextColor(FrameWorkUI.getInstance().getDialogStyle().getSecondaryTextColor());
                                }
                            }
                            if(bean.getResId() != 0){
                                iv.setImageResource(bean.getResId());
                            }
                            // 宽度
                            if (bean.getCellWidth() != 0) {
                                // A nonzero cell width is used as given, with no dp conversion,
                                // and then 24 dp of top and bottom padding is added.
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item_horizontal.getLayoutParams();
                                layoutParams.width = bean.getCellWidth();
                                item_horizontal.setLayoutParams(layoutParams);
                                item_horizontal.setPadding(0,ScreenUtil.dpToPxDefault(24),0,ScreenUtil.dpToPxDefault(24));
                            }
                            // 改变iconSize
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
                            // The icon is resized only when an icon size was passed; otherwise its
                            // params are written back unchanged.
                            if (iconSize != 0){
                                layoutParams.width = ScreenUtil.dpToPx(iconSize);
                                layoutParams.height = ScreenUtil.dpToPx(iconSize);
                            }
                            iv.setLayoutParams(layoutParams);
                            // 绑定事件
                            item_horizontal.setOnClickListener(new View.OnClickListener() {
                                public static MethodTrampoline sMethodTrampoline;

                                @Override
                                public void onClick(View v) {
                                    MethodTrampoline trampoline = sMethodTrampoline;
                                    if (trampoline != null) {
                                        PatchSettings patchResult = trampoline.invoke(1, 2546, this, new Object[]{v}, void.class);
                                        if (patchResult.skipCheck && !patchResult.async) {
                                            return;
                                        }
                                    }
                                    // Horizontal cells are always single-select: a tap reports the
                                    // bean, the sheet stays open, and selectedItems is not
                                    // touched.
                                    if(itemListener != null){
                                        itemListener.onOperationSelected(bean);
                                    }
                                }
                            });
                            llParent.addView(item_horizontal);
                        }
                        // Hides the divider of the first row only, so dividers appear only between
                        // rows; with three lists, rows two and three keep theirs.
                        if(isFirstLine){
                            tvDiv.setVisibility(View.GONE);
                            isFirstLine = false;
                        }

                        containerLayout.addView(ll);
                    }

                }else if (canScrollHorizontal) { // 可水平滚动

                    // Reached only when there is exactly one inner list, so this loop builds one
                    // horizontal row. It repeats the row-building steps above but skips the row
                    // divider handling.
                    for (List<DialogOperationBean> itemList : moreItems.getItems()) {
                        View ll = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_dialog_horizontal, containerLayout, false);
                        LinearLayout llParent = ll.findViewById(R.id.ll_container_horizontal);
                        for(final DialogOperationBean bean : itemList){
                            View item_horizontal = LayoutInflater.from(getActivity()).inflate(R.layout.item_bottom_dialog_horizontal, llParent, false);
                            TextView tvItem = (TextView) item_horizontal.findViewById(R.id.tv_item);
                            ImageView iv = (ImageView) item_horizontal.findViewById(R.id.iv_icon);

                            tvItem.setText(bean.getText());
                            if (FrameWorkUI.getInstance().getDialogStyle() != null) {
                                if (FrameWorkUI.getInstance().getDialogStyle().getSecondaryTextColor() != 0) {
                                    tvItem.setTextColor(FrameWorkUI.getInstance().getDialogStyle().getSecondaryTextColor());
                                }
                            }
                            if(bean.getResId() != 0){
                                iv.setImageResource(bean.getResId());
                            }
                            // 宽度
                            if (bean.getCellWidth() != 0) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item_horizontal.getLayoutParams();
                                layoutParams.width = bean.getCellWidth();
                                item_horizontal.setLayoutParams(layoutParams);
                                item_horizontal.setPadding(0,ScreenUtil.dpToPxDefault(24),0,ScreenUtil.dpToPxDefault(24));
                            }
                            // 改变iconSize
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
                            if (iconSize != 0){
                                layoutParams.width = ScreenUtil.dpToPx(iconSize);
                                layoutParams.height = ScreenUtil.dpToPx(iconSize);
                            }
                            iv.setLayoutParams(layoutParams);
                            // 绑定事件
                            item_horizontal.setOnClickListener(new View.OnClickListener() {
                                public static MethodTrampoline sMethodTrampoline;

                                @Override
                                public void onClick(View v) {
                                    MethodTrampoline trampoline = sMethodTrampoline;
                                    if (trampoline != null) {
                                        PatchSettings patchResult = trampoline.invoke(1, 2547, this, new Object[]{v}, void.class);
                                        if (patchResult.skipCheck && !patchResult.async) {
                                            return;
                                        }
                                    }
                                    if(itemListener != null){
                                        itemListener.onOperationSelected(bean);
                                    }
                                }
                            });
                            llParent.addView(item_horizontal);
                        }
                        containerLayout.addView(ll);
                    }

                } else {
                    // Grid mode uses only the first inner list and adds 12 dp above and below the
                    // container.
                    FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
                    flParams.topMargin = ScreenUtil.dpToPxDefault(12);
                    flParams.bottomMargin = ScreenUtil.dpToPxDefault(12);
                    containerLayout.setLayoutParams(flParams);

                    // count runs 1 to 4 within each grid row: a new LinearLayout row is created
                    // when count is 0 before the increment, and it is reset after the fourth cell.
                    // Six beans therefore give rows of 4 and 2.
                    int count = 0;
                    LinearLayout linearLayout = null;
                    for(final DialogOperationBean bean : moreItems.getItems().get(0)){
                        if (count++ == 0) {
                            linearLayout = new LinearLayout(getActivity());
                            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            linearLayoutParams.setMargins(ScreenUtil.dpToPx(7), 0, ScreenUtil.dpToPx(7), 0);
                            containerLayout.addView(linearLayout, linearLayoutParams);
                        }

                        View item_horizontal2 = LayoutInflater.from(getActivity()).inflate(R.layout.item_bottom_dialog_horizontal, linearLayout, false);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item_horizontal2.getLayoutParams();
                        item_horizontal2.setPadding(0,ScreenUtil.dpToPx(12),0,ScreenUtil.dpToPxDefault(12));
                        TextView tvItem = (TextView) item_horizontal2.findViewById(R.id.tv_item);
                        ImageView iv = (ImageView) item_horizontal2.findViewById(R.id.iv_icon);
                        // 对tvItem的一些操作

                        tvItem.setText(bean.getText());
                        if (FrameWorkUI.getInstance().getDialogStyle() != null) {
                            if (FrameWorkUI.getInstance().getDialogStyle().getSecondaryTextColor() != 0) {
                                tvItem.setTextColor(FrameWorkUI.getInstance().getDialogStyle().getSecondaryTextColor());
                            }
                        }
                        // 改变iconSize
                        LinearLayout.LayoutParams llpp = (LinearLayout.LayoutParams) iv.getLayoutParams();
                        if (iconSize != 0){
                            llpp.width = ScreenUtil.dpToPx(iconSize);
                            llpp.height = ScreenUtil.dpToPx(iconSize);
                        }
                        iv.setLayoutParams(llpp);
                        if(bean.getResId() != 0){
                            iv.setImageResource(bean.getResId());
                        }

                        // 绑定事件
                        item_horizontal2.setOnClickListener(new View.OnClickListener() {
                            public static MethodTrampoline sMethodTrampoline;

                            @Override
                            public void onClick(View v) {
                                MethodTrampoline trampoline = sMethodTrampoline;
                                if (trampoline != null) {
                                    PatchSettings patchResult = trampoline.invoke(1, 2548, this, new Object[]{v}, void.class);
                                    if (patchResult.skipCheck && !patchResult.async) {
                                        return;
                                    }
                                }
                                if(itemListener != null){
                                    itemListener.onOperationSelected(bean);
                                }
                            }
                        });
                        // 设置宽度
                        lp = (LinearLayout.LayoutParams) item_horizontal2.getLayoutParams();
                        // Each cell gets a quarter of the screen width minus 7 + style dp on both
                        // sides; for example, if dpToPx(7) returns 21 on a 1080 px wide display,
                        // each cell is (1080 - 42) / 4 = 259 px after integer division.
                        lp.width = (ScreenUtil.getDisplayWidth(getActivity()) - 2 * ScreenUtil.dpToPx(7 + style)) /4;
                        item_horizontal2.setLayoutParams(lp);

                        linearLayout.addView(item_horizontal2);
                        // Resetting here makes the next bean open a new row.
                        if (count == 4) {
                            count = 0;
                        }
                    }
                }

                // 是否显示分割线
                if(style != 0){
                    // Reached only in the moreItems modes, where the bottom divider is hidden by a
                    // nonzero style or drawn as a 0.5 dp line.
                    divider.setBackgroundColor(Color.TRANSPARENT);//透明
                }else{
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) divider.getLayoutParams();
                    lp.height = ScreenUtil.dpToPx(0.5f);
                    divider.setLayoutParams(lp);
                    // Three color sources are applied in order, and the last nonzero one wins: the
                    // built-in gray, then the style's bottom divider color, then the
                    // "bottomDividerColorResId" argument.
                    divider.setBackgroundColor(Color.parseColor("#DFE1E3"));
                    if (FrameWorkUI.getInstance().getDialogStyle() != null) {
                        if (FrameWorkUI.getInstance().getDialogStyle().getBottomDividerColor() != 0) {
                            divider.setBackgroundColor(FrameWorkUI.getInstance().getDialogStyle().getBottomDividerColor());
                        }
                    }
                    if (bottomDividerColor != 0){
                        divider.setBackgroundColor(getResources().getColor(bottomDividerColor));
                    }
                }
            }
        }

        // The subclass view is added after all items in every mode, including when there are no
        // items. The returned view must not already have a parent, or addView throws.
        View v = createExtraView(containerLayout);
        if (v != null) {
            containerLayout.addView(v);
        }
        /* bg */
        if (topCorners == null) {
            // Default top corners: a 10 dp radius on the top-left and top-right (the first four
            // values), with square bottom corners.
            float dp2px = ScreenUtil.dpToPxByDensityDpi(getActivity(), 10);
            topCorners = new float[]{dp2px, dp2px, dp2px, dp2px, 0, 0, 0, 0};
        }
        // Null inner and outer arguments give a solid white rounded rectangle, painted behind the
        // content area.
        RoundRectShape shape = new RoundRectShape(topCorners, null, null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(Color.WHITE);
        contentLayout.setBackgroundDrawable(drawable);
        // Without bottom corners, the cancel button gets a square white background.
        float[] bottomes = bottomCorners;
        if (bottomes == null) {
            bottomes = new float[]{0,0,0,0,0,0,0,0};
        }
        RoundRectShape shape2 = new RoundRectShape(bottomes, null, null);
        ShapeDrawable drawable2 = new ShapeDrawable(shape2);
        drawable2.getPaint().setColor(Color.WHITE);
        tvCancel.setBackgroundDrawable(drawable2);

        return view;
    }

    /**
     * Receives containerLayout to use as the layout parent when inflating; the caller attaches the
     * result, and null adds nothing.
     */
    protected abstract View createExtraView(ViewGroup viewGroup);

    /**
     * Called by the back, cross and cancel handlers after they run their callbacks; apart from the
     * static hook check, the body does nothing further.
     */
    protected void dismissDialog() {
        MethodTrampoline trampoline = BottomOperationDialogCompat.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(4, 2532, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }

}
