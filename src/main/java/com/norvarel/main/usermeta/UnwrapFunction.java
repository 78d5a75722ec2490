/*
 * Stateless RxJava Function, shared through INSTANCE, that unwraps a BaseResponseBean by
 * delegating to MainPresenter.unwrapData. apply first defers to sMethodTrampoline and returns its
 * payload when the settings have skipCheck set and async clear.
 */
package com.norvarel.main.usermeta;

import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.functions.Function;

public final class UnwrapFunction implements Function {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Package-private shared instance; the private constructor means no other instance is created
     * outside this class.
     */
    static final Function INSTANCE = new UnwrapFunction();

    private UnwrapFunction() {
    }

    @Override
    public Object apply(Object temp) throws Exception {
        MethodTrampoline trampoline = UnwrapFunction.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 2991, this, new Object[]{temp}, Object.class);
            if (patch.skipCheck && !patch.async) {
                return patch.payload;
            }
        }
        // The cast throws ClassCastException for any input that is not a BaseResponseBean.
        return MainPresenter.unwrapData((BaseResponseBean) temp);
    }
}
