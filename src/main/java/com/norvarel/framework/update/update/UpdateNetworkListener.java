package com.norvarel.framework.update.update;

import com.norvarel.framework.core.network.NetStatusListener;
import com.norvarel.framework.core.network.NetworkType;

/**
 * 更新网络环境监听器
 */
public class UpdateNetworkListener implements NetStatusListener {

    private UpdateDownloader downloader;

    public UpdateNetworkListener(UpdateDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onNetDisconnected() {

    }

    @Override
    public void onNetStatusChanged(NetworkType networkType) {
    }
}
