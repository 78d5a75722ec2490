/*
 * Registers the lifecycle of the "person" component; its init only offers the call to
 * sMethodTrampoline when one is set and otherwise does nothing.
 */
package com.norvarel.person;

import com.norvarel.framework.annotation.Component;
import com.norvarel.framework.router.support.AbsLifecycle;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

@Component("person")
public class PersonLifecycle extends AbsLifecycle {
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public void init() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7362, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }
}
