package com.norvarel.open.common.spi.gift;

import com.norvarel.open.common.model.GiftModel;

import java.util.List;

/**
 * 礼物数据提供接口（SPI）。
 */
public interface GiftProvider {

    /**
     * 拉取礼物列表。
     */
    void refreshGifts();

    /**
     * 获取礼物数据列表。
     *
     * @return 礼物数据列表
     */
    List<GiftModel> getGiftList();

    /**
     * 获取缺省礼物。
     *
     * @return 缺省礼物
     */
    GiftModel getDefaultGift();

    /**
     * 根据礼物 ID 查找礼物模型。
     *
     * @param giftId 礼物 ID
     * @return 匹配的礼物模型
     */
    GiftModel getGiftById(int giftId);

}
