/*
 * Returns the app ids used for WeChat, QQ and Sina sharing as fixed strings; each getter first
 * lets the static hook supply the value when its settings have skipCheck set and async clear.
 */
package com.norvarel.open.common.provider;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.qbase.share.ShareInfoProvider;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * Declared as the ShareInfoProvider implementation, with singleton set so that one instance is
 * shared.
 */
@QkServiceDeclare(api = ShareInfoProvider.class, singleton = true)
public class ShareAppIdProvider implements ShareInfoProvider {
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public String getWxAppId() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5102, this, new Object[0], String.class);
            // The payload is cast without a check, so a null payload returns null rather than the
            // default below.
            if (patchSettings.skipCheck && !patchSettings.async)
                return (String) patchSettings.payload;
        }
        return "YOUR_WECHAT_APP_ID";
    }

    @Override
    public String getQqAppId() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5103, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async)
                return (String) patchSettings.payload;
        }
        // An empty string means no QQ app id; the Sina getter below follows the same rule.
        return "";
    }

    /**
     * Like the other getters, a hook payload replaces the empty default.
     */
    @Override
    public String getSinaAppId() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 5104, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async)
                return (String) patchSettings.payload;
        }
        return "";
    }
}
