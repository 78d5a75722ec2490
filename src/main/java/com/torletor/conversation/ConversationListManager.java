package com.torletor.conversation;

import android.text.TextUtils;

import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.Thread;
import com.brinotia.innotechchat.data.UpdateThreadOffsetResponse;
import com.brinotia.innotechchat.sdk.SingleChatClient;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.open.common.model.SendMessageModel;
import com.norvarel.open.common.spi.message.MessageService;
import com.norvarel.open.common.utils.LoginHelper;
import com.torletor.conversation.conversitionlist.model.ConversationItem;
import com.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the rows of a conversation list and turns chat threads into rows. The screen's adapter
 * shows the conversations list itself; subclasses load and page it.
 */
public abstract class ConversationListManager {

    public final List<ConversationItem> conversations = new ArrayList<>();

    protected final ConversationListView listView;
    /**
     * The screen the list is shown on (the same object as listView).
     */
    protected final ConversationListView fragment;

    public ConversationListManager(ConversationListView listView) {
        this.listView = listView;
        this.fragment = listView;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Pull to refresh: the list is emptied and loaded again from the first page.
     */
    public void onRefresh() {
        clear();
        refresh();
    }

    public void onNewMessage(Msg msg) {
    }

    /**
     * A chat's read offset moved: its row counts the unread messages again from the stored thread.
     */
    public void onUpdateOffset(UpdateThreadOffsetResponse offset) {
        // Same lock as sortConversations, so a row is never rebound while the list is being
        // deduplicated or reordered.
        synchronized (conversations) {
            for (ConversationItem item : conversations) {
                // Rows without a thread are skipped. Every row with the peer's uid is rebound,
                // duplicates included.
                if (item.thread != null && TextUtils.equals(item.uid, offset.getSession().getPeer_uid())) {
                    bindThread(item, SingleChatClient.loadConversation(item.uid));
                }
            }
        }
        // Called outside the lock, because the view accepts calls from any thread.
        listView.refreshList();
    }

    public void release() {
    }

    public void refresh() {
    }

    public void clear() {
    }

    public void loadMore() {
    }

    /**
     * A row for the chat thread.
     */
    protected ConversationItem createItem(Thread thread) {
        ConversationItem item = new ConversationItem();
        bindThread(item, thread);
        return item;
    }

    /**
     * Fills the row from the thread: its peer, last message and its text, time, and the number
     * of messages after the read offset; none when the last message is the user's own (sending
     * reads the chat up to it, though the offset may not have moved yet).
     */
    protected void bindThread(ConversationItem item, Thread thread) {
        item.thread = thread;
        // With no peer the uid stays as it was. A new row then keeps null and sorts among the
        // fixed entries.
        if (thread.getPeer() != null) {
            item.uid = thread.getPeer().getUid();
        }
        Msg snap = thread.getSnap_msg();
        item.lastMsg = snap;
        // Without a last message, subtitle, sortTime and unreadCount keep their earlier values. So
        // does subtitle when no model is found.
        if (snap == null) {
            return;
        }
        SendMessageModel model = QKServiceManager.getService(MessageService.class)
                .getSendMessageModel(snap.getContent());
        if (model != null) {
            item.subtitle = model.messageContent;
        }
        // created is in nanoseconds: 5_000_000_000 gives 5_000 ms.
        item.sortTime = TimeUtils.toMillis(snap.getCreated());
        // E.g. last message id 120 and offset 115 give 5 unread. An offset past the last id goes
        // negative and is shown as 0.
        long unread = TextUtils.equals(snap.getFrom_uid(), LoginHelper.getUserId()) ? 0 : Msg.getUsefulMsgId(snap) - thread.getOffset();
        item.unreadCount = unread > 0 ? (int) unread : 0;
    }

    /**
     * Fixed entries (no uid) first, then chats newest first; a chat listed twice keeps only its
     * row added last.
     */
    protected void sortConversations() {
        synchronized (conversations) {
            Set<String> seen = new HashSet<>();
            // Walking backwards keeps the row added last for each uid, and removing at i leaves
            // the unvisited indexes unchanged.
            for (int i = conversations.size() - 1; i >= 0; i--) {
                String uid = conversations.get(i).uid;
                if (uid != null && !seen.add(uid)) {
                    conversations.remove(i);
                }
            }
            // Collections.sort is stable: fixed entries, and chats with equal times, keep their
            // order.
            Collections.sort(conversations, new Comparator<ConversationItem>() {
                @Override
                public int compare(ConversationItem a, ConversationItem b) {
                    boolean fixedA = a.uid == null;
                    boolean fixedB = b.uid == null;
                    if (fixedA != fixedB) {
                        return fixedA ? -1 : 1;
                    }
                    return Long.compare(b.sortTime, a.sortTime);
                }
            });
        }
    }
}
