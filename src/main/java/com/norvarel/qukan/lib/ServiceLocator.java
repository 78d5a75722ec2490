/*
 * Gives static access to the shared HTTP client, the key-value data source and the account
 * service, each by delegating to its module's own getter. Before delegating, every getter lets
 * sMethodTrampoline answer in its place, and a result with skipCheck set and async clear is
 * returned directly, cast to the getter's type.
 */
package com.norvarel.qukan.lib;

import android.content.Context;

import com.norvarel.framework.core.model.Module;
import com.norvarel.framework.http.napi.AbstractNapiModule;
import com.norvarel.framework.http.napi.HttpClient;
import com.norvarel.qukan.lib.account.AccountModule;
import com.norvarel.qukan.lib.account.AccountService;
import com.norvarel.qukan.lib.datasource.DataSourceModule;
import com.norvarel.qukan.lib.datasource.KvProvider;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceLocator {

    // Hot-patch hook; when set, it may take over a method call
    public static MethodTrampoline sMethodTrampoline;

    private static final Map<String, Module> modules = new ConcurrentHashMap<>();

    public static HttpClient getHttpClient(){
        // Reading the static hook once into a local keeps the null check and the call on the same
        // object even if the field is changed meanwhile.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 10698, null, new Object[0], HttpClient.class);
            // Any other combination, such as async being set, falls through to the normal module
            // lookup.
            if (patchResult.skipCheck && !patchResult.async) {
                return (HttpClient) patchResult.payload;
            }
        }
        return AbstractNapiModule.getInstance();
    }

    public static KvProvider getDataSource(Context context){
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 10701, null, new Object[]{context}, KvProvider.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (KvProvider) patchResult.payload;
            }
        }
        // UserStore and UserAccountManager reach their key-value store through here, so a patched
        // result changes where account data is read and written.
        return DataSourceModule.getInstance(context);
    }

    public static AccountService getAccountService(){
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 10702, null, new Object[0], AccountService.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (AccountService) patchResult.payload;
            }
        }
        return AccountModule.getService();
    }
}
