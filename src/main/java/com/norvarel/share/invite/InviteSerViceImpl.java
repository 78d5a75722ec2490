/*
 * Registers one shared instance of this class as the InviteShareService implementation through
 * QkServiceDeclare; it holds a fixed service-name string and an initialization flag that starts
 * false.
 */
package com.norvarel.share.invite;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.common.share.invite.InviteShareService;
import com.norvarel.qukan.patch.MethodTrampoline;

@QkServiceDeclare(
        api = InviteShareService.class,
        singleton = true
)
public class InviteSerViceImpl implements InviteShareService {
    public static MethodTrampoline sMethodTrampoline;
    private final String serviceName = "InviteSerVice";
    private boolean initialized = false;


}
