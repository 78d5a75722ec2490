/*
 * Forwards a tap on a banner to the holder that created it, passing along the banner model
 * captured when the holder built this listener; if a patch hook is installed in the static field,
 * it runs first and can stop the forwarding.
 */
package com.norvarel.person.head;

import android.view.View;

import com.norvarel.person.model.PersonBannerModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * The OnClickListener used by {@link PersonBannerHolder#a(PersonBannerModel)}.
 */
public final class BannerClickListener implements View.OnClickListener {
    public static MethodTrampoline sMethodTrampoline;
    private final PersonBannerHolder holder;
    private final PersonBannerModel bannerModel;

    BannerClickListener(PersonBannerHolder holder, PersonBannerModel bannerModel) {
        this.holder = holder;
        this.bannerModel = bannerModel;
    }

    @Override public void onClick(View view) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7520, this, new Object[]{view}, void.class);
            // Only skipCheck true with async false stops the tap from reaching the holder.
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        holder.onBannerClick(bannerModel, view);
    }
}
