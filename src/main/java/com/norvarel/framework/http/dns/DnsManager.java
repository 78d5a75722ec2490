/*
 * Picks how hostnames are resolved. It offers an okhttp Dns, the anonymous class in the
 * constructor, and a StringLookup that returns address strings. getInstance builds the Qiniu
 * resolver, optionally the HttpDns resolver, then the manager, whose constructor runs applyConfig
 * to load a DnsConfig from preferences and pass it to each resolver's initialize. Both lookup
 * paths share the static enabled flag and resolvers: when disabled they use the system resolver or
 * return null. Otherwise they use HttpDns if the device reports an IPv6 address, else Qiniu. Every
 * method except the constructor first passes the call to sMethodTrampoline and returns early when
 * the PatchSettings has skipCheck set and async clear.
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

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public class DnsManager implements StringLookup {

    private static DnsManager instance;
    /**
     * Written inside the synchronized block of getInstance and read without a lock by both
     * lookups; volatile makes those writes visible to the readers.
     */
    private static volatile QiniuDnsResolver qiniuResolver;
    private static volatile HttpDnsResolver httpDnsResolver;
    /**
     * Static and shared across calls; it stays null only until applyConfig or enable sets it.
     */
    private static DnsConfig config;
    /**
     * The lookups check this flag, while isEnabled reads config.enabled; applyConfig and enable
     * set both of them.
     */
    private static boolean enabled;
    private Dns dns;


    public static MethodTrampoline sMethodTrampoline;

    protected DnsManager(Context context) {
        // Any exception from a resolver is printed and the system resolver is used instead, so
        // this Dns throws only what Dns.SYSTEM throws. The same fallback covers the case where it
        // is enabled but neither resolver exists.
        this.dns = new Dns() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {

                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1698, this, new Object[]{hostname}, List.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (List) patchSettings.payload;
                    }
                }


                try {
                    if (TextUtils.isEmpty(hostname)) {
                        AppLogger.error("lookup failed: host is empty.");

                        // Still hands the empty host to the system resolver, so the caller gets
                        // whatever that resolver returns or throws for it.
                        return Dns.SYSTEM.lookup(hostname);
                    }

                    if (!enabled) {
                        return Dns.SYSTEM.lookup(hostname);
                    }

                    //如果支持ipv6，从httpdns中找，否则从qiniudns中找
                    if (httpDnsResolver != null && httpDnsResolver.isIpv6Supported()) {
                        return httpDnsResolver.getDns().lookup(hostname);
                    } else if (qiniuResolver != null) {
                        return qiniuResolver.getDns().lookup(hostname);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return Dns.SYSTEM.lookup(hostname);
            }
        };

        applyConfig(context);
    }

    public static DnsManager getInstance(Context context) {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 1690, null, new Object[]{context}, DnsManager.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (DnsManager) patchSettings.payload;
            }
        }


        // Without the flag only the Qiniu resolver is created, so lookups never take the HttpDns
        // branch.
        return getInstance(context, false);
    }

    public static DnsManager getInstance(Context context, boolean useHttpDns) {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 1691, null, new Object[]{context, Boolean.valueOf(useHttpDns)}, DnsManager.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (DnsManager) patchSettings.payload;
            }
        }


        // The flag and context count only on the very first call; later calls get the existing
        // instance whatever they pass.
        if (instance == null) {
            synchronized (DnsManager.class) {
                if (instance == null) {
                    qiniuResolver = new QiniuDnsResolver(context);
                    if (useHttpDns) {
                        httpDnsResolver = new HttpDnsResolver(context);
                    }

                    // The resolvers are assigned before construction because the constructor's
                    // applyConfig initializes only resolvers that are already non-null. Reversing
                    // the order would leave them uninitialized.
                    instance = new DnsManager(context);
                }
            }
        }

        return instance;
    }

    public boolean isEnabled() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1692, this, new Object[]{}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }


        // Reports false while no config has been set, for example when applyConfig failed before
        // assigning one.
        if (config == null) {
            return false;
        } else {
            return config.enabled;
        }
    }

    public void enable(Context context) {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1693, this, new Object[]{context}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


        // Changes only the in-memory config and writes nothing back to preferences, so a new
        // process reads the stored value again.
        if (config == null) {
            config = new DnsConfig(true, null, null);
        } else {
            config.enabled = true;
        }

        enabled = true;

        // Re-applies so both resolvers are initialized now that the config is on; an existing
        // config keeps its servers and preResolveHosts.
        applyConfig(context);
    }

    protected void applyConfig(Context context) {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 1695, this, new Object[]{context}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


        try {
            // Preferences are read only while no config is held; after that the static config is
            // reused and later changes to the stored JSON are ignored here.
            if (config == null) {
                String json = (String) PreferenceUtil.getValue(context, "key_dns_configs", (Object) "");

                if (!TextUtils.isEmpty(json)) {
                    config = JSONUtils.toObject(json, DnsConfig.class);
                }

                if (config == null) {
                    // An empty preference, or a parse that yields null, falls back to a disabled
                    // config, so config is non-null below.
                    config = new DnsConfig(false, null, null);
                }
            }

            if (!config.enabled) {
                // The resolvers are left as they were, but neither lookup consults them because
                // both check enabled first.
                enabled = false;
                return;
            }

            enabled = true;

            // Passes the config object that is already loaded, so the resolvers never take their
            // own preference fallback for a null config from this call.
            if (qiniuResolver != null) {
                qiniuResolver.initialize(context, config);
            }

            if (httpDnsResolver != null) {
                httpDnsResolver.initialize(context, config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String[] lookup(String hostname) {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1697, this, new Object[]{hostname}, String[].class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String[]) patchSettings.payload;
            }
        }


        // Unlike the okhttp Dns, this path never falls back to the system resolver: every failure
        // comes back as null.
        if (TextUtils.isEmpty(hostname)) {
            AppLogger.error("lookup failed: host is empty.");

            return null;
        }

        if (!enabled) {
            return null;
        }


        //如果支持ipv6，从httpdns中找，否则从qiniudns中找
        if (httpDnsResolver != null && httpDnsResolver.isIpv6Supported()) {
            // The HttpDns branch returns the pair {ipv6, ipv4}, while the Qiniu branch returns at
            // most one address.
            return httpDnsResolver.lookup(hostname);
        } else if (qiniuResolver != null) {
            return qiniuResolver.lookup(hostname);
        }

        return null;
    }

}
