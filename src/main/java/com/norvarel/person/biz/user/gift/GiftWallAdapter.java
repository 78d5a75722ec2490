/*
 * Binds each UserInfoModel.GiftWall entry into one row of the item_git_view layout for a
 * BaseQuickAdapter list. The entry supplies only the gift id and count. The gift's display name
 * and image URL are looked up on every bind through the GiftProvider service obtained from
 * QKServiceManager. The count label is hidden for non-positive counts.
 */
package com.norvarel.person.biz.user.gift;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.open.common.model.GiftModel;
import com.norvarel.open.common.spi.gift.GiftProvider;
import com.norvarel.person.R;
import com.norvarel.person.model.UserInfoModel;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GiftWallAdapter extends BaseQuickAdapter<UserInfoModel.GiftWall, BaseViewHolder> {

    /**
     * The list is handed straight to BaseQuickAdapter together with the row layout id, so every
     * row uses item_git_view.
     */
    public GiftWallAdapter(@Nullable List<UserInfoModel.GiftWall> gift) {
        super(R.layout.item_git_view, gift);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, UserInfoModel.GiftWall userInfo) {
        // A null entry returns without touching the row's views.
        if (userInfo != null) {
            TextView tvTitle = baseViewHolder.getView(R.id.tv_gift_title);
            TextView tvNum = baseViewHolder.getView(R.id.tv_gift_count);
            NetworkImageView imageView = baseViewHolder.getView(R.id.iv_gift);
            // Example: num 3 shows "x3"; num 0 or -1 hides the label, and the text is not updated.
            tvNum.setVisibility(userInfo.num <= 0 ? View.GONE : View.VISIBLE);
            if (userInfo.num > 0) {
                tvNum.setText("x" + userInfo.num);
            }
            // The lookup runs on every bind, and a null result leaves the title and image as they
            // already are.
            GiftModel giftModel = QKServiceManager.getService(GiftProvider.class).getGiftById(userInfo.id);
            if (giftModel != null) {
                tvTitle.setText(giftModel.name);
            }
            // The image is requested only when a gift was found and its URL is non-empty.
            if (giftModel != null && !TextUtils.isEmpty(giftModel.giftUrl)) {
                imageView.noDefaultLoadImage().setImage(giftModel.giftUrl);
            }
        }
    }

    @Override
    public void setNewData(@Nullable List<UserInfoModel.GiftWall> data) {
        super.setNewData(data);
    }
}
