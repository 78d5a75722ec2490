/*
 * Lifecycle component registered under the name "account"; like the app component, its init runs
 * nothing unless the static trampoline is set, and then only passes the call on with no arguments
 * and a void return type.
 */
package com.norvarel.account;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.framework.annotation.Component;
import com.norvarel.framework.router.support.AbsLifecycle;
import com.norvarel.qukan.patch.MethodTrampoline;

@Component("account")
public class AccountMapping extends AbsLifecycle {
    // Hot-patch hook; when set, it may replace the body of the methods below.
    public static MethodTrampoline sMethodTrampoline;

    public AccountMapping() {
    }

    @Override
    public void init() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 2, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }
}
