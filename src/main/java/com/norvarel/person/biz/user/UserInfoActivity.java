package com.norvarel.person.biz.user;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.ToastUtils;
import com.norvarel.open.common.base.BaseMvpActivity;
import com.norvarel.open.common.model.user.UserInformationModel;
import com.norvarel.open.common.router.RouteNavigator;
import com.norvarel.open.common.spi.message.MessageService;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.open.common.utils.flowlayout.TagFlowLayout;
import com.norvarel.person.R;
import com.norvarel.person.biz.user.gift.GiftWallAdapter;
import com.norvarel.person.dialog.ReportingDialog;
import com.norvarel.person.dialog.UserReportDialog;
import com.norvarel.person.model.UserInfoModel;
import com.norvarel.person.view.CustomScrollView;
import com.norvarel.person.view.GiftWallEmptyView;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;

import java.util.ArrayList;

/**
 * Another user's page (or one's own, when memberId is the signed-in user): photo and name, online
 * and real-name state, intimacy, basic info, signature, id and gift wall; greet, chat, report, or
 * for one's own page the edit links. Opened through PersonServiceImpl with "memberId" and
 * "page_source".
 */
@Route("qt_friend_ship://com.norvarel.friendship/activity/user/info")
public class UserInfoActivity extends BaseMvpActivity<UserInfoPresenter> implements UserInfoContract.View {

    @BindView(R.id.scrollView)
    CustomScrollView scrollView;
    @BindView(R.id.iv_nick_pic)
    NetworkImageView ivNickPic;
    @BindView(R.id.tv_nick_name_banner)
    TextView tvNickNameBanner;
    @BindView(R.id.iv_real_name_state)
    ImageView ivRealNameState;
    @BindView(R.id.iv_online_state)
    ImageView ivOnlineState;
    @BindView(R.id.tv_online_text)
    TextView tvOnlineText;
    @BindView(R.id.fl_nick_pic)
    FrameLayout flNickPic;
    @BindView(R.id.ll_real_name)
    LinearLayout llRealName;
    @BindView(R.id.tv_real_name_tip)
    TextView tvRealNameTip;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(R.id.tv_ntimacy)
    TextView tvNtimacy;
    @BindView(R.id.tv_ntimacy_unit)
    TextView tvNtimacyUnit;
    @BindView(R.id.iv_intimacy)
    ImageView ivIntimacy;
    @BindView(R.id.ll_ntimacy)
    LinearLayout llNtimacy;
    @BindView(R.id.tv_basic_user_info)
    TextView tvBasicUserInfo;
    @BindView(R.id.flow_layout)
    TagFlowLayout flowLayout;
    @BindView(R.id.tv_user_signature_title)
    TextView tvUserSignatureTitle;
    @BindView(R.id.tv_user_signature)
    TextView tvUserSignature;
    @BindView(R.id.iv_user_signnature_edit)
    ImageView ivUserSignnatureEdit;
    @BindView(R.id.tv_user_id)
    TextView tvUserId;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.iv_action_edit)
    ImageView ivActionEdit;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.ll_chat_greet)
    LinearLayout llChatGreet;
    @BindView(R.id.ll_chat_private)
    LinearLayout llChatPrivate;
    @BindView(R.id.ll_chat_pannel)
    LinearLayout llChatPannel;
    @BindView(R.id.ll_gift_wall)
    LinearLayout llGiftWall;
    @BindView(R.id.tv_gift_count)
    TextView tvGiftCount;
    @BindView(R.id.rl_user_signature)
    RelativeLayout rlUserSignature;
    @BindView(R.id.ll_online)
    LinearLayout llOnLine;

    private String memberId;
    private boolean isSelf;
    /**
     * The page's user, from the homepage request (or the own-info request on one's own page).
     */
    private UserInfoModel userInfo;
    /**
     * The signed-in user's own homepage info; its diamond balance goes with a greeting.
     */
    private UserInfoModel selfInfo;
    private GiftWallAdapter giftWallAdapter;

    @Override
    public void initSimpleData(Bundle bundle) {
        if (bundle != null) {
            memberId = bundle.getString("memberId");
        }
        isSelf = TextUtils.isEmpty(memberId) || TextUtils.equals(memberId, LoginHelper.getUserId());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void configViews() {
        ButterKnife.bind(this);
        scrollView.setOnScrollListener(new ScrollListener(this));
        llRealName.setOnClickListener(new UserInfoClickListener(this));
        tvNickNameBanner.setOnClickListener(new ViewClickListener(this));
        giftWallAdapter = new GiftWallAdapter(new ArrayList<>());
        GiftWallEmptyView emptyView = new GiftWallEmptyView(this);
        emptyView.applyDefaultLayout();
        giftWallAdapter.setEmptyView(emptyView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(giftWallAdapter);
        // Own page: edit links instead of the chat bar and the report menu.
        tvEdit.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        ivUserSignnatureEdit.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        ivActionEdit.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        llChatPannel.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        llNtimacy.setVisibility(View.GONE);
    }

    @Override
    protected UserInfoPresenter createPresenter() {
        return new UserInfoPresenter();
    }

    @Override
    public void initMultiData() {
    }

    @Override
    public void requestData() {
        presenter.loadSelfInfo();
        if (!isSelf) {
            int userId = presenter.parseToInt(memberId);
            presenter.loadUserInfo(userId);
            presenter.loadUserInfoPre(userId);
        }
    }

    @Override
    public void showUserInfo(UserInfoModel model) {
        userInfo = model;
        bindUserInfo(model);
    }

    @Override
    public void showUserInfoPre(UserInformationModel model) {
        // The intimacy with this user comes only with the preview entry; without one it stays hidden.
        if (model != null && !TextUtils.isEmpty(model.intimacy)) {
            tvNtimacy.setText(model.intimacy);
            llNtimacy.setVisibility(View.VISIBLE);
        } else {
            llNtimacy.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUserSelfInfo(UserInfoModel model) {
        selfInfo = model;
        if (isSelf) {
            userInfo = model;
            bindUserInfo(model);
        }
    }

    private void bindUserInfo(UserInfoModel model) {
        if (!TextUtils.isEmpty(model.avatar)) {
            ivNickPic.setImage(model.avatar);
        }
        tvNickNameBanner.setText(model.nickName);
        tvNickName.setText(model.nickName);
        boolean verified = model.isRealNameVerified();
        ivRealNameState.setImageResource(verified ? R.mipmap.icon_has_real_name : R.mipmap.icon_no_real_name);
        tvRealNameTip.setText(verified ? "已实名认证" : "未实名认证");
        ivOnlineState.setVisibility(model.isOnline ? View.VISIBLE : View.GONE);
        tvOnlineText.setText(model.isOnline ? "在线" : "离线");
        if (model.baseInfo != null && !model.baseInfo.isEmpty()) {
            tvBasicUserInfo.setText(TextUtils.join(" | ", model.baseInfo));
            tvBasicUserInfo.setVisibility(View.VISIBLE);
        } else {
            tvBasicUserInfo.setVisibility(View.GONE);
        }
        tvUserSignature.setText(TextUtils.isEmpty(model.sign) ? "这个人很懒，什么也没有留下" : model.sign);
        tvUserId.setText(String.format("有爱号：%s", model.memeberId));
        int giftCount = 0;
        if (model.giftWall != null) {
            for (UserInfoModel.GiftWall gift : model.giftWall) {
                giftCount += Math.max(gift.num, 0);
            }
        }
        tvGiftCount.setText(String.format("(%d)", giftCount));
        giftWallAdapter.setNewData(model.giftWall != null ? model.giftWall : new ArrayList<>());
    }

    @OnClick({R.id.iv_back, R.id.tv_edit, R.id.iv_action_edit, R.id.ll_chat_greet, R.id.ll_chat_private})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_edit) {
            if (userInfo != null && !TextUtils.isEmpty(userInfo.userEditUrl)) {
                RouteNavigator.navigate(this, userInfo.userEditUrl);
            }
        } else if (id == R.id.iv_action_edit) {
            UserReportDialog dialog = new UserReportDialog(this);
            dialog.setReportCallback(new ConfirmDialogCallback(this));
            dialog.show();
        } else if (id == R.id.ll_chat_greet) {
            // Without the own balance yet, the check is left to the message service's threshold.
            int diamonds = selfInfo != null ? selfInfo.diamondsNum : 0;
            QKServiceManager.getService(MessageService.class).accost(this, memberId, diamonds, true);
        } else if (id == R.id.ll_chat_private) {
            QKServiceManager.getService(MessageService.class).openConversation(this, memberId);
        }
    }

    /**
     * The report menu's "report" entry: asks for the reason.
     */
    final void onReportMenuClick() {
        ReportingDialog dialog = new ReportingDialog(this);
        dialog.setReportCallback(new CancelDialogCallback(this));
        dialog.show();
    }

    final void showReportSuccess() {
        ToastUtils.showToast("举报成功，我们会尽快处理");
    }

    /**
     * The title bar turns opaque, with the name, once the photo has scrolled out of view.
     */
    final void onScrollChanged(int l, int t, int oldl, int oldt) {
        int range = Math.max(flNickPic.getHeight() - llTitle.getHeight(), 1);
        float fraction = Math.min(Math.max(t, 0) / (float) range, 1f);
        llTitle.setBackgroundColor(((int) (fraction * 255) << 24) | 0xFFFFFF);
        tvNickName.setVisibility(fraction >= 1f ? View.VISIBLE : View.INVISIBLE);
    }

    final void onRealNameClick(View view) {
        if (isSelf && userInfo != null && !userInfo.isRealNameVerified() && !TextUtils.isEmpty(userInfo.realNameUrl)) {
            RouteNavigator.navigate(this, userInfo.realNameUrl);
        }
    }

    final void onNickNameClick(View view) {
        if (isSelf && userInfo != null && !TextUtils.isEmpty(userInfo.nickNameUrl)) {
            RouteNavigator.navigate(this, userInfo.nickNameUrl);
        }
    }

    @Override
    public String getCurrentPageName() {
        return "user_info";
    }
}
