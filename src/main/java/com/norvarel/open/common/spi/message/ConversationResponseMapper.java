/*
 * Unwraps a conversation-user API response for an RxJava flatMap: apply casts each item to
 * BaseResponseBean and hands it to MessageUserInformationServiceImpl.unwrapConversationData, which
 * emits its data field as a one-item Observable.
 */
package com.norvarel.open.common.spi.message;

import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.functions.Function;

public final class ConversationResponseMapper implements Function {

    public static MethodTrampoline sMethodTrampoline;

    /**
     * Shared instance, since the constructor is private; fetchRemoteUsers uses this one in its
     * flatMap step.
     */
    static final Function INSTANCE = new ConversationResponseMapper();

    private ConversationResponseMapper() {
    }

    @Override
    public Object apply(Object o) throws Exception {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 5209, this, new Object[]{o}, Object.class);
            if (settings.skipCheck && !settings.async) return settings.payload;
        }
        return MessageUserInformationServiceImpl.unwrapConversationData(
                (BaseResponseBean) o);
    }

}
