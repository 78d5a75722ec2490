/*
 * Registers the "common" component with the router lifecycle; its init step does nothing.
 */
package com.norvarel.open.common;

import com.norvarel.framework.annotation.Component;
import com.norvarel.framework.router.support.AbsLifecycle;

@Component(
        value = "common"
)
public class CommonLifecycle extends AbsLifecycle {
    @Override
    public void init() {

    }
}
