/*
 * Reads a target URL from the bundle and opens it with the given activity as context.
 */
package com.norvarel.main.main.intercept;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvarel.open.common.utils.UrlOpener;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class DeepLinkInterceptor implements ActivityInterceptor {
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public boolean intercept(Activity target, Bundle bundle) {
        MethodTrampoline trampoline = DeepLinkInterceptor.sMethodTrampoline;
        if (trampoline != null) {
            final PatchSettings patchSettings = trampoline.invoke(1, 2972, this, new Object[]{target, bundle}, boolean.class);
            // When a trampoline is set and its result has skipCheck on and async off, the payload
            // replaces this method's own result; otherwise the body below still runs.
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean) patchSettings.payload;
            }
        }
        String url = bundle.getString("field_target_url");
        if (!TextUtils.isEmpty(url)) {
            UrlOpener.openUrl(target, url);
        }
        // False whether or not a URL was opened.
        return false;
    }
}
