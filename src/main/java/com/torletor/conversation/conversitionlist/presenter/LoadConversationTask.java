/*
 * Runs a conversation load through one shared instance, LOAD_TASK; the private constructor keeps
 * it the only one. run calls the static ConversationListPresenter.loadConversations, so the task
 * holds no presenter reference.
 */
package com.torletor.conversation.conversitionlist.presenter;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class LoadConversationTask implements Runnable {
    public static MethodTrampoline sMethodTrampoline;

    static final Runnable LOAD_TASK = new LoadConversationTask();

    private LoadConversationTask() {}

    @Override
    public void run() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 13581, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        ConversationListPresenter.loadConversations();
    }

}
