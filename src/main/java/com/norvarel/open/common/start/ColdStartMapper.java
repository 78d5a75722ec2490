/*
 * Stateless RxJava flatMap function that turns a BaseResponseBean into an Observable of its data
 * by delegating to ColdStartTask.unwrapData. The private constructor keeps INSTANCE as the only
 * shared object.
 */
package com.norvarel.open.common.start;

import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.functions.Function;

public final class ColdStartMapper implements Function {
    public static MethodTrampoline sMethodTrampoline;

    private ColdStartMapper() {
    }

    static final Function INSTANCE = new ColdStartMapper();

    @Override
    public Object apply(Object o) throws Exception {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 5231, this, new Object[]{o}, Object.class);
            if (patch.skipCheck && !patch.async) {
                return patch.payload;
            }
        }
        // Input that is not a BaseResponseBean makes this cast throw ClassCastException, which
        // RxJava delivers as a stream error.
        return ColdStartTask.unwrapData((BaseResponseBean) o);
    }
}
