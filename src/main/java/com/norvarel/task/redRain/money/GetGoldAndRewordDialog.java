/*
 * Dialog that offers a gold reward for watching an ad. A click on fl_bt reports look_ad and asks
 * the AdLoader service for an ad; the result from onRewardChanged goes to the RewardListener, and
 * the dialog then closes. A click on tv_give_up reports cancel, tells the listener there is no
 * reward and closes the dialog. The views are bound and the clicks are wired by
 * GetGoldAndRewordDialog_ViewBinding, whose listeners call onViewClicked.
 */
package com.norvarel.task.redRain.money;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.face.R;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.open.common.dialog.BaseDialog;
import com.norvarel.open.common.report.EventReporter;
import com.norvarel.open.common.spi.ad.AdCallback;
import com.norvarel.open.common.spi.ad.AdLoader;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;

/**
 * 领取金币奖励对话框
 */
public class GetGoldAndRewordDialog extends BaseDialog {
    public static MethodTrampoline sMethodTrampoline;

    @BindView(R.id.q_runtime_menu_ic_close_l)
    FrameLayout flBt;
    @BindView(R.id.img_top)
    NetworkImageView imgTop;

    @BindView(R.id.tv_content)
    TextView tvContent;

    /**
     * Ad slot passed to AdLoader.loadAd together with the red_rain scene.
     */
    private String adPosition;

    /**
     * Told the reward outcome; both callers check for null first, so the dialog also runs with no
     * listener set.
     */
    private RewardListener listener;

    protected GetGoldAndRewordDialog(){
        super(null);
    }
    @BindView(R.id.img_bt_bg)
    NetworkImageView imgBtBg;
    @OnClick({R.id.fl_bt, R.id.tv_give_up})
    public void onViewClicked(View view) {
        MethodTrampoline trampoline = GetGoldAndRewordDialog.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12880, this, new Object[]{view}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Drops a tap that ClickUtil treats as a repeat, on top of the debouncing already done by
        // the binding's listeners.
        if (ClickUtil.isDoubleClick()) {
            return;
        }
        int id = view.getId();
        // Ids are compared through com.norvarel.task.R, which is the same R class the ViewBinding
        // uses to register these click listeners.
        if (id == com.norvarel.task.R.id.fl_bt) {
            EventReporter.reportViewClick(getPageName(), "look_ad");
            // Only onRewardChanged acts on the outcome; when an ad fails or is closed, the dialog
            // stays open unless a patch handles that callback.
            QKServiceManager.getService(AdLoader.class).loadAd(dialogContext, adPosition, "red_rain", new AdCallback() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void onAdLoaded() {
                    MethodTrampoline trampoline = sMethodTrampoline;
                    if (trampoline != null) {
                        PatchSettings patch = trampoline.invoke(1, 12884, this, new Object[0], void.class);
                        if (patch.skipCheck && !patch.async) {
                            return;
                        }
                    }
                }

                @Override
                public void onAdFailed(int code, String reason) {
                    MethodTrampoline trampoline = sMethodTrampoline;
                    if (trampoline != null) {
                        PatchSettings patch = trampoline.invoke(1, 12883, this,
                                new Object[]{new Integer(code), reason}, void.class);
                        if (patch.skipCheck && !patch.async) {
                            return;
                        }
                    }
                }

                @Override
                public void onAdClosed() {
                    MethodTrampoline trampoline = sMethodTrampoline;
                    if (trampoline != null) {
                        PatchSettings patch = trampoline.invoke(1, 12885, this, new Object[0], void.class);
                        if (patch.skipCheck && !patch.async) {
                            return;
                        }
                    }
                }

                @Override
                public void onRewardChanged(boolean isReward) {
                    MethodTrampoline trampoline = sMethodTrampoline;
                    if (trampoline != null) {
                        PatchSettings patch = trampoline.invoke(1, 12886, this,
                                new Object[]{new Boolean(isReward)}, void.class);
                        if (patch.skipCheck && !patch.async) {
                            return;
                        }
                    }
                    // Passes the ad's reward verdict on unchanged, then closes the dialog even
                    // when isReward is false.
                    if(listener!=null){
                        listener.onReward(isReward);
                    }
                    dismiss();
                }

                @Override
                public void onAdShown() {
                    MethodTrampoline trampoline = sMethodTrampoline;
                    if (trampoline != null) {
                        PatchSettings patch = trampoline.invoke(1, 12887, this, new Object[0], void.class);
                        if (patch.skipCheck && !patch.async) {
                            return;
                        }
                    }
                }

                @Override
                public void onAdClicked() {
                    MethodTrampoline trampoline = sMethodTrampoline;
                    if (trampoline != null) {
                        PatchSettings patch = trampoline.invoke(1, 12888, this, new Object[0], void.class);
                        if (patch.skipCheck && !patch.async) {
                            return;
                        }
                    }
                }
            });
        } else if (id == com.norvarel.task.R.id.tv_give_up) {
            // Declining counts as no reward, so the listener receives false before the dialog
            // closes.
            if(listener!=null){
                listener.onReward(false);
            }
            EventReporter.reportViewClick(getPageName(), "cancel");
            dismiss();
        }
    }

    @Override
    protected int getDialogPriority() {
        MethodTrampoline trampoline = GetGoldAndRewordDialog.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(4, 12878, this, new Object[0], int.class);
            if (patch.skipCheck && !patch.async) {
                return (Integer) patch.payload;
            }
        }
        // Priority handed to BaseDialog; HasGetGoldDialog returns the same value, 1.
        return 1;
    }

    @NonNull
    public String getPageName() {
        MethodTrampoline trampoline = GetGoldAndRewordDialog.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12879, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        // Page name attached to every click report from this dialog.
        return "dialog_red_rain_reword";
    }

    /**
     * Receives true only when onRewardChanged gets true; the give-up button always sends false.
     */
    public interface RewardListener {
        public void onReward(boolean isReward);
    }
}
