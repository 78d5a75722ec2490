/*
 * In an Rx flatMap, turns each BaseResponseBean into an Observable of its data through one shared
 * instance. When the trampoline check skips the body, its payload is returned instead.
 */
package com.norvarel.notification.messageDetail.task;

import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.functions.Function;

public final class ResponseDataMapper implements Function {

    /**
     * The only instance; the private constructor prevents others.
     */
    static final Function INSTANCE = new ResponseDataMapper();
    public static MethodTrampoline sMethodTrampoline;

    private ResponseDataMapper() {
    }

    @Override public Object apply(Object response) throws Exception {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3214, (Object) this, new Object[]{response}, Object.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return patchSettings.payload;
            }
        }
        return MessageDetailInteractorImpl.unwrapResponse((BaseResponseBean) response);
    }
}
