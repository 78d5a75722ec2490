package com.qiniu.android.dns;

import java.io.IOException;

/**
 * Stand-in for qiniu happy-dns (not served by a registry): asks its resolvers in order and gives
 * the first non-empty answer.
 */
public final class DnsManager {
    private final NetworkInfo info;
    private final IResolver[] resolvers;

    public DnsManager(NetworkInfo info, IResolver[] resolvers) {
        this.info = info;
        this.resolvers = resolvers;
    }

    public String[] query(String host) throws IOException {
        IOException last = null;
        for (IResolver resolver : resolvers) {
            if (resolver == null) {
                continue;
            }
            try {
                String[] ips = resolver.resolve(host, info);
                if (ips != null && ips.length > 0) {
                    return ips;
                }
            } catch (IOException e) {
                last = e;
            }
        }
        if (last != null) {
            throw last;
        }
        return null;
    }
}
