/*
 * Declares the Retrofit endpoints the chat screens call, each returning an RxJava Observable whose
 * payload is wrapped in BaseResponseBean.
 */
package com.norvarel.notification;

import com.norvarel.notification.messageDetail.model.ChatFriendModel;
import com.norvarel.notification.messageDetail.model.MessageSendModel;
import com.norvarel.open.common.model.BaseResponseBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MessageSendApi {

    @FormUrlEncoded
    @POST("/v1/chat/send")
    Observable<BaseResponseBean<MessageSendModel>> sendChatMessage(@FieldMap Map<String, Object> map);

    /**
     * toUid travels in the query string as to_uid, and the GET carries no body.
     */
    @GET("/v1/chat_dialog/info")
    Observable<BaseResponseBean<ChatFriendModel>> getChatDialogInfo(@Query("to_uid") String toUid);

}
