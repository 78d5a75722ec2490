package com.norvarel.open.common.spi.user;

import com.torletor.modle.MatchResultListener;

/**
 * Receives a result string together with a match listener.
 */
public interface UserCallback {

    void onResult(String result, MatchResultListener listener);

}
