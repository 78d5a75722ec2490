/*
 * flatMap step for fetchCurrentUser: apply casts each item to BaseResponseBean and returns
 * MessageUserInformationServiceImpl.unwrapUserData, a one-item Observable of its data field.
 */
package com.norvarel.open.common.spi.message;

import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.functions.Function;

public final class UserInfoResponseMapper implements Function {

    public static MethodTrampoline sMethodTrampoline;

    /**
     * Single shared instance, since the constructor is private; a hook result with skipCheck set
     * and async clear returns its payload instead.
     */
    static final Function INSTANCE = new UserInfoResponseMapper();

    private UserInfoResponseMapper() {
    }

    @Override
    public Object apply(Object o) throws Exception {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 5208, this, new Object[]{o}, Object.class);
            if (settings.skipCheck && !settings.async) return settings.payload;
        }
        return MessageUserInformationServiceImpl.unwrapUserData((BaseResponseBean) o);
    }

}
