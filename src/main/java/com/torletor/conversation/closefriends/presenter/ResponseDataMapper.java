/*
 * A singleton RxJava Function that the presenter's flatMap uses to turn each BaseResponseBean into
 * an Observable of its data via extractData.
 */
package com.torletor.conversation.closefriends.presenter;

import com.norvarel.open.common.model.BaseResponseBean;

import io.reactivex.functions.Function;

public final class ResponseDataMapper implements Function {
    static final Function INSTANCE = new ResponseDataMapper();

    private ResponseDataMapper() {
    }

    @Override public Object apply(Object o) throws Exception {
        return CloseFriendsPresenter.extractData((BaseResponseBean) o);
    }

}
