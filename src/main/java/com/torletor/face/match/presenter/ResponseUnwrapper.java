/*
 * Adapts PeerMatchPresenter.unwrapData for the flatMap operator as a shared, stateless mapper.
 */
package com.torletor.face.match.presenter;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.qukan.patch.MethodTrampoline;

import io.reactivex.functions.Function;

public final class ResponseUnwrapper implements Function {
    public static MethodTrampoline sMethodTrampoline;

     /**
      * The constructor is private, so this is the only instance, and it is the one loadPeerMatch
      * passes to flatMap.
      */
     static final Function INSTANCE = new ResponseUnwrapper();

    private ResponseUnwrapper() {
    }

    /*
     * 这里的 Function 是 rxjava 中的，不是 java 8 中的函数接口
     */
    @Override
    public Object apply(Object o) throws Exception {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 13662, this, new Object[]{o}, Object.class);
            if (result.skipCheck && !result.async) {
                return result.payload;
            }
        }
        // The input must be a BaseResponseBean; anything else fails the cast.
        return PeerMatchPresenter.unwrapData((BaseResponseBean) o);
    }
}
