package com.norvarel.framework.core.network;

/**
 * Hears the network go away or change kind.
 */
public interface NetworkListener {
    void onNetworkUnavailable();

    void onNetworkChanged(NetworkType networkType);
}
