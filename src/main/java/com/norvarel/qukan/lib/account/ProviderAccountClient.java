/*
 * Reads the member id from outside the main process by calling a content provider whose authority
 * is built from the app's package name. The authority and URI are computed once, from the first
 * Context seen, and kept in static fields shared by every call.
 */
package com.norvarel.qukan.lib.account;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class ProviderAccountClient implements AccountService {

    private static String authority;
    private static Uri authorityUri;
    private static ProviderAccountClient instance;

    // Hot-patch hook; when set, it may take over a method call
    public static MethodTrampoline sMethodTrampoline;

    ProviderAccountClient(){

    }

    public static synchronized ProviderAccountClient getInstance(){
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(41, 10714, null, new Object[0], ProviderAccountClient.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (ProviderAccountClient) patchResult.payload;
            }
        }
        if (instance == null) {
            instance = new ProviderAccountClient();
        }
        return instance;
    }

    private void initUri(Context context){
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 10716, this, new Object[]{context}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        if (authorityUri == null) {
            authority = context.getPackageName() + ".lib.account.ACQUIRE";
            authorityUri = Uri.parse("content://" + authority);
        }
    }

    @Override
    public String getMemberId(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 10717, this, new Object[]{context}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        initUri(context);
        try {
            // _get_memberid_or_zero is the method name AccountXProcProvider.call answers, and it
            // puts the id under _member_id.
            Bundle result = context.getContentResolver().call(authorityUri, "_get_memberid_or_zero", null, null);
            if (result != null && result.containsKey("_member_id")) {
                return result.getString("_member_id");
            }
        } catch (IllegalArgumentException e) {
            return "0";
        }
        return "0";
    }
}
