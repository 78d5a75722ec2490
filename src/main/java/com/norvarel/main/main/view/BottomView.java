/*
 * Bottom tab view that shows a tab's icon, name and badge from a MainTabModel. The constructor
 * inflates the layout and binds its children. setTabResource then stores the model, resolves its
 * two colors and decides on a dot or count badge. setCurrentStyle switches icon and text color
 * between the selected and unselected looks, and the getters read the stored model and style.
 * Every method skips its own body when a static trampoline's result has skipCheck on and async
 * off.
 */
package com.norvarel.main.main.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.main.R;
import com.norvarel.open.common.model.MainTabModel;
import com.norvarel.open.common.utils.DailyCounter;
import com.norvarel.open.common.utils.PreferenceUtils;
import com.norvarel.open.common.utils.ScreenUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.norvarel.qukan.ui.view.baseView.QkTextView;
import com.norvarel.qukan.utils.ColorUtils;

public class BottomView extends RelativeLayout {
    public static MethodTrampoline sMethodTrampoline;

    @BindView(R.id.img_tab)
    NetworkImageView imgTab;
    @BindView(R.id.tv_tab_name)
    TextView tvTabName;
    @BindView(R.id.red_red_dot)
    QkTextView redRedDot;

    /**
     * Starts at -1, matching neither style, so the first real setCurrentStyle call always applies.
     */
    private int currentStyle = -1;
    private String currentImage;
    private int currentColor;
    private int selectedColor, unselectedColor;
    /**
     * Null until setTabResource gets a model; setCurrentStyle, getTag and isDefaultSelected all
     * check it.
     */
    private MainTabModel tabModel;

    public BottomView(Context context) {
        this(context, null);
    }

    public BottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating must come before ButterKnife.bind, since binding looks up the inflated
        // children by id.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_main_bottom_view, this, true);
        ButterKnife.bind(this);
    }

    public void setTabResource(MainTabModel tabModel) {
        MethodTrampoline trampoline = BottomView.sMethodTrampoline;
        if (trampoline != null) {
            final PatchSettings patchSettings = trampoline.invoke(1, 2982, this, new Object[]{tabModel}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // A null model leaves the view and any earlier model unchanged.
        if (tabModel == null) {
            return;
        }
        this.tabModel = tabModel;
        // These colors only show once setCurrentStyle applies them. Calling this again with a new
        // model does not refresh the icon or color while the style stays the same, because
        // setCurrentStyle returns early on an unchanged style.
        selectedColor = ColorUtils.parseColor(getContext(), tabModel.selectColor, R.color.main_color);
        unselectedColor = ColorUtils.parseColor(getContext(), tabModel.noSelectColor, R.color.color_303741);
        tvTabName.setText(tabModel.tabName);


        // Dot rules by redDotType: 1 shows it once ever per tag, 2 at most once per day per tag,
        // and any other value every time. A showRedDot other than 1 leaves the badge as it was.
        if (tabModel.showRedDot == 1) {
            if (tabModel.redDotType == 1) {
                // 红点只显示一次
                boolean shown = PreferenceUtils.getBoolean(KEY_MAIN_TAB_RED_DOT_PREFIX + tabModel.tag);
                if (!shown) {
                    setRedRedDot(VISIBLE);
                    PreferenceUtils.putBoolean(KEY_MAIN_TAB_RED_DOT_PREFIX + tabModel.tag, true);
                }
            } else if (tabModel.redDotType == 2) {

                // 红点每天显示一次
                boolean shown = DailyCounter.isDailyLimitReached(KEY_MAIN_TAB_RED_DOT_NUM_PREFIX + tabModel.tag, 1);
                if (!shown) {
                    setRedRedDot(VISIBLE);
                    DailyCounter.incrementDailyCount(KEY_MAIN_TAB_RED_DOT_NUM_PREFIX + tabModel.tag);
                }
            } else {
                setRedRedDot(VISIBLE);
            }
        }
        // Runs after the dot logic on the same view, so a positive count replaces the 6dp dot with
        // the number badge.
        if (tabModel.redText > 0) {
            setRedRedText(tabModel.redText);
        }
    }

    /**
     * Shapes the badge view as a small round dot and sets its visibility to the given value, such
     * as VISIBLE or GONE.
     */
    public void setRedRedDot(int type) {
        MethodTrampoline trampoline = BottomView.sMethodTrampoline;
        if (trampoline != null) {
            final PatchSettings patchSettings = trampoline.invoke(1, 2983, this, new Object[]{type}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // The cast requires the badge's layout params to be RelativeLayout.LayoutParams.
        LayoutParams layoutParams = (LayoutParams) redRedDot.getLayoutParams();
        layoutParams.width = ScreenUtils.dpToPxSystem(6.0F);
        layoutParams.height = ScreenUtils.dpToPxSystem(6.0F);
        layoutParams.topMargin = ScreenUtils.dpToPxSystem(4.0F);
        redRedDot.getHelper()
            .setRadius(layoutParams.width)
            .refresh();
        redRedDot.setLayoutParams(layoutParams);
        redRedDot.setVisibility(type);
    }

    /**
     * Formats the count: 1 to 99 shows the number (42 gives "42"), above 99 shows "99+", and zero
     * or negative hides the badge.
     */
    public void setRedRedText(int num) {
        MethodTrampoline trampoline = BottomView.sMethodTrampoline;
        if (trampoline != null) {
            final PatchSettings patchSettings = trampoline.invoke(1, 2984, this, new Object[]{num}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        String res = "";
        if (num > 0 && num <= 99) {
            res = num + "";
        } else if (num > 99) {
            res = "99+";
        }
        if (TextUtils.isEmpty(res)) {
            redRedDot.setVisibility(GONE);
            return;
        }
        LayoutParams layoutParams = (LayoutParams) redRedDot.getLayoutParams();
        // One character, such as "7", gives a fixed 18dp square; longer text such as "42" or "99+"
        // keeps the 18dp height and widens to fit.
        layoutParams.width = res.length() == 1 ? ScreenUtils.dpToPxSystem(18.0F) : LayoutParams.WRAP_CONTENT;
        layoutParams.height = ScreenUtils.dpToPxSystem(18.0F);
        layoutParams.topMargin = ScreenUtils.dpToPxSystem(0.0F);
        float dp = ScreenUtils.dpToPxSystem(10.0F);
        redRedDot.getHelper()
                .setRadii(dp, dp, dp, ScreenUtils.dipToPx(2.5F))
                .refresh();
        redRedDot.setLayoutParams(layoutParams);
        if (!TextUtils.isEmpty(res)) {
            redRedDot.setText(res);
            redRedDot.setVisibility(VISIBLE);
        }
    }

    /**
     * Takes STYLE_SELECT or STYLE_UNSELECT; repeating the current style, or calling before a model
     * is set, does nothing. Any other value is recorded as the style but reapplies the previous
     * color and image.
     */
    public void setCurrentStyle(int style) {
        MethodTrampoline trampoline = BottomView.sMethodTrampoline;
        if (trampoline != null) {
            final PatchSettings patchSettings = trampoline.invoke(1, 2985, this, new Object[]{style}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (currentStyle == style || tabModel == null) {
            return;
        }
        currentStyle = style;
        if (style == STYLE_SELECT) {
            currentColor = selectedColor;
            currentImage = tabModel.selectImage;
        } else if (style == STYLE_UNSELECT) {
            currentColor = unselectedColor;
            currentImage = tabModel.noSelectImage;
        }
        tvTabName.setTextColor(currentColor);
        imgTab.noDefaultLoadImage().setImage(currentImage);
    }

    @Override
    public String getTag() {
        MethodTrampoline trampoline = BottomView.sMethodTrampoline;
        if (trampoline != null) {
            final PatchSettings patchSettings = trampoline.invoke(1, 2986, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        if (tabModel != null) {
            return tabModel.tag;
        }
        return "";
    }

    public boolean isDefaultSelected() {
        MethodTrampoline trampoline = BottomView.sMethodTrampoline;
        if (trampoline != null) {
            final PatchSettings patchSettings = trampoline.invoke(1, 2987, this, new Object[0], boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean) patchSettings.payload;
            }
        }
        return tabModel != null && tabModel.defaultSelected == 1;
    }

    @Override
    public boolean isSelected() {
        MethodTrampoline trampoline = BottomView.sMethodTrampoline;
        if (trampoline != null) {
            final PatchSettings patchSettings = trampoline.invoke(1, 2988, this, new Object[0], boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean) patchSettings.payload;
            }
        }
        return currentStyle == STYLE_SELECT;
    }

    /**
     * 底部tab状态 : 选中
     */
    public static final int STYLE_SELECT = 1;

    /**
     * 底部tab状态 : 非选中
     */
    public static final int STYLE_UNSELECT = 2;

    /**
     * 底部tab红点只显示一次
     */
    private static final String KEY_MAIN_TAB_RED_DOT_PREFIX = "key_main_tab_red_dot_";

    /**
     * 底部tab红点每天显示一次
     */
    private static final String KEY_MAIN_TAB_RED_DOT_NUM_PREFIX = "key_main_tab_red_dot_num_";
}
