/*
 * Supplies the app environment through IAppEnvironment as one shared instance, INSTANCE, which is
 * reachable only within the package. getEnvironment returns BaseApplication.getEnvironment()
 * unless a non-null trampoline returns a result with skipCheck set and async clear. In that case
 * the result's payload is cast to Environment and returned instead.
 */
package com.norvarel.open.common.base;


import com.norvarel.qukan.patch.PatchSettings;
import com.brinotia.innotechchat.callback.IAppEnvironment;
import com.norvarel.qukan.patch.MethodTrampoline;

public final class AppEnvironmentProvider implements IAppEnvironment {

    /* 补丁跳板，非空时可接管方法调用 */
    public static MethodTrampoline sMethodTrampoline;

    final static IAppEnvironment INSTANCE = new AppEnvironmentProvider();

    private AppEnvironmentProvider() {
    }

    @Override
    public Environment getEnvironment() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4768, this, new Object[0], Environment.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Environment) patchResult.payload;
            }
        }
        return BaseApplication.getEnvironment();
    }
}
