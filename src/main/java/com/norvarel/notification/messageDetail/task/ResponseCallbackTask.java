/*
 * Runnable that holds a thread-messages response and a view, and when run hands both to
 * MessageNotifyListener.pushMessageList, so that call can be queued and run later.
 */
package com.norvarel.notification.messageDetail.task;

import com.brinotia.innotechchat.data.ThreadMsgsResponse;

public final class ResponseCallbackTask implements Runnable {

    private final ThreadMsgsResponse response;
    private final MessageDetailContract.MessageDetailView callback;

    ResponseCallbackTask(ThreadMsgsResponse response,
                         MessageDetailContract.MessageDetailView callback) {
        this.response = response;
        this.callback = callback;
    }


    @Override
    public void run() {
        MessageNotifyListener.pushMessageList(response, callback);
    }
}
