package com.alibaba.sdk.android.httpdns;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Alibaba Cloud HTTPDNS (not served by a registry; its cloud service is out of
 * reach): hosts are resolved in the background with the system resolver, and the async getters
 * give what has been resolved so far (null before that), starting a lookup for a host not seen.
 */
public final class HttpDnsService {
    private final Map<String, String> ipv4 = new ConcurrentHashMap<>();
    private final Map<String, String> ipv6 = new ConcurrentHashMap<>();
    private final Map<String, Boolean> pending = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean ipv6Enabled;

    HttpDnsService() {
    }

    public void enableIPv6(boolean enable) {
        this.ipv6Enabled = enable;
    }

    /**
     * Does nothing in this stub; the real SDK re-resolves its pre-resolve hosts after a network
     * change.
     */
    public void setPreResolveAfterNetworkChanged(boolean enable) {
    }

    public void setPreResolveHosts(ArrayList<String> hosts) {
        for (String host : hosts) {
            resolveLater(host);
        }
    }

    public String getIpByHostAsync(String host) {
        String ip = ipv4.get(host);
        if (ip == null) {
            resolveLater(host);
        }
        return ip;
    }

    public String getIPv6ByHostAsync(String host) {
        if (!ipv6Enabled) {
            return null;
        }
        String ip = ipv6.get(host);
        if (ip == null) {
            resolveLater(host);
        }
        return ip;
    }

    private void resolveLater(final String host) {
        if (host == null || pending.putIfAbsent(host, Boolean.TRUE) != null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (InetAddress address : InetAddress.getAllByName(host)) {
                        if (address instanceof Inet4Address && !ipv4.containsKey(host)) {
                            ipv4.put(host, address.getHostAddress());
                        } else if (address instanceof Inet6Address && !ipv6.containsKey(host)) {
                            ipv6.put(host, address.getHostAddress());
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    pending.remove(host);
                }
            }
        });
    }
}
