/*
 * Binds one banner page of gifts to a four-column grid and tracks which gift is selected. updateUI
 * installs a fresh adapter over the given list and routes item clicks through
 * GiftItemClickListener back to onItemClick. onItemClick marks the tapped gift through
 * selectPosition and then reports it to the OnGiftSelectedListener. The isSelected flags live on
 * the GiftModel objects the adapter shows, so they appear after notifyDataSetChanged.
 */
package com.norvarel.notification.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvarel.notification.R;
import com.norvarel.notification.gift.GiftAdapter;
import com.norvarel.open.common.model.GiftModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

public class GiftBannerHolder extends com.bigkoo.convenientbanner.holder.Holder<List<GiftModel>> {
    // Installed by the hot-patch runtime; when set it may take over the call.
    public static MethodTrampoline sMethodTrampoline;

    private Context context;

    private RecyclerView recyclerView;

    private List<GiftModel> gifts;

    private GiftAdapter adapter;

    private GiftBannerHolder.OnGiftSelectedListener listener;

    public GiftBannerHolder(Context context, View itemView, GiftBannerHolder.OnGiftSelectedListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void initView(View itemView) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(4, 3302, this, new Object[]{itemView}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        recyclerView = (RecyclerView) itemView.findViewById(R.id.rcv_gift);
    }

    @Override
    public void updateUI(List<GiftModel> gifts) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 3303, this, new Object[]{gifts}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // gifts and adapter are set together here; before the first updateUI both are null, which
        // the empty check in selectPosition guards against.
        this.gifts = gifts;
        GridLayoutManager lm = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(lm);
        adapter = new GiftAdapter(gifts);
        adapter.setOnItemClickListener(new GiftItemClickListener(this, gifts));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The selection flags are updated before the listener runs, so it sees the tapped gift already
     * marked; position indexes the list captured by GiftItemClickListener.
     */
    final void onItemClick(List gifts, BaseQuickAdapter adapter, View view, int position) {
        selectPosition(position);
        if (listener != null) {
            listener.onGiftSelected((GiftModel) gifts.get(position));
        }
    }

    public void selectPosition(int position) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 3304, this, new Object[]{position}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        if (gifts == null || gifts.size() == 0) {
            return;
        }
        // Exactly the gift at position is flagged: position 2 in an eight-gift page marks only
        // index 2, while -1 or any index past the end clears every flag.
        for (int i = 0, size = gifts.size(); i < size; i++) {
            GiftModel giftModel = gifts.get(i);
            giftModel.isSelected = i == position;
        }
        adapter.notifyDataSetChanged();
    }

    public interface OnGiftSelectedListener {

        void onGiftSelected(GiftModel giftModel);
    }
}
