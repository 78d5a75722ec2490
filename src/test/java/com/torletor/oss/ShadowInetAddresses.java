package com.torletor.oss;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's android.net.InetAddresses answers "numeric" for a host name (its native inet_pton
 * is missing), so the OSS client takes https://oss-cn-beijing.aliyuncs.com for an IP and refuses it.
 * This answers as Android does: only IPv4 dotted quads and IPv6 literals are numeric.
 */
@Implements(InetAddresses.class)
public class ShadowInetAddresses {

    @Implementation
    protected static boolean isNumericAddress(String address) {
        return address.matches("\\d{1,3}(\\.\\d{1,3}){3}") || address.matches("\\[?[0-9A-Fa-f:.]*:[0-9A-Fa-f:.%a-z]*\\]?");
    }
}
