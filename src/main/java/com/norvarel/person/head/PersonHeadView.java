/*
 * Builds the header of a personal page. Construction inflates the layout, binds its child views
 * through ButterKnife, fills the avatar and name from the logged-in user and sets up a looping
 * banner. bindData later switches those to a server model, fills the uid and three money figures,
 * and shows or hides the tab row, while onViewClicked routes taps to a URL or the user-info
 * screen. userInfoModel and personInfoModel are shared by bindData, refreshUserInfo and
 * onViewClicked, so the money taps do nothing until bindData has stored a model. Every method
 * first offers itself to the static patch hook.
 */
package com.norvarel.person.head;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.common.model.user.UserInformationModel;
import com.norvarel.open.common.router.RouteNavigator;
import com.norvarel.open.common.spi.user.UserService;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.person.R;
import com.norvarel.person.model.PersonBannerModel;
import com.norvarel.person.model.PersonInfoModel;
import com.norvarel.person.view.PersonHeadLinearLayout;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.span.SpannableBuilder;
import com.norvarel.qukan.ui.span.TextStyle;
import com.norvarel.qukan.ui.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PersonHeadView extends RelativeLayout {
    // Hot-patch hook: when set, a patch may take over any method of this class.
    public static MethodTrampoline sMethodTrampoline;

    /**
     * The banner is bound by R.id.banner, the id the generated binding looks it up by.
     */
    @BindView(R.id.banner) ConvenientBanner convenientBanner;
    /**
     * These fields are assigned by PersonHeadView_ViewBinding from the inflated layout and set
     * back to null by its unbind, so they are usable only between ButterKnife.bind and unbind.
     */
    @BindView(R.id.img_head) CircleImageView imgHead;
    @BindView(R.id.tv_person_name) TextView tvPersonName;
    @BindView(R.id.tv_all_gold) TextView tvAllGold;
    @BindView(R.id.tv_today_gold) TextView tvTodayGold;
    @BindView(R.id.tv_read_time) TextView tvReadTime;
    @BindView(R.id.ll_person_gold) LinearLayout llPersonGold;
    @BindView(R.id.ll_person_importance) PersonHeadLinearLayout llPersonImportance;
    @BindView(R.id.tv_uid) TextView tvUid;

    /**
     * Set only by bindData; while it is null, refreshUserInfo falls back to the logged-in user
     * from LoginHelper.
     */
    private UserInformationModel userInfoModel;
    /**
     * Stored only in the same step as userInfoModel, when the bound model carries user
     * information; onViewClicked reads its withdrawIndexUrl.
     */
    private PersonInfoModel personInfoModel;
    /**
     * Created in initBanner and handed to setPages as the banner's data list.
     */
    private List<PersonBannerModel> bannerModels;

    /**
     * Each constructor delegates down to the three-argument one, so initView runs once per
     * instance whichever constructor is used.
     */
    public PersonHeadView(Context context) {
        this(context, null);
    }

    public PersonHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // The hook's settings decide the outcome: only skipCheck true with async false returns
            // before the normal body, and any other combination lets the body below run as well.
            PatchSettings patchSettings = methodTrampoline.invoke(2, 7521, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        // Inflating with attachToRoot true makes the layout's views children of this view, and
        // ButterKnife.bind needs them there to find them; refreshUserInfo and initBanner use bound
        // fields, so they must come after bind.
        LayoutInflater.from(getContext()).inflate(R.layout.view_person_head, this, true);
        ButterKnife.bind(this);
        // No model has been bound yet at this point, so this fills the avatar and name from the
        // logged-in user.
        refreshUserInfo();
        initBanner();
    }

    private void initBanner() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(2, 7522, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        bannerModels = new ArrayList<>();
        // The creator makes a PersonBannerHolder for each page view built from getLayoutId, so
        // that layout must contain the img_banner view the holder casts to NetworkImageView.
        convenientBanner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
            @Override
            public com.bigkoo.convenientbanner.holder.Holder createHolder(View itemView) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 7528, this, new Object[]{itemView},
                            com.bigkoo.convenientbanner.holder.Holder.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        // When the patch takes over, its payload is returned as the holder and no
                        // PersonBannerHolder is created.
                        return (com.bigkoo.convenientbanner.holder.Holder) patchSettings.payload;
                    }
                }
                // Passes the header's context, which the holder uses for screen sizing and for
                // opening URLs.
                return new PersonBannerHolder(getContext(), itemView, "home_my");
            }

            @Override
            public int getLayoutId() {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 7529, this, new Object[0], int.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        // The patched layout id comes back boxed in the payload and is unboxed on
                        // return.
                        return (Integer) patchSettings.payload;
                    }
                }
                return R.layout.view_banner;
            }
        }, bannerModels);
        // Looping is enabled here, but automatic turning is started and stopped through
        // setBannerPlaying.
        convenientBanner.setCanLoop(true)
                .setOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                        MethodTrampoline methodTrampoline = sMethodTrampoline;
                        if (methodTrampoline != null) {
                            PatchSettings patchSettings = methodTrampoline.invoke(1, 7530, this,
                                    new Object[]{recyclerView, new Integer(i)}, void.class);
                            if (patchSettings.skipCheck && !patchSettings.async) return;
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int i, int i1) {
                        MethodTrampoline methodTrampoline = sMethodTrampoline;
                        if (methodTrampoline != null) {
                            PatchSettings patchSettings = methodTrampoline.invoke(1, 7531, this,
                                    new Object[]{recyclerView, new Integer(i), new Integer(i1)}, void.class);
                            if (patchSettings.skipCheck && !patchSettings.async) return;
                        }
                    }

                    @Override
                    public void onPageSelected(int i) {
                        MethodTrampoline methodTrampoline = sMethodTrampoline;
                        if (methodTrampoline != null) {
                            PatchSettings patchSettings = methodTrampoline.invoke(1, 7532, this,
                                    new Object[]{new Integer(i)}, void.class);
                            if (patchSettings.skipCheck && !patchSettings.async) return;
                        }
                    }
                });
    }

    private void refreshUserInfo() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(2, 7523, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        // A bound server model takes precedence over the logged-in account; an empty head URL
        // leaves the current avatar in place, while the name is overwritten on every call.
        if (this.userInfoModel != null) {
            if (!TextUtils.isEmpty(userInfoModel.userHeadUrl)) {
                imgHead.setImage(userInfoModel.userHeadUrl);
            }
            tvPersonName.setText(userInfoModel.userName);
        } else {
            // This branch is used before bindData has supplied user information, including on the
            // first call from initView.
            UserModel currentUser = LoginHelper.getCurrentUser();
            if (!TextUtils.isEmpty(currentUser.getAvatar())) {
                imgHead.setImage(currentUser.getAvatar());
            }

            tvPersonName.setText(currentUser.getLoginName());
        }
    }

    @OnClick({R.id.img_head, R.id.tv_person_name, R.id.tv_all_gold, R.id.tv_today_gold, R.id.tv_read_time,
            R.id.ll_person_gold, R.id.ll_person_importance, R.id.rl_head}) public void onViewClicked(
            View view) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 7524, this, new Object[]{view}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        // Taps that ClickUtil reports as a double click are dropped before any routing.
        if (ClickUtil.isDoubleClick()) return;
        final int id = view.getId();
        // The three money views and their container all open the same withdrawIndexUrl, and only
        // after bindData has stored personInfoModel.
        if (id == R.id.tv_all_gold) {
            if (this.personInfoModel != null) {
                RouteNavigator.navigate(getContext(), this.personInfoModel.withdrawIndexUrl);
            }
        } else if (id == R.id.tv_today_gold) {
            if (this.personInfoModel != null) {
                RouteNavigator.navigate(getContext(), this.personInfoModel.withdrawIndexUrl);
            }
        } else if (id == R.id.tv_read_time) {

        } else if (id == R.id.ll_person_gold) {
            if (this.personInfoModel != null) {
                RouteNavigator.navigate(getContext(), this.personInfoModel.withdrawIndexUrl);
            }
        } else if (id == R.id.ll_person_importance) {

        } else if (id == R.id.rl_head || id == R.id.img_head) {
            // The header row and the avatar both open the user-info screen through the UserService
            // obtained from QKServiceManager.
            QKServiceManager.getService(UserService.class).openMyUserInfo(getContext());
        }
    }

    public void bindData(PersonInfoModel personInfoModel) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 7525, this, new Object[]{personInfoModel},
                    void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        // A null model is ignored and leaves every view as it was.
        if (personInfoModel == null) return;
        // The user fields and personInfoModel are stored only together; a model without user
        // information keeps the earlier values, and the money row keeps its previous visibility.
        if (personInfoModel.userInformationModel != null) {
            this.userInfoModel = personInfoModel.userInformationModel;
            this.personInfoModel = personInfoModel;
            // Called after userInfoModel is set, so the avatar and name switch from the logged-in
            // account to the server values.
            refreshUserInfo();

            // The uid is placed after a fixed label using String.format.
            tvUid.setText(String.format("有爱号：%s", userInfoModel.uid));
            // Each money view gets a two-line span built by buildGoldText from an amount, the unit
            // 元 and a caption; going by the code, currentRmb goes to tvAllGold, totalRmb to
            // tvTodayGold and daliyRmb to tvReadTime.
            tvAllGold.setText(buildGoldText(userInfoModel.currentRmb, "元", "当前余额"));
            tvTodayGold.setText(buildGoldText(userInfoModel.totalRmb, "元", "总收入"));
            tvReadTime.setText(buildGoldText(userInfoModel.daliyRmb, "元", "今天收入"));
            llPersonGold.setVisibility(VISIBLE);
        }

        // The tab row is shown only for a non-null, non-empty tab list; otherwise it is set to
        // GONE, so an empty list removes it from layout rather than leaving blank space.
        if (personInfoModel.personTabModels != null && personInfoModel.personTabModels.size() > 0) {
            llPersonImportance.setTabs(personInfoModel.personTabModels);
            llPersonImportance.setVisibility(VISIBLE);
        } else {
            llPersonImportance.setVisibility(GONE);
        }
    }

    private SpannableBuilder buildGoldText(String value, String unit, String desc) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(2, 7526, this, new Object[]{value, unit, desc},
                    SpannableBuilder.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (SpannableBuilder) patchSettings.payload;
            }
        }
        // Puts the amount and unit on the first line and the caption on the second. The amount is
        // size 20 with bold style, followed by a space and the unit at size 12 in the same dark
        // color, then a newline and the caption at size 12 in a lighter color with normal style;
        // e.g. value 3.50 shows "3.50 元" above the caption.
        return SpannableBuilder.create()
                .setText(value)
                .setSize(20)
                .setColor(getResources().getColor(R.color.color_FF303741))
                .setStyle(TextStyle.BOLD)
                .setText(" " + unit)
                .setSize(12)
                .setColor(getResources().getColor(R.color.color_FF303741))
                .setText("\n")
                .setText(desc)
                .setSize(12)
                .setColor(getResources().getColor(R.color.color_ff858c96))
                .setStyle(TextStyle.NORMAL)
                .build();
    }

    /**
     * An account of 0 (View.VISIBLE) starts the banner turning; any other value stops it.
     */
    public void setBannerPlaying(int account) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // The int is boxed so it can be passed in the Object argument array.
            PatchSettings patchSettings = methodTrampoline.invoke(1, 7527, this, new Object[]{new Integer(account)},
                    void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        if (account == 0) {
            convenientBanner.startTurning();
        } else {
            convenientBanner.stopTurning();
        }

    }
}
