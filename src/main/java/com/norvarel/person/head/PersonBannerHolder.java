/*
 * Renders one banner page. initView looks up the image view once, and each updateUI sizes that
 * view from the screen width, loads the model's background image and attaches a
 * BannerClickListener. That listener calls back onBannerClick, which opens the model's jump URL
 * and reports the click. Each overridden method first offers itself to the static patch hook and
 * returns early when the hook reports skipCheck without async.
 */
package com.norvarel.person.head;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.open.common.report.EventReporter;
import com.norvarel.open.common.utils.ScreenUtils;
import com.norvarel.open.common.utils.UrlOpener;
import com.norvarel.person.R;
import com.norvarel.person.model.PersonBannerModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;

import java.util.HashMap;

public class PersonBannerHolder extends com.bigkoo.convenientbanner.holder.Holder<PersonBannerModel> {

    public static MethodTrampoline sMethodTrampoline;
    private NetworkImageView bannerImage;
    private Context context;
    private String source;

    public PersonBannerHolder(Context context, View imageView, String source) {
        super(imageView);
        this.context = context;
        this.source = source;
    }

    @Override
    protected void initView(View itemView) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7518, this, new Object[]{itemView}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        bannerImage = (NetworkImageView) itemView.findViewById(R.id.img_banner);
    }

    @Override
    public void updateUI(PersonBannerModel data) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7519, this, new Object[]{data}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
        // The width is the screen width minus 24dp, and the height keeps a 351:86 width-to-height
        // ratio using integer division; e.g. on a 1080px screen where 24dp is 72px, the width is
        // 1008 and the height is 86688/351 = 246.
        int width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPxSystem(24.0F);
        int height = width * 86 / 351;
        layoutParams.width = width;
        layoutParams.height = height;
        bannerImage.setLayoutParams(layoutParams);
        // The size is applied even when data is null, but only a non-null model gets an image and
        // a click listener; each update installs a fresh listener bound to that update's model,
        // replacing the previous one.
        if(data != null) {
            bannerImage.setImageWidthAndHeight(width, height).setImage(data.bgImg);
            bannerImage.setOnClickListener(new BannerClickListener(this, data));
        }
    }

    final void onBannerClick(PersonBannerModel bannerModel, View view) {
        UrlOpener.openUrl(context, bannerModel.jumpUrl);
        HashMap params = new HashMap<>();
        // The sort value is turned into a string by concatenation, because the report parameters
        // are string-keyed text values.
        params.put("content", "" + bannerModel.sort);
        EventReporter.reportViewClick("home_my", "person_banner", params);
    }
}
