/*
 * Registers a lifecycle component under the key "face"; its init does nothing unless the static
 * sMethodTrampoline is set, in which case the call is handed to it first.
 */
package com.torletor.face;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.framework.annotation.Component;
import com.norvarel.framework.router.support.AbsLifecycle;
import com.norvarel.qukan.patch.MethodTrampoline;

@Component("face")
public class FaceLifecycle extends AbsLifecycle {
    public static MethodTrampoline sMethodTrampoline;

    public FaceLifecycle(){
    }

    @Override
    public void init() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 13588, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
    }
}
