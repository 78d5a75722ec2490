package com.torletor.conversation;

/**
 * The screen a ConversationListManager fills: it redraws the list, hears when a load has ended,
 * and can close itself.
 */
public interface ConversationListView {

    /**
     * The manager's conversations changed; may be called from any thread.
     */
    void refreshList();

    /**
     * A load has ended: true when there is nothing more to load, false when a further page exists.
     */
    void onLoadFinished(boolean noMore);

    void finishActivity();
}
