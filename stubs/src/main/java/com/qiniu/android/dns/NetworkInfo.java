package com.qiniu.android.dns;

/**
 * Stand-in for qiniu happy-dns (not served by a registry): the network the lookups run on.
 */
public final class NetworkInfo {
    public static final NetworkInfo normal = new NetworkInfo();

    private NetworkInfo() {
    }
}
