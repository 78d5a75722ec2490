/*
 * Binds a list of emoji strings through BaseQuickAdapter, inflating item_emoji_view for each entry
 * and showing the string itself as that row's text.
 */
package com.norvarel.notification.emoji;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.norvarel.notification.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

public class EmojiAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * The layout id passed here is used for every row, and the list goes straight to
     * BaseQuickAdapter.
     */
    public EmojiAdapter(@Nullable List<String> data) {
        super(R.layout.item_emoji_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // hot patch hook: an installed patch may replace this method
        MethodTrampoline sMethodTrampoline = EmojiAdapter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(4, 3105, this, new Object[]{helper, item}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        ((TextView)helper.getView(R.id.tv_item_emoji)).setText(item);
    }
}
