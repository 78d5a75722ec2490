/*
 * Kept service contract returning the local storage path of played data.
 */
package com.norvarel.open.qbase.videoplayer;

import android.support.annotation.Keep;

@Keep
public interface IP2POnlineService {
    /**
     * 播放的数据在本地存储地址
     */
    String getP2pPath();


}
