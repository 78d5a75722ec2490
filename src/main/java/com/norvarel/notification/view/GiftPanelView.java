/*
 * Shows a paged gift picker with the recipient's avatar and name, the user's diamond count and a
 * send button. The constructor loads the gift list saved in preferences, splits it into banner
 * pages and builds one GiftBannerHolder per page. Each holder's selection callback writes
 * selectedGift, and turning a page clears both selectedGift and the flags in every holder. Callers
 * must supply setOneSelfInfo before sending works, and setGiftTarget to receive the chosen gift.
 * On send, the panel either hands the gift to the GiftSelectListener or starts a recharge when the
 * stored minimum diamond count falls short.
 */
package com.norvarel.notification.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.notification.R;
import com.norvarel.open.common.model.GiftModel;
import com.norvarel.open.common.model.user.UserInformationModel;
import com.norvarel.open.common.router.RouteNavigator;
import com.norvarel.open.common.spi.recharge.RechargeService;
import com.norvarel.open.common.utils.ListUtils;
import com.norvarel.open.common.utils.PreferenceUtils;
import com.norvarel.open.common.utils.ResourceUtils;
import com.norvarel.open.common.utils.ToastUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.span.SpannableBuilder;
import com.norvarel.qukan.ui.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GiftPanelView extends FrameLayout {
    // Installed by the hot-patch runtime; when set it may take over the call.
    public static MethodTrampoline sMethodTrampoline;

    private ConvenientBanner banner;

    private TextView rechargeText;

    private CircleImageView friendHead;

    private TextView sendGiftButton;

    private TextView sendToText;

    private UserInformationModel userInfo;

    /**
     * Set by a page holder's selection callback and reset to null on every page change, so a
     * selection never carries across pages.
     */
    private GiftModel selectedGift;

    private GiftSelectListener selectListener;

    private int currentPage = 0;

    /**
     * Grows by one for each holder the banner creates; onPageSelected walks every entry to clear
     * selections.
     */
    private List<GiftBannerHolder> bannerHolders = new ArrayList<>();

    /**
     * Each inner list is one banner page of gifts; it must be filled before initBanner passes it
     * to setPages.
     */
    private List<List<GiftModel>> giftPages;

    public GiftPanelView(Context context) {
        this(context, null);
    }

    public GiftPanelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftPanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_gift, this, true);
        this.banner = (ConvenientBanner) findViewById(R.id.gift_banner);
        sendGiftButton = (TextView) findViewById(R.id.tv_send_gift);
        friendHead = (CircleImageView) findViewById(R.id.img_friend_head);
        friendHead.setImage(R.mipmap.icon_default_head_image_circle);
        sendToText = (TextView) findViewById(R.id.tv_send_who);
        rechargeText = (TextView) findViewById(R.id.tv_diamond_recharge);
        sendGiftButton.setOnClickListener(new SendGiftClickListener(this));
        giftPages = new ArrayList<>();
        // The JSON saved under this key is parsed into GiftModel objects; the pages built from it
        // must exist before initBanner runs below, which is why initBanner comes after this step.
        String giftJson = PreferenceUtils.getString("key_gift_list");
        List<GiftModel> gifts = JSONUtils.parseList(giftJson, GiftModel.class);
        // eight gifts per banner page
        giftPages = ListUtils.splitList(gifts, 8);
        setBackgroundColor(ResourceUtils.getColor(R.color.white));
        initBanner();
        rechargeText.setOnClickListener(new RechargeClickListener(this));
    }

    /**
     * Package-private entry point used by SendGiftClickListener; the view argument is unused and
     * the work happens in onSendGift.
     */
    final void onSendGiftClick(View view) {
        onSendGift();
    }

    /**
     * Called by RechargeClickListener; it routes to a fixed full-screen recharge page through
     * RouteNavigator.
     */
    final void onRechargeClick(View view) {
        RouteNavigator.navigate(getContext(), "https://recharge.example/friendship/index.html?fullscreen=1");
    }

    /**
     * Stores the listener and shows the recipient; the avatar is reloaded only when imageUrl is
     * non-empty, otherwise the default head image from the constructor stays. name is formatted
     * into a "send to" label as given. Returns this so calls can chain; a skipping trampoline
     * returns its payload instead.
     */
    public GiftPanelView setGiftTarget(String userId, String name, String imageUrl, GiftSelectListener listener) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 3306, this, new Object[]{userId, name, imageUrl, listener}, GiftPanelView.class);
            if (result.skipCheck && !result.async) {
                return (GiftPanelView) result.payload;
            }
        }
        selectListener = listener;
        if (!TextUtils.isEmpty(imageUrl)) {
            friendHead.noDefaultLoadImage().setImage(imageUrl);
        }
        sendToText.setText(String.format("送给 %s", name));
        return this;
    }

    /**
     * userInformationModel must not be null, since its fields are read at once. It is stored
     * before setDiamondsText runs, so that call writes minDiamondsNum back onto this same object;
     * until this method runs, onSendGift does nothing.
     */
    public void setOneSelfInfo(UserInformationModel userInformationModel) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 3307, this, new Object[]{userInformationModel}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        userInfo = userInformationModel;
        setDiamondsText(userInfo.diamondsNum + "", userInfo.minDiamondsNum);
    }

    private void initBanner() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 3308, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // The banner builds each page through this creator with the view_banner_gift layout and
        // hands it one inner list of giftPages.
        banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public com.bigkoo.convenientbanner.holder.Holder createHolder(View view) {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 3313, this, new Object[]{view}, com.bigkoo.convenientbanner.holder.Holder.class);
                    if (result.skipCheck && !result.async) {
                        return (com.bigkoo.convenientbanner.holder.Holder) result.payload;
                    }
                }
                // Every created page holder is kept in bannerHolders.
                GiftBannerHolder bannerHolder = new GiftBannerHolder(getContext(), view, new GiftBannerHolder.OnGiftSelectedListener() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void onGiftSelected(GiftModel gift) {
                        if (sMethodTrampoline != null) {
                            PatchSettings result = sMethodTrampoline.invoke(1, 3315, this, new Object[]{gift}, Void.TYPE);
                            if (result.skipCheck && !result.async) {
                                return;
                            }
                        }
                        // Only the panel's field changes here; the holder has already flagged the
                        // gift before calling back.
                        selectedGift = gift;
                    }
                });
                bannerHolders.add(bannerHolder);
                return bannerHolder;
            }

            @Override
            public int getLayoutId() {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 3314, this, new Object[0], Integer.TYPE);
                    if (result.skipCheck && !result.async) {
                        return (Integer) result.payload;
                    }
                }
                return R.layout.view_banner_gift;
            }
        }, giftPages);
        // Looping is off, so the first and last pages do not wrap; the two indicator drawables are
        // the normal and focused dots.
        banner.setCanLoop(false)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused}).setOnPageChangeListener(new com.bigkoo.convenientbanner.listener.OnPageChangeListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 3316, this, new Object[]{recyclerView, Integer.valueOf(newState)}, Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                Log.i("gift_panel", "onScrollStateChanged: ");
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 3317, this, new Object[]{recyclerView, Integer.valueOf(dx), Integer.valueOf(dy)}, Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 3318, this, new Object[]{position}, Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                Log.i("gift_panel", "onPageSelected: " + position);
                selectedGift = null;
                // Every created holder is cleared.
                for (GiftBannerHolder holder : bannerHolders) {
                    // -1 matches no index in selectPosition, so every gift on every created page
                    // loses its flag, matching the cleared selectedGift.
                    holder.selectPosition(-1);
                }
            }
        });
    }

    private void onSendGift() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 3309, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Nothing happens until setOneSelfInfo has supplied user info.
        if (userInfo == null) {
            return;
        }
        if (selectedGift == null) {
            ToastUtils.showToast("请选择礼物");
        } else if (userInfo.minDiamondsNum >= selectedGift.minDiamonds) {
            if (selectListener != null) {
                selectListener.onGiftSelected(selectedGift);
            }
        } else {
            // getContext must be an Activity here or the cast fails; the recharge service comes
            // from QKServiceManager.
            RechargeService rechargeService = QKServiceManager.getService(RechargeService.class);
            rechargeService.startRecharge((Activity) getContext());
        }
    }

    /**
     * text is shown in grey, followed by eight spaces and an orange "recharge" prompt; minNum is
     * written into userInfo only when user info is already set, so a call before setOneSelfInfo
     * updates the label alone.
     */
    public void setDiamondsText(String text, int minNum) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 3310, this, new Object[]{text, Integer.valueOf(minNum)}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        SpannableBuilder builder = SpannableBuilder.create().setText(text + "        ").setColor(Color.parseColor("#5D646E")).setText("充值>").setColor(Color.parseColor("#FF5F0F")).build();
        rechargeText.setText(builder);
        if (userInfo != null) {
            userInfo.minDiamondsNum = minNum;
        }
    }

    /**
     * Receives the selected gift when the send button passes the diamond check.
     */
    public interface GiftSelectListener {

        void onGiftSelected(GiftModel giftModel);
    }
}
