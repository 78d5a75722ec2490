package com.qiniu.android.dns.local;

import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for qiniu happy-dns (not served by a registry): the system's own resolver.
 */
public final class AndroidDnsServer {
    private AndroidDnsServer() {
    }

    public static IResolver defaultResolver() {
        return new IResolver() {
            @Override
            public String[] resolve(String host, NetworkInfo info) throws IOException {
                List<String> ips = new ArrayList<>();
                for (InetAddress address : InetAddress.getAllByName(host)) {
                    if (address instanceof Inet4Address) {
                        ips.add(address.getHostAddress());
                    }
                }
                return ips.toArray(new String[0]);
            }
        };
    }
}
