/*
 * Network listener holding the downloader it was built for, added to NetStatusChangeReceiver by
 * registerNetworkListener; both of its callbacks do nothing.
 */
package com.norvarel.framework.update.update;

import com.norvarel.framework.core.network.NetworkListener;
import com.norvarel.framework.core.network.NetworkType;

/**
 * 更新网络环境监听器
 */
public class UpdateNetworkListener implements NetworkListener {

    private UpdateDownloader downloader;

    public UpdateNetworkListener(UpdateDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onNetworkUnavailable() {

    }

    @Override
    public void onNetworkChanged(NetworkType networkType) {
    }
}
