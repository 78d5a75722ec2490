/*
 * Renders a list of gifts, each row showing its border state, image, name and a diamond figure
 * derived from minDiamonds. Selection lives in each GiftModel's isSelected flag and is read only
 * when a row is bound. Code that toggles the flag therefore has to re-notify the adapter before
 * the border changes.
 */
package com.norvarel.notification.gift;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.norvarel.notification.R;
import com.norvarel.open.common.model.GiftModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.norvarel.qukan.ui.view.baseView.QkLinearLayout;

import java.util.List;

public class GiftAdapter extends BaseQuickAdapter<GiftModel, BaseViewHolder> {
    public static MethodTrampoline sMethodTrampoline;

    public GiftAdapter(@Nullable List<GiftModel> data) {
        super(R.layout.item_message_gift, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftModel item) {
        // hot patch hook: an installed patch may replace this method
        MethodTrampoline sMethodTrampoline = GiftAdapter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(4, 3106, this, new Object[]{helper, item}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        ((QkLinearLayout) helper.getView(R.id.ll_item_gift_content)).getHelper()
                .setBorderColor(Color.parseColor(item.isSelected?"#FF4E80":"#00000000"))
                .refresh();
        NetworkImageView giftImage = ((NetworkImageView)helper.getView(R.id.img_item_gift));
        // When giftUrl is null or empty, no load starts and the view keeps whatever image it last
        // showed.
        if(!TextUtils.isEmpty(item.giftUrl)) {
            giftImage
                    .noDefaultLoadImage()
                    .setImage(item.giftUrl);
        }
        ((TextView)helper.getView(R.id.tv_item_gift_name)).setText(item.name);
        ((TextView)helper.getView(R.id.tv_item_diamond_num)).setText(item.minDiamonds/10+"");
    }
}
