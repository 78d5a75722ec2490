/*
 * An RxJava Function for flatMap that turns a BaseResponseBean into an observable of its data by
 * delegating to FaceMeasumentFragment.unwrapResponse. When the static trampoline's result has
 * skipCheck set and async clear, that result's payload is returned instead.
 */
package com.torletor.face.measure;

import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.functions.Function;

public final class BaseResponseUnwrapper implements Function {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * This is the shared instance; the constructor is private, so callers use this one.
     */
    static final Function INSTANCE = new BaseResponseUnwrapper();

    private BaseResponseUnwrapper() {
    }

    @Override
    public Object apply(Object bean) throws Exception {
        final MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 13690, this, new Object[]{bean}, Object.class);
            if (result.skipCheck && !result.async) {
                return result.payload;
            }
        }
        return FaceMeasumentFragment.unwrapResponse((BaseResponseBean) bean);
    }
}
