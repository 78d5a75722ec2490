/*
 * Describes the upload token endpoint for the HTTP layer's ApiEntry contract. getUrl gives the
 * fixed address to request, and getObj turns the returned JSON body into an UploadImageTokenModel
 * through JSONUtils. isResponseNotApiFormat returns false unless the trampoline overrides it. Each
 * method first offers itself to the static trampoline, which can return its own value.
 */
package com.norvarel.qu.open.upload.model;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.http.old.ApiEntry;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class UploadImageTokenResponse implements ApiEntry {
    public static MethodTrampoline sMethodTrampoline;

    public UploadImageTokenResponse() {
    }

    @Override
    public String getUrl() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9934, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String)patchSettings.payload;
            }
        }

        // A constant address; moving the endpoint means changing this literal or overriding it
        // through the trampoline.
        return "https://file-storage.example/sts/token";
    }

    public boolean isResponseNotApiFormat() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9936, this, new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean)patchSettings.payload;
            }
        }

        return false;
    }

    @Override
    public UploadImageTokenModel getObj(String json) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9935, this, new Object[]{json}, UploadImageTokenModel.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (UploadImageTokenModel)patchSettings.payload;
            }
        }

        // How malformed or empty JSON is handled depends on JSONUtils.fromJson. On the parsed
        // model, isValidResponse checks code, fields and expiry before the credentials are used.
        return JSONUtils.fromJson(json, UploadImageTokenModel.class);
    }
}
