package com.alibaba.sdk.android.httpdns;

import android.content.Context;

/**
 * Stand-in for Alibaba Cloud HTTPDNS (not served by a registry): hands out the one service.
 */
public final class HttpDns {
    private static HttpDnsService service;

    private HttpDns() {
    }

    /**
     * The arguments are ignored here; the real SDK uses the account and key to reach its cloud
     * resolver.
     */
    public static synchronized HttpDnsService getService(Context context, String accountId, String secretKey) {
        if (service == null) {
            service = new HttpDnsService();
        }
        return service;
    }
}
