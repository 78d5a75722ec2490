/*
 * Callback delivering the response of a load-newest-messages request.
 */
package com.brinotia.innotechchat.callback;

import com.brinotia.innotechchat.data.ThreadMsgsResponse;

public interface LoadNewestMsgsCallback {
    void onNewestMsgsResponse(ThreadMsgsResponse threadMsgsResponse);
}
