/*
 * Chained setters over shared HTTP settings: one lazily created RequestConfig writes the base URL
 * and tag into the object from HttpConfig.getInstance() and passes context entries to
 * ContextHolder. Each setter returns this for chaining, and initRequest, which returns nothing,
 * ends the chain by calling RequestUtils.initService.
 */
package com.norvarel.framework.http;

import android.text.TextUtils;

import com.norvarel.framework.http.basic.HttpConfig;
import com.norvarel.framework.http.context.ContextHolder;
import com.norvarel.framework.http.context.ContextInfo;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class RequestConfig {

    /**
     * When installed and its settings have skipCheck set and async clear, a method returns the
     * payload instead of running its body; getInstance passes null as its target because it is
     * static.
     */
    public static MethodTrampoline sMethodTrampoline;

    private HttpConfig basicConfig;

    private ContextHolder contextManager;

    /**
     * Created on the first getInstance call and returned by each later call.
     */
    private static RequestConfig instance;

    private RequestConfig() {
        basicConfig = HttpConfig.getInstance();
        contextManager = ContextHolder.getInstance();
    }

    public static RequestConfig getInstance() {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(9, 1447, null, new Object[0], RequestConfig.class);
            if (setting.skipCheck && !setting.async) {
                return (RequestConfig) setting.payload;
            }
        }

        if (instance == null) {
            instance = new RequestConfig();
        }
        return instance;
    }

    public RequestConfig setBaseUrl(String baseUrl) {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 1448, this, new Object[]{baseUrl}, RequestConfig.class);
            if (setting.skipCheck && !setting.async) {
                return (RequestConfig) setting.payload;
            }
        }

        // A null or empty URL is ignored, keeping the previous base URL.
        if (!TextUtils.isEmpty(baseUrl)) {
            basicConfig.baseUrl = baseUrl;
        }
        return this;
    }

    public RequestConfig addContext(ContextInfo info) {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 1457, this, new Object[]{info}, RequestConfig.class);
            if (setting.skipCheck && !setting.async) {
                return (RequestConfig) setting.payload;
            }
        }

        contextManager.setConfig(info);
        return this;
    }

    public RequestConfig setKey(String key) {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 1459, this, new Object[]{key}, RequestConfig.class);
            if (setting.skipCheck && !setting.async) {
                return (RequestConfig) setting.payload;
            }
        }

        // Unlike setBaseUrl, any value is stored, null and empty included.
        basicConfig.tag = key;
        return this;
    }

    public void initRequest() {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 1464, this, new Object[0], void.class);
            if (setting.skipCheck && !setting.async) {
                return;
            }
        }

        RequestUtils.initService();
    }


}
