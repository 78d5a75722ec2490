/*
 * Single-method callback that receives the thread offset response once it is delivered.
 */
package com.brinotia.innotechchat.callback;

import com.brinotia.innotechchat.data.GetThreadOffsetResponse;

public interface GetThreadOffsetCallback {
    void onGetThreadOffsetResponse(GetThreadOffsetResponse getThreadOffsetResponse);
}
