/*
 * Retrofit endpoints returning RxJava observables: one loads the user-center index, the other a
 * homepage chosen by the friend_user_id query parameter, both wrapped in BaseResponseBean.
 */
package com.norvarel.person.api;

import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.person.model.PersonInfoModel;
import com.norvarel.person.model.UserInfoModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PersonApi {
    @GET("/v1/usercenter/index")
    Observable<BaseResponseBean<PersonInfoModel>> getPersonInfo();

    @GET("/v1/user/homepage")
    Observable<BaseResponseBean<UserInfoModel>> getUserHomepage(@Query("friend_user_id") int friendUserId);
}
