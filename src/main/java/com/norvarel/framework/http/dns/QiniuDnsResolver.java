/*
 * Resolves hostnames with the Qiniu DNS library through a chain of resolvers that initialize
 * builds. The chain comes from DnsConfig.servers, or from one fixed literal address plus
 * AndroidDnsServer.defaultResolver() when no servers are listed. The library's DnsManager lives in
 * a static field shared by every instance. Until initialize sets it, or after a disabled config
 * clears it, the okhttp Dns defers to the system resolver and the StringLookup returns null. Both
 * lookups keep only the first address the library returns. Every method first passes the call to
 * sMethodTrampoline and returns early when the PatchSettings has skipCheck set and async clear.
 */
package com.norvarel.framework.http.dns;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.http.napi.StringLookup;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.Resolver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class QiniuDnsResolver implements StringLookup {
    private static QiniuDnsResolver instance;
    private Dns resolverDns;

    private static final Dns systemDns = Dns.SYSTEM;
    /**
     * Static, so initialize on any instance replaces the resolver that every instance uses.
     */
    private static com.qiniu.android.dns.DnsManager resolver;


    public static MethodTrampoline sMethodTrampoline;

    protected QiniuDnsResolver(Context context) {
        // Falls back to systemDns on an empty host, a missing resolver, an empty or blank first
        // answer, or any exception.
        resolverDns = new Dns() {

            public static MethodTrampoline sMethodTrampoline;

            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {

                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1689, this, new Object[]{hostname}, List.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (List) patchSettings.payload;
                    }
                }


                try {
                    if (TextUtils.isEmpty(hostname)) {
                        AppLogger.error("lookup failed: host is empty.");

                        return systemDns.lookup(hostname);
                    }

                    if (resolver == null) {
                        return systemDns.lookup(hostname);
                    }

                    String[] ips = resolver.query(hostname);

                    if (ips == null || ips.length == 0) {
                        AppLogger.error("buildIpHostRequest: query ip failed." + hostname);

                        return systemDns.lookup(hostname);
                    }

                    String ip = ips[0];

                    if (TextUtils.isEmpty(ip)) {
                        return systemDns.lookup(hostname);
                    }

                    // getAllByName on a literal address returns that one address without a query,
                    // so the list has a single entry.
                    List<InetAddress> inetAddresses = Arrays.asList(InetAddress.getAllByName(ip));

                    AppLogger.verbose("inetAddresses:" + inetAddresses);

                    return inetAddresses;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return systemDns.lookup(hostname);
            }
        };
    }

    protected void initialize(Context context, DnsConfig config) {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 1685, this, new Object[]{context, config}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


        try {
            if (config == null) {
                String json = (String) PreferenceUtil.getValue(context, "key_dns_configs", (Object) "");

                if (!TextUtils.isEmpty(json)) {
                    config = JSONUtils.toObject(json, DnsConfig.class);
                }

                if (config == null) {
                    config = new DnsConfig(false, null, null);
                }
            }

            // Clearing resolver makes both lookups fall back rather than keep using a chain built
            // from an earlier config.
            if (!config.enabled) {
                resolver = null;
                return;
            }

            // With servers listed the array has one slot past them: the last gets the local
            // resolver. For servers {a, b} the array is {a, b, local}.
            IResolver[] resolvers;

            // A server entry that is a name rather than a literal address is itself resolved by
            // getByName. One that fails throws, is caught below, and leaves the previous resolver
            // in place.
            String[] servers = config.servers;
            if (servers != null && servers.length > 0) {
                int resolverCount = servers.length + 1;
                resolvers = new IResolver[resolverCount];
                for (int i = 0; i < servers.length; i++) {
                    InetAddress address = InetAddress.getByName(servers[i]);
                    resolvers[i] = new Resolver(address);
                }
                resolvers[resolverCount - 1] = com.qiniu.android.dns.local.AndroidDnsServer.defaultResolver();
            } else {
                //默认DNS
                resolvers = new IResolver[]{
                        new Resolver(InetAddress.getByName("119.29.29.29")),
                        com.qiniu.android.dns.local.AndroidDnsServer.defaultResolver()
                };
            }

            // Assigned only after the whole chain is built, so an exception partway through never
            // leaves a half-built resolver.
            resolver = new com.qiniu.android.dns.DnsManager(NetworkInfo.normal, resolvers);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String[] lookup(String hostname) {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1687, this, new Object[]{hostname}, String[].class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String[]) patchSettings.payload;
            }
        }


        if (TextUtils.isEmpty(hostname)) {
            AppLogger.error("lookup failed: host is empty.");

            return null;
        }

        if (resolver == null) {
            return null;
        }

        String[] ips;

        // Only IOException is caught, so any other exception from query reaches the caller.
        try {
            ips = resolver.query(hostname);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        if (ips == null || ips.length == 0) {
            AppLogger.error("buildIpHostRequest: query ip failed." + hostname);

            return null;
        }

        if (TextUtils.isEmpty(ips[0])) {
            return null;
        }

        return new String[]{ips[0]};
    }

    /**
     * Returns the Dns built in the constructor; DnsManager's okhttp Dns delegates to it whenever
     * it does not take the HttpDns branch.
     */
    public Dns getDns() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1688, this, new Object[]{}, Dns.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Dns) patchSettings.payload;
            }
        }


        return resolverDns;
    }
}
