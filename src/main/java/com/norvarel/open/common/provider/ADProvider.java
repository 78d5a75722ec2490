package com.norvarel.open.common.provider;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.common.base.BaseApplication;
import com.norvarel.open.qbase.ad.AdInfo;

/**
 * Settings of the shell ad SDK. No placement id is configured for this app, so the cold start
 * leaves the shell ad SDK uninitialised.
 */
@QkServiceDeclare(api = AdInfo.class)
public class ADProvider implements AdInfo {

    @Override
    public String getAdPlacementId() {
        // An empty id is what keeps the shell ad SDK uninitialised at cold start.
        return "";
    }

    @Override
    public String getAdSource() {
        return "friendship";
    }

    @Override
    public boolean isAdEnabled() {
        // Ads are on in debug builds only.
        return BaseApplication.isDebug();
    }
}
