/*
 * Declares a single Retrofit GET call that fetches the peer-match result, wrapped in a response
 * bean and emitted as an RxJava Observable.
 */
package com.torletor.face.match.api;

import com.norvarel.open.common.model.BaseResponseBean;
import com.torletor.face.match.model.PeerMatchModel;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface MatchApi {

    @GET("/v1/user/match")
    Observable<BaseResponseBean<PeerMatchModel>> fetchPeerMatch();

}
