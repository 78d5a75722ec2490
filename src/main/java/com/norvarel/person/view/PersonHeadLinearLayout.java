/*
 * Builds a row of equally weighted tab cells from PersonTabModel entries and pads the row to at
 * least three cells with invisible placeholders. setTabs rebuilds the cells only when the titles
 * differ from the stored ones. bindTabView fills each shown cell with an icon, a title and an
 * optional badge. Clicks come back through TabClickListener to onTabClick, and Lottie results come
 * back through LottieCompositionListener to setAnimationComposition.
 */
package com.norvarel.person.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.open.common.report.EventReporter;
import com.norvarel.open.common.router.RouteNavigator;
import com.norvarel.person.R;
import com.norvarel.person.model.PersonTabModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.click.TouchFeedbackListener;
import com.norvarel.qukan.ui.imageloader.ImageConfigFactory;
import com.norvarel.qukan.ui.view.baseView.QkLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonHeadLinearLayout extends QkLinearLayout {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Holds the padded list currently shown, so its size can be larger than the number of tabs
     * last passed to setTabs.
     */
    private List<PersonTabModel> tabs = new ArrayList<>();
    private int iconSize = ScreenUtil.dpToPx(54.0F);

    public PersonHeadLinearLayout(Context context) {
        this(context, null);
    }

    public PersonHeadLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonHeadLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTabs(List<PersonTabModel> list) {
        // Hot-patch hook: an installed patch may replace this method
        MethodTrampoline sMethodTrampoline = PersonHeadLinearLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 7646, this, new Object[]{list}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // A rebuild is skipped only when the stored list has the same size and the same titles in
        // order; since tabs holds the padded list, an input of fewer than three entries never
        // matches and is always rebuilt.
        if (tabs.size() == list.size() && isSameTabs(tabs, list)) {
            return;
        }
        removeAllViews();
        tabs.clear();

        tabs.addAll(list);

        /*** 自动填充 ***/
        int itemSize = tabs.size();
        int maxSize = 3;
        // For example, two tabs get one placeholder with needShow 0, which makes three cells; four
        // or more tabs are shown as given, with no padding.
        if (itemSize < maxSize) {
            for (int i = 0; i < maxSize - itemSize; i++) {
                PersonTabModel tabModel = new PersonTabModel();
                tabModel.needShow = 0;
                tabs.add(tabModel);
            }
        }

        int size = tabs.size();
        for (int i = 0; i < size; i++) {
            PersonTabModel tabModel = tabs.get(i);
            RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_share_layout, null);
            itemView.setOnTouchListener(new TouchFeedbackListener());
            LayoutParams layoutParams = new LayoutParams(0, ScreenUtil.dpToPxDefault(96.0F));
            // Every cell, placeholder or not, gets weight 1, so hidden cells still take an equal
            // share of the space.
            layoutParams.weight = 1;
            itemView.setLayoutParams(layoutParams);
            addView(itemView);

            if (tabModel.needShow == 1) {
                itemView.setVisibility(VISIBLE);
                bindTabView(tabModel, itemView);
            } else {
                // Any entry whose needShow is not 1, real or placeholder, stays unbound and is
                // hidden with INVISIBLE, which unlike GONE keeps its share of space.
                itemView.setVisibility(INVISIBLE);
            }
        }
    }

    private void bindTabView(PersonTabModel tabModel, RelativeLayout itemView) {
        // Hot-patch hook: an installed patch may replace this method
        MethodTrampoline sMethodTrampoline = PersonHeadLinearLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 7647, this, new Object[]{tabModel, itemView}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        LottieAnimationView imgType = itemView.findViewById(R.id.img_type);
        // A URL ending in .json loads as a Lottie animation, and only while the network is
        // available, so offline the icon is left unset; any other URL goes through the image
        // loader at iconSize square.
        if (tabModel.bgImg.endsWith(".json")) {
            if (NetworkUtil.isNetworkAvailable(getContext())) {
                LottieCompositionFactory.fromUrl(App.get(), tabModel.bgImg).addListener(new LottieCompositionListener(imgType));
            }

        } else {
            ImageConfigFactory.fromContext(getContext())
                    .setSize(iconSize, iconSize)
                    .setUrl(tabModel.bgImg)
                    .into(imgType);
        }

        TextView tvTitle = itemView.findViewById(R.id.tv_title);
        tvTitle.setText(tabModel.title);

        itemView.setOnClickListener(new TabClickListener(this, tabModel));

        TextView tvBadge = itemView.findViewById(R.id.tv_badge);
        // The badge shows only when the text is non-empty and is not a literal pair of double
        // quotes; otherwise its visibility is left as inflated.
        if (!TextUtils.isEmpty(tabModel.scriptText) && !TextUtils.equals(tabModel.scriptText, "\"\"")) {
            tvBadge.setText(tabModel.scriptText);
            tvBadge.setVisibility(VISIBLE);
        }
    }

    /**
     * Called from LottieCompositionListener; a null result leaves the view as it was, otherwise
     * the animation loops without end.
     */
    static final void setAnimationComposition(LottieAnimationView imgType, LottieComposition composition) {
        if (composition != null) {
            imgType.setComposition(composition);
            imgType.setRepeatCount(LottieDrawable.INFINITE);
            imgType.playAnimation();
        }
    }

    /**
     * Navigation happens before the click is reported, the tab title is sent as subject_id, and
     * the clicked view is not used.
     */
    final void onTabClick(PersonTabModel tabModel, View v) {
        RouteNavigator.navigate(getContext(), tabModel.jumpUrl);
        HashMap<String, String> params = new HashMap<>();
        params.put("subject_id", tabModel.title);
        EventReporter.reportViewClick("home_my", "kong_kim", params);
    }

    private boolean isSameTabs(List<PersonTabModel> oldTabs, List<PersonTabModel> list) {
        // Hot-patch hook: an installed patch may replace this method
        MethodTrampoline sMethodTrampoline = PersonHeadLinearLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 7648, this, new Object[]{oldTabs, list}, boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        // An empty stored list never counts as the same, so the first setTabs call always builds
        // cells, even for an empty input, which becomes three placeholders.
        if (oldTabs.size() == 0 || oldTabs.size() != list.size()) {
            return false;
        }

        // Only titles are compared, position by position, so a tab whose icon, link or badge
        // changed but whose title stayed the same is not rebound.
        for (int i = 0; i < oldTabs.size(); i++) {
            PersonTabModel tab = oldTabs.get(i);
            PersonTabModel newPbkTab = list.get(i);
            if (!tab.title.equals(newPbkTab.title)) {
                return false;
            }
        }

        return true;
    }
}
