/*
 * Registers the account feature as a module with a name and version, and hands out the one
 * AccountService that callers use. That service is a dynamic proxy whose handler sends each call
 * to ProviderAccountClient or UserAccountManager by process, so callers never pick an
 * implementation themselves.
 */
package com.norvarel.qukan.lib.account;

import com.norvarel.framework.core.model.Module;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.lang.reflect.Proxy;

public class AccountModule implements Module {

    /**
     * Created lazily by getService and then kept; it is guarded by the class lock that the
     * synchronized getService holds.
     */
    private static AccountService service;

    // Hot-patch hook; when set, it may take over a method call
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public String moduleName() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 10713, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        return "account_module";
    }

    @Override
    public int moduleVersion() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 10712, this, new Object[0], int.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Integer) patchResult.payload;
            }
        }
        return 1;
    }

    public static synchronized AccountService getService() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(41, 10711, null, new Object[0], AccountService.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (AccountService) patchResult.payload;
            }
        }
        if (service == null) {
            // UserAccountManager.getInstance also restores legacy stored user data when it runs in
            // the main process, so the first call here can touch storage.
            AccountInvocationHandler handler = new AccountInvocationHandler(ProviderAccountClient.getInstance(), UserAccountManager.getInstance());
            // The proxy implements only AccountService, so getMemberId and the Object methods all
            // pass through the handler.
            service = (AccountService) Proxy.newProxyInstance(handler.getClass().getClassLoader(), new Class[]{AccountService.class}, handler);
        }
        return service;
    }
}
