/*
 * Resolves hostnames through the imported HttpDns SDK service, which is held in a static field and
 * created by initialize only for an enabled config. Until that service exists, the okhttp Dns
 * defers to the system resolver and the StringLookup returns null. A lookup succeeds only when
 * getIPv6ByHostAsync and getIpByHostAsync both return non-empty strings, and it gives them IPv6
 * first. isIpv6Supported checks the device's outgoing address with a UDP connect, and DnsManager
 * uses it to pick this resolver over the Qiniu one. Every method first passes the call to
 * sMethodTrampoline and returns early when the PatchSettings has skipCheck set and async clear.
 */
package com.norvarel.framework.http.dns;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.http.napi.StringLookup;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class HttpDnsResolver implements StringLookup {
    private static HttpDnsResolver instance;
    /**
     * Static, so one service serves every instance; only initialize assigns it, and only for an
     * enabled config.
     */
    private static HttpDnsService service;
    private Dns dns;


    public static MethodTrampoline sMethodTrampoline;

    protected HttpDnsResolver(Context context) {
        // Falls back to Dns.SYSTEM on an empty host, a missing service, an incomplete answer or
        // any exception, so it throws only what the system resolver throws.
        dns = new Dns() {

            public static MethodTrampoline sMethodTrampoline;

            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {

                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1684, this, new Object[]{hostname}, List.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (List) patchSettings.payload;
                    }
                }


                try {
                    if (TextUtils.isEmpty(hostname)) {
                        AppLogger.error("lookup failed: host is empty.");

                        return Dns.SYSTEM.lookup(hostname);
                    }

                    if (service == null) {
                        return Dns.SYSTEM.lookup(hostname);
                    }

                    // For an empty ipv6 and a non-empty ipv4, ips stays {} and the branch below
                    // hands the host to the system resolver.
                    String[] ips = {};

                    String ipv6 = service.getIPv6ByHostAsync(hostname);
                    String ipv4 = service.getIpByHostAsync(hostname);

                    if (!TextUtils.isEmpty(ipv6) && !TextUtils.isEmpty(ipv4)) {
                        ips = new String[]{ipv6, ipv4};
                    }

                    if (ips == null || ips.length == 0) {
                        AppLogger.error("buildIpHostRequest: query ip failed." + hostname);

                        return Dns.SYSTEM.lookup(hostname);
                    }

                    if (ips.length != 2) {
                        return Dns.SYSTEM.lookup(hostname);
                    }

                    // getByName on a literal address string only checks its format and makes no
                    // network query; the list keeps the IPv6 address first.
                    List<InetAddress> inetAddresses = Arrays.asList(
                            InetAddress.getByName(ips[0]),
                            InetAddress.getByName(ips[1])
                    );

                    AppLogger.verbose("inetAddresses:" + inetAddresses);

                    return inetAddresses;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return Dns.SYSTEM.lookup(hostname);
            }
        };
    }

    protected void initialize(Context context, DnsConfig config) {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 1678, this, new Object[]{context, config}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


        try {
            // A null config is rebuilt from the stored "key_dns_configs" JSON, or becomes a
            // disabled config when that is empty or parses to null.
            if (config == null) {
                String json = (String) PreferenceUtil.getValue(context, "key_dns_configs", (Object) "");

                if (!TextUtils.isEmpty(json)) {
                    config = JSONUtils.toObject(json, DnsConfig.class);
                }

                if (config == null) {
                    config = new DnsConfig(false, null, null);
                }
            }

            // Returns without touching service, so a service created by an earlier call stays in
            // place.
            if (!config.enabled) {
                return;
            }

            service = HttpDns.getService(context, "YOUR_HTTPDNS_ACCOUNT_ID", "YOUR_HTTPDNS_SECRET_KEY");

            // Both lookups need a non-empty IPv6 answer as well as an IPv4 one before they return
            // anything.
            service.enableIPv6(true);
            service.setPreResolveAfterNetworkChanged(true);

            // A null or empty array sets no hosts. Arrays.asList gives a fixed-size list, so it is
            // copied into an ArrayList for the service.
            if (config.preResolveHosts != null && config.preResolveHosts.length > 0) {
                ArrayList<String> preResolveHosts = new ArrayList<>(Arrays.asList(config.preResolveHosts));
                service.setPreResolveHosts(preResolveHosts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String[] lookup(String hostname) {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1679, this, new Object[]{hostname}, String[].class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String[]) patchSettings.payload;
            }
        }


        if (TextUtils.isEmpty(hostname)) {
            AppLogger.error("lookup failed: host is empty.");

            return null;
        }

        if (service == null) {
            return null;
        }

        // ips becomes {ipv6, ipv4} only when both are non-empty, so a result that gets through
        // always has length 2 with IPv6 first.
        String[] ips = {};

        // Unlike the okhttp Dns, an exception from the service ends here as a null result rather
        // than a system lookup.
        try {
            String ipv6 = service.getIPv6ByHostAsync(hostname);
            String ipv4 = service.getIpByHostAsync(hostname);

            if (!TextUtils.isEmpty(ipv6) && !TextUtils.isEmpty(ipv4)) {
                ips = new String[]{ipv6, ipv4};
            }
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }

        // An empty ips means at least one address family had no answer; it is logged and reported
        // as null.
        if (ips == null || ips.length == 0) {
            AppLogger.error("buildIpHostRequest: query ip failed." + hostname);

            return null;
        }

        if (TextUtils.isEmpty(ips[0])) {
            return null;
        }

        return ips;
    }

    /**
     * Returns the Dns built in the constructor, which DnsManager's own okhttp Dns delegates to on
     * the IPv6 branch.
     */
    public Dns getDns() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1681, this, new Object[]{}, Dns.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Dns) patchSettings.payload;
            }
        }


        return dns;
    }


    /**
     * Opens a fresh socket on every call, and DnsManager calls this on every lookup.
     */
    public boolean isIpv6Supported() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1682, this, new Object[]{}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }


        String ip = getLocalIp();

        return !TextUtils.isEmpty(ip) && ip.indexOf(":") != -1 && ip.length() > 2;
    }

    private String getLocalIp() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 1683, this, new Object[]{}, String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }


        // connect on a DatagramSocket sends no packet; it only fixes the route, so getLocalAddress
        // gives the source address chosen for that destination.
        DatagramSocket socket = null;
        try {
            //通过UDP连接一个IPv6地址，取本机出口地址
            socket = new DatagramSocket();
            socket.connect(InetAddress.getByName("[240c::6666]"), 53);
            InetAddress inetAddress = socket.getLocalAddress();
            socket.close();
            return inetAddress.getHostAddress();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the socket on the error path; on success it was already closed, and closing a
            // closed DatagramSocket has no effect.
            if (socket != null) {
                socket.close();
            }
        }

        return "";
    }
}
