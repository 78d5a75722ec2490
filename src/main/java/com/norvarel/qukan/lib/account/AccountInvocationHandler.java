/*
 * Routes each call made on the account service proxy to one of two AccountService implementations,
 * chosen by the process the caller runs in. The process is judged from a Context that must be the
 * first argument. In the application's main process the call goes to mainService, and elsewhere to
 * childService. Calls without such a Context go to mainService after an error, which is thrown in
 * debug builds and only logged otherwise.
 */
package com.norvarel.qukan.lib.account;

import android.content.Context;
import android.util.Log;

import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.framework.core.utils.ProcessUtils;
import com.norvarel.qukan.basic.AppConfig;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class AccountInvocationHandler implements InvocationHandler {

    // Hot-patch hook; when set, it may take over a method call
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Used outside the main process; AccountModule supplies ProviderAccountClient here, which asks
     * a content provider for the data.
     */
    private AccountService childService;
    private AccountService mainService;

    AccountInvocationHandler(AccountService childService,AccountService mainService){
        this.childService = childService;
        this.mainService = mainService;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 10771, this, new Object[]{proxy, method, args},
                    Object.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return patchResult.payload;
            }
        }
        if (args != null && args.length > 0 && args[0] instanceof Context) {
            if (ProcessUtils.isApplicationProcess((Context) args[0])) {
                AppLogger.info("procxxx", "method:" + method.getName() + "invoke: in main");
                return method.invoke(mainService, args);
            }
            AppLogger.info("procxxx", "method:" + method.getName() + "invoke: in child process");
            return method.invoke(childService, args);
        }else{
            // A null first argument gets its own message. Every other case gets the general one,
            // including no arguments or a first argument that is not a Context, such as the Object
            // methods the proxy forwards.
            String hint = (args != null && args.length > 0 && args[0] == null) ? "context param shouldn't be null" : "Account " +
                    "access method must make context as first param!!!";
            if (AppConfig.isDebug()) {
                throw new RuntimeException(hint);
            } else {
                Log.e("accOperation", hint);
            }
            return method.invoke(mainService, args);
        }
    }
}
