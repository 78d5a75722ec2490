package com.qiniu.android.dns;

import java.io.IOException;

/**
 * Stand-in for qiniu happy-dns (not served by a registry): one way to resolve a host name to
 * its IPv4 addresses.
 */
public interface IResolver {
    String[] resolve(String host, NetworkInfo info) throws IOException;
}
