package com.norvarel.notification.messageDetail.task;

/**
 * Runnable that hands one message id to the repository when run, so the call can be posted to an
 * executor or handler.
 */
public final class MessageIdTask implements Runnable {

    private final String messageId;

    MessageIdTask(String messageId) {
        this.messageId = messageId;
    }


    @Override
    public void run() {
        MessageDetailRepository.handleMessageId(messageId);
    }
}
