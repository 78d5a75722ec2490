/*
 * Binds each PersonListModel menu row into the item_person layout for a BaseQuickAdapter list. It
 * rounds the card corners according to the row's place in the data and shows either a right-side
 * arrow image or a text tag. convert runs for each bound row after the optional static hook and
 * reads only the item and its holder position.
 */
package com.norvarel.person.biz.mine.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.norvarel.person.R;
import com.norvarel.person.model.PersonListModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.norvarel.qukan.ui.view.baseView.QkFrameLayout;

import java.util.List;

public class MineListAdapter extends BaseQuickAdapter<PersonListModel, BaseViewHolder> {
    public MineListAdapter(@Nullable List<PersonListModel> data) {
        super(R.layout.item_person, data);
    }

    public static MethodTrampoline sMethodTrampoline;

    @Override
    protected void convert(BaseViewHolder helper, PersonListModel item) {

        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(4, 7392, this, new Object[]{helper, item}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        QkFrameLayout contentLayout = helper.getView(R.id.fl_person_item_content);
        TextView halvingLine = helper.getView(R.id.tv_person_item_halving_line);
        // This is reset to visible on every bind because holders are recycled. Without it, a
        // holder that once showed the last row would keep its divider hidden.
        halvingLine.setVisibility(View.VISIBLE);
        // round only the top corners of the first item and the bottom corners of the last one
        if (helper.getAdapterPosition() - getHeaderLayoutCount() == 0) {
            contentLayout.getHelper().setRadii(6.0F, 6.0F, 0.0F, 0.0F).refresh();
        } else if (helper.getAdapterPosition() - getHeaderLayoutCount() == getData().size() - 1) {
            contentLayout.getHelper().setRadii(0.0F, 0.0F, 6.0F, 6.0F).refresh();
            halvingLine.setVisibility(View.GONE);
        } else {
            contentLayout.getHelper().setRadii(0.0F, 0.0F, 0.0F, 0.0F).refresh();
        }
        NetworkImageView left = helper.getView(R.id.img_item_person_left);
        left.noDefaultLoadImage().setImage(item.leftImageUrl);
        NetworkImageView right = helper.getView(R.id.img_person_item_right);
        right.noDefaultLoadImage().setImage(item.rightImageResId);
        TextView titleView = helper.getView(R.id.tv_person_item_title);
        titleView.setText(item.leftTitle);

        TextView tvHasRealName = helper.getView(R.id.tv_person_item_right);
        // A null or empty tag shows the arrow; any other text replaces the arrow with that text.
        if (TextUtils.isEmpty(item.hasRealNameTab)) {
            tvHasRealName.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);
        } else {
            tvHasRealName.setVisibility(View.VISIBLE);
            tvHasRealName.setText(item.hasRealNameTab);
            right.setVisibility(View.GONE);
        }
    }
}
