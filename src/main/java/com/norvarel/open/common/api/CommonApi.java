/*
 * Retrofit endpoint definitions returning RxJava Observables, each wrapping its payload in
 * BaseResponseBean: the cold start config, a paged contact list, user metadata by ids, and the
 * current user's info.
 */
package com.norvarel.open.common.api;

import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.open.common.model.user.ConversationUserModel;
import com.norvarel.open.common.model.user.UserInformationModel;
import com.norvarel.open.common.start.model.ColdStartModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CommonApi {

    @GET("/v1/cold_start")
    Observable<BaseResponseBean<ColdStartModel>> getColdStart();

    /**
     * 获取联系人列表
     */
    @GET("/v1/user/list")
    Observable<BaseResponseBean<ConversationUserModel>> getUserList(@Query("page_num") int page_num, @Query("page_size") int page_size);

    /**
     * 根据用户id获取用户信息
     */
    @GET("/v1/user/meta_infos")
    Observable<BaseResponseBean<ConversationUserModel>> getUserMetaInfos(@Query("uids") String uids);



    /**
     * Unlike the two user list calls, this returns UserInformationModel rather than
     * ConversationUserModel.
     */
    @GET("/v1/user/info")
    Observable<BaseResponseBean<UserInformationModel>> getUserInfo();
}
