/*
 * Retrofit GET endpoints with no parameters, each returning an RxJava Observable of a
 * BaseResponseBean that wraps its model.
 */
package com.norvarel.main.api;

import com.norvarel.main.gift.GiftListModel;
import com.norvarel.main.main.tab.HomeTabList;
import com.norvarel.main.startPage.SplashAdModel;
import com.norvarel.open.common.model.BaseResponseBean;
import com.torletor.modle.UserMetaInfo;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface HomeApi {


    /**
     * Retrofit resolves a path with a leading slash against the host root, so any path part of the
     * base URL is dropped.
     */
    @GET("/v1/home_adv")
    Observable<BaseResponseBean<SplashAdModel>> getSplashAd();

    @GET("/v1/app/tabs")
    Observable<BaseResponseBean<HomeTabList>> getHomeTabs();

    @GET("/v1/gift/list")
    Observable<BaseResponseBean<GiftListModel>> getGiftList();

    @GET("/v1/user/meta_my")
    Observable<BaseResponseBean<UserMetaInfo>> getUserMeta();

}
