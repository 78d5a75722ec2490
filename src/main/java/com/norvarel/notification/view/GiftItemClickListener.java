/*
 * Forwards a gift grid item click to the owning GiftBannerHolder, along with the gift list that
 * was current when updateUI created this listener.
 */
package com.norvarel.notification.view;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

public final class GiftItemClickListener implements com.chad.library.adapter.base.listener.OnItemClickListener {
    // Installed by the hot-patch runtime; when set it may take over the call.
    public static MethodTrampoline sMethodTrampoline;

    private final List gifts;

    private final GiftBannerHolder holder;

    GiftItemClickListener(GiftBannerHolder holder, List gifts) {
        this.holder = holder;
        this.gifts = gifts;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter2, View view, int position) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 3305, this, new Object[]{adapter2, view, position}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // The adapter position is passed unchanged and later used as an index into the captured
        // list, so it must fall within that list's bounds.
        holder.onItemClick(gifts, adapter2, view, position);
    }
}
