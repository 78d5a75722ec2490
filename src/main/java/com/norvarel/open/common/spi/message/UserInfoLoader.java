/*
 * Supplies the body of the Single in fetchUsersInternal: it keeps the service and the requested
 * ids, and on subscription runs the local DAO query through the service, which emits the found
 * rows to the emitter.
 */
package com.norvarel.open.common.spi.message;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class UserInfoLoader implements SingleOnSubscribe {

    public static MethodTrampoline sMethodTrampoline;

    private final MessageUserInformationServiceImpl service;
    private final String[] userIds;

    UserInfoLoader(MessageUserInformationServiceImpl service, String[] userIds) {
        this.service = service;
        this.userIds = userIds;
    }

    @Override
    public void subscribe(SingleEmitter e) throws Exception {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 5207, this, new Object[]{e}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        // The emitter is passed on, so the service itself signals success.
        service.queryFromDatabase(userIds, e);
    }

}
