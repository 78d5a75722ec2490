package com.norvarel.qukan.lib.account;

import com.norvarel.framework.core.model.Module;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.lang.reflect.Proxy;

public class AccountModule implements Module {

    private static AccountService service;

    // Hot-patch hook; when set, it may take over a method call
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public String moduleName() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 10713, this, new Object[0], String.class);
            if (patchResult.handled && !patchResult.passThrough) {
                return (String) patchResult.result;
            }
        }
        return "account_module";
    }

    @Override
    public int moduleVersion() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 10712, this, new Object[0], int.class);
            if (patchResult.handled && !patchResult.passThrough) {
                return (Integer) patchResult.result;
            }
        }
        return 1;
    }

    public static synchronized AccountService getService() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(41, 10711, null, new Object[0], AccountService.class);
            if (patchResult.handled && !patchResult.passThrough) {
                return (AccountService) patchResult.result;
            }
        }
        if (service == null) {
            AccountInvocationHandler handler = new AccountInvocationHandler(ProviderAccountClient.getInstance(), UserAccountManager.getInstance());
            service = (AccountService) Proxy.newProxyInstance(handler.getClass().getClassLoader(), new Class[]{AccountService.class}, handler);
        }
        return service;
    }
}
