/*
 * RecyclerView adapter for a message-detail conversation that picks one of four registered
 * providers per row by the model's item type. For each bind, the provider fills the type-specific
 * content first, through super.convert. This class then applies the shared parts: bottom margin,
 * timestamp, avatar, resend button, and the intimacy or coin labels parsed from the message's JSON
 * ext. Resend taps travel from ResendClickListener to onResendClick and then to the
 * OnResendListener given at construction. setOtherAvatar stores the peer's avatar and refreshes
 * the list when it changes.
 */
package com.norvarel.notification.messageDetail.adapter;


import com.norvarel.qukan.patch.PatchSettings;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinotia.innotechchat.data.Msg;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.notification.R;
import com.norvarel.notification.messageDetail.MessageDetailModel;
import com.norvarel.open.common.model.MessageExtraBigModel;
import com.norvarel.open.common.model.MessageExtraModel;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.open.common.utils.ScreenUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.ui.view.CircleImageView;
import com.util.TimeFormatter;

import java.util.List;

/**
 * 消息详情列表的适配器
 */

public class MessageDetailAdapter extends BaseProviderMultiAdapter<MessageDetailModel> {
    /**
     * Static hook consulted by getItemType, convert and setOtherAvatar before their own logic.
     */
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Read once in the constructor, so later changes to the current user's avatar are not picked
     * up by this adapter.
     */
    private String selfAvatar;
    /**
     * Stays null until setOtherAvatar is called, so incoming rows load a null URL and show the
     * placeholder until then.
     */
    private String otherAvatar;
    private OnResendListener listener;

    public MessageDetailAdapter(List<MessageDetailModel> data, OnResendListener listener) {
        super(data);

        this.listener = listener;

        // LoginHelper.getCurrentUser() is dereferenced directly, so the adapter must be built
        // while a user is logged in.
        selfAvatar = LoginHelper.getCurrentUser().getAvatar();

        // Registers the providers for view types 0, 1, 2 and 3. Their getItemViewType values must
        // cover every type the models report.
        addItemProvider(new TextMyProvider());
        addItemProvider(new TextOtherProvider());
        addItemProvider(new GiftMyProvider());
        addItemProvider(new GiftOtherProvider());

        // Click events on this id are delivered through the base adapter's child-click mechanism,
        // not handled in this class.
        addChildClickViewIds(new int[]{R.id.tv_item_continue_warming});
    }

    @Override
    protected int getItemType(List<? extends MessageDetailModel> data, int position) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(4, 3192, this, new Object[]{ data, new Integer(position) }, Integer.TYPE);
            if (result.skipCheck && !result.async) {
                return (int) result.payload;
            }
        }
        // This gives the provider key. A model whose type has no registered provider cannot be
        // bound.
        return data.get(position).getItemType();
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageDetailModel item) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(4, 3193, this, new Object[]{ helper, item }, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // This runs the matching provider's convert first, so the common binding below works on a
        // row that already has its content.
        super.convert(helper, item);

        Msg msg = item.msg;
        // With no Msg, only the provider's content is bound, and the shared fields keep whatever a
        // recycled holder showed.
        if(msg == null) {
            return;
        }

        // 设置底部margin

        RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // Both branches write the margin, because recycled holders would otherwise keep a 24dp
        // margin from an earlier position.
        if(helper.getAdapterPosition() == getData().size()){
            itemParams.bottomMargin = ScreenUtils.dpToPxSystem(24.0F);
        } else {
            itemParams.bottomMargin = ScreenUtils.dpToPxSystem(0.0F);
        }
        helper.itemView.setLayoutParams(itemParams);

        // 绑定时间

        TextView tvTime = helper.getView(R.id.tv_message_time);
        // The top padding is reset to 24dp on every bind while the other padding edges are kept.
        tvTime.setPadding(tvTime.getPaddingLeft(), ScreenUtils.dipToPx(24.0F), tvTime.getPaddingRight(), tvTime.getPaddingBottom());

        // isShowTime on the Msg decides per message whether the timestamp header appears. Hidden
        // headers use GONE, so they take no space.
        if(msg.isShowTime()) {
            tvTime.setText(TimeFormatter.formatTime(msg.getCreated()));
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
        }

        // 绑定头像

        CircleImageView imgHead = helper.getView(R.id.img_head);
        // The row side comes from isMine(), which chooses between the two cached avatar URLs.
        String avatarUrl = item.isMine() ? selfAvatar : otherAvatar;
        imgHead.setPlaceHolderAndError(R.mipmap.icon_default_head_image_circle)
               .setImage(avatarUrl);

        FrameLayout flResend = (FrameLayout) helper.getView(R.id.fl_resend);
        // Only some item layouts contain fl_resend, hence the null check.
        if (flResend != null) {
            // Status 101 always hides the resend button, whether or not Msg.isFail reports a
            // failure.
            if (msg.getStatus() == 101){
                flResend.setVisibility(View.GONE);
            }else{
                flResend.setVisibility(Msg.isFail(msg) ? View.VISIBLE : View.GONE);
            }
            // A fresh listener is set on every bind so the click carries the Msg now shown, not
            // one from a recycled row.
            flResend.setOnClickListener(new ResendClickListener(this, msg));
        }

        // 绑定亲密度/金币

        if(TextUtils.isEmpty(msg.getExt())) {
            return;
        }

        MessageExtraBigModel extra = null;
        if(!TextUtils.isEmpty(msg.getExt())) {
            extra = JSONUtils.fromJson(msg.getExt(), MessageExtraBigModel.class);
        }

        if(extra == null) {
            return;
        }

        MessageExtraModel sendExtra = extra.sendExtraModel;
        // Intimacy is shown only on the user's own messages, and only when the sender extra
        // exists.
        if(sendExtra != null && item.isMine()) {
            TextView tvIntimacy = helper.getView(R.id.tv_intimacy);
            if(tvIntimacy == null) {
                return;
            }
            // An empty value or the literal "0.0" counts as no intimacy. Gift rows (type 2) use
            // INVISIBLE to keep their space; other rows collapse with GONE.
            if(TextUtils.isEmpty(sendExtra.loveValDesc) || TextUtils.equals(sendExtra.loveValDesc, "0.0")) {
                if(item.getItemType() == 2){
                    tvIntimacy.setVisibility(View.INVISIBLE);
                } else {
                    tvIntimacy.setVisibility(View.GONE);
                }
            } else {
                tvIntimacy.setText(String.format("", sendExtra.loveValDesc));
                tvIntimacy.setVisibility(View.VISIBLE);
            }
        }

        // A missing receiver extra ends binding here. For own messages nothing else was left to
        // bind anyway.
        MessageExtraModel receiveExtra = extra.receiveExtraModel;
        if(receiveExtra == null) {
            return;
        }

        // The coin label is shown only on the other party's messages.
        if(!item.isMine()) {
            TextView tvGold = helper.getView(R.id.tv_item_message_gold);
            if (tvGold == null) {
                return;
            }
            // Any positive coin count shows the label. At zero or below it is hidden, with type 3
            // gift rows keeping their space through INVISIBLE.
            if (receiveExtra.coins > 0) {
                tvGold.setText(String.format("", receiveExtra.coins));
                tvGold.setVisibility(View.VISIBLE);
            } else {
                if(item.getItemType() == 3) {
                    tvGold.setVisibility(View.INVISIBLE);
                } else {
                    tvGold.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * This is called only by ResendClickListener. The view argument is ignored, and a null
     * listener makes the tap a no-op.
     */
    final void onResendClick(Msg msg, View v) {
        if(listener != null) {
            listener.onResend(msg);
        }
    }

    public void setOtherAvatar(String otherAvatar) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 3194, this, new Object[]{ otherAvatar }, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // TextUtils.equals treats two nulls as equal, so passing the same URL again, or null
        // twice, causes no full-list rebind.
        if(!TextUtils.equals(this.otherAvatar, otherAvatar)) {
            this.otherAvatar = otherAvatar;
            notifyDataSetChanged();
        }
    }
}
