/*
 * Retrofit interface with one GET request, relative to the base URL, emitting the wrapped
 * LoginModel as an Observable.
 */
package com.norvarel.account.api;

import com.norvarel.account.login.LoginModel;
import com.norvarel.open.common.model.BaseResponseBean;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface LoginApiService {
    @GET("v1/user/duserinfo")
    Observable<BaseResponseBean<LoginModel>> loginByWx();
}
