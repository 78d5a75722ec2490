/*
 * Settings read by DnsManager and both resolvers: an on/off flag, DNS server addresses and hosts
 * to resolve ahead of use.
 */
package com.norvarel.framework.http.dns;

public class DnsConfig {
    public boolean enabled;

    public String[] servers;

    public String[] preResolveHosts;

    public DnsConfig(boolean enable, String[] servers, String[] preResolveHosts) {
        this.enabled = enable;
        this.servers = servers;
        this.preResolveHosts = preResolveHosts;
    }
}
