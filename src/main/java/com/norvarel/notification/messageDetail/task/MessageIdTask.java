package com.norvarel.notification.messageDetail.task;

/**
 * Runnable that loads one conversation's stored messages when run, so the call can be posted to an
 * executor or handler.
 */
public final class MessageIdTask implements Runnable {

    private final String friendUid;

    MessageIdTask(String friendUid) {
        this.friendUid = friendUid;
    }


    @Override
    public void run() {
        MessageDetailPresenterImpl.loadConversationMsgs(friendUid);
    }
}
