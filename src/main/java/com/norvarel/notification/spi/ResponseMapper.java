/*
 * Shared RxJava mapping function that casts each item to BaseResponseBean and returns what
 * MessageServiceImpl.toData produces from it.
 */
package com.norvarel.notification.spi;

import com.norvarel.open.common.model.BaseResponseBean;

import io.reactivex.functions.Function;

public final class ResponseMapper implements Function {

    static final Function instance = new ResponseMapper();

    private ResponseMapper() {
    }

    @Override
    public Object apply(Object o) throws Exception {
        BaseResponseBean result = (BaseResponseBean) o;
        return MessageServiceImpl.toData(result);
    }
}
