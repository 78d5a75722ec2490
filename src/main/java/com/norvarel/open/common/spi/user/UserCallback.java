package com.norvarel.open.common.spi.user;

import com.torletor.modle.MatchResultListener;

/**
 * Uploads a local image and hands its URL to a match listener.
 */
public interface UserCallback {

    void uploadImage(String localPath, MatchResultListener listener);

}
