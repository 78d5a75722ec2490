/*
 * Exposes one shared resolver, INSTANCE. Its lookup turns a host name into the list of addresses
 * the platform resolver returns, after first letting the trampoline supply the result.
 */
package com.norvarel.framework.core.dns;

import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * DNS 解析器
 *
 */
public interface DnsResolver {

    DnsResolver INSTANCE = new DnsResolver() {
        // 热修复补丁跳板
        public static MethodTrampoline sMethodTrampoline;

        public List<InetAddress> lookup(String hostname) throws UnknownHostException {

            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(1, 636, this, new Object[]{hostname}, List.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (List<InetAddress>) patchResult.payload;
                }
            }

            // A null or empty host yields null instead of an exception; an unknown host still
            // throws UnknownHostException from getAllByName.
            if (TextUtils.isEmpty(hostname)) {
                return null;
            }
            InetAddress[] array = InetAddress.getAllByName(hostname);
            // The list is a fixed-size view over the array.
            return Arrays.asList(array);
        }
    };

}
