/*
 * Callback that hands back the response listing offline threads.
 */
package com.brinotia.innotechchat.callback;

import com.brinotia.innotechchat.data.OfflineThreadsResponse;

public interface OfflineThreadsCallback {
    void onResult(OfflineThreadsResponse response);
}
