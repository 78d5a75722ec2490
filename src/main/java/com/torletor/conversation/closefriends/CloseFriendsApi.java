/*
 * Declares the Retrofit GET for the close-friends list, which emits the wrapped response through
 * an RxJava Observable.
 */
package com.torletor.conversation.closefriends;

import com.norvarel.open.common.model.BaseResponseBean;
import com.torletor.conversation.closefriends.model.CloseFriendsResponseModel;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface CloseFriendsApi {

    @GET("/v1/chatlove/friend_list") Observable<BaseResponseBean<CloseFriendsResponseModel>> fetchFriendList();
}
