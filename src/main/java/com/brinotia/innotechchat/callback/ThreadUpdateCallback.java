/*
 * Thread update listener, told either of an offset update response or of a single message.
 */
package com.brinotia.innotechchat.callback;

import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.UpdateThreadOffsetResponse;

public interface ThreadUpdateCallback {
    void onUpdateOffset(UpdateThreadOffsetResponse response);

    void onUpdateByMsg(Msg msg);
}
