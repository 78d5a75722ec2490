package com.norvarel.open.common.spi.ad;

import android.content.Context;

/**
 * 广告加载器接口（SPI）。
 */
public interface AdLoader {

    /**
     * 加载广告。
     *
     * @param context  context
     * @param adUnitId 广告单元 ID
     * @param userId   用户 ID
     * @param callback 加载结果回调
     */
    void loadAd(Context context, String adUnitId, String userId, AdCallback callback);
}
