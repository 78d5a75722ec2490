/*
 * Retrofit endpoint that POSTs an avatar string as a query parameter and emits the server's
 * wrapped PeerMatchModel reply as an RxJava Observable.
 */
package com.torletor.face.measure.api;

import com.norvarel.open.common.model.BaseResponseBean;
import com.torletor.face.match.model.PeerMatchModel;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MeasureApi {

    @POST("/v1/measure/suc")
    Observable<BaseResponseBean<PeerMatchModel>> submitAvatar(@Query("avatar") String avatar);
}
