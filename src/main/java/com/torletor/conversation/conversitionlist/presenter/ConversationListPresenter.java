/*
 * Builds and updates the conversation list held in the inherited conversations list. The
 * constructor adds a fixed close-friends entry and registers the presenter as the offline-threads
 * callback. loadMore runs LoadConversationTask on the thread pool. onResult passes each offline
 * response to handleOfflineResponse, and onNewMessage feeds single threads. Both paths end in
 * addThreads, which turns one-to-one threads into rows and asks UserInformationService for their
 * details. Rows wait in pendingItems until applyUserInfo fills them. Most methods first consult
 * sMethodTrampoline and return early on skipCheck true and async false.
 */
package com.torletor.conversation.conversitionlist.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.callback.OfflineThreadsCallback;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.OfflineThreadsResponse;
import com.brinotia.innotechchat.data.Thread;
import com.brinotia.innotechchat.sdk.SingleChatClient;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.open.common.model.user.UserInformationModel;
import com.norvarel.open.common.spi.message.UserInformationService;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.torletor.conversation.ConversationListManager;
import com.torletor.conversation.ConversationListView;
import com.torletor.conversation.conversitionlist.model.ConversationItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationListPresenter extends ConversationListManager implements OfflineThreadsCallback {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Holds the items from addThreads that applyUserInfo has not yet filled. applyUserInfo removes
     * each one it fills, so an item stays here if no matching user model ever arrives.
     */
    private List<ConversationItem> pendingItems = Collections.synchronizedList(new ArrayList<>());
    /**
     * Gathers the uids of one addThreads call. It is emptied right after they are passed to
     * fetchUserInfo, so each request covers only that call's new items.
     */
    private List<String> uids = new ArrayList<>();

    public ConversationListPresenter(ConversationListView listView) {
        super(listView);
        addCloseFriendsEntry();

        ITMessageClient.setOfflineThreadsCallback(this);
    }

    private void addCloseFriendsEntry() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 13570, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) return;
        }

        // Builds the type 2 row that leads to the close-friends page. It has no uid, so it is
        // never sent to fetchUserInfo and never matched by applyUserInfo.
        final ConversationItem item = new ConversationItem();
        item.name = "亲密好友";
        item.headUrl = "https://cdn.example/app/close_friends_head_img.png";
        item.subtitle = "有爱的人都在这里";
        item.itemType = 2;
        item.route = "qt_friend_ship://uniform/fragment/closeFriends?immersive=1";
        conversations.add(item);
    }

    @Override
    public void release() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 13573, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) return;
        }
    }

    @Override
    public void refresh() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 13571, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) return;
        }
        // Appends the close-friends entry again and sets the static ITMessageClient.since to 0,
        // and only then calls loadMore.
        addCloseFriendsEntry();
        ITMessageClient.since = 0;
        loadMore();
    }

    @Override
    public void clear() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 13572, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) return;
        }
        conversations.clear();
        listView.refreshList();
    }

    @Override
    public void loadMore() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 13574, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) return;
        }
        Log.d("dev_test_loadlist", "loadMoreConversation");
        // Hands the shared LOAD_TASK instance to the thread pool instead of loading here, so no
        // results come back to this method.
        ThreadPool.getInstance().execute(LoadConversationTask.LOAD_TASK);
    }

    static final void loadConversations() {
        SingleChatClient.loadConversation();
    }

    @Override
    public void onResult(OfflineThreadsResponse threadsResponse) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 13575, this, new Object[]{threadsResponse}, Void.TYPE);
            if (result.skipCheck && !result.async) return;
        }
        Log.d("dev_test_loadlist", "onResult");
        handleOfflineResponse(threadsResponse);
    }

    @Override
    public void onNewMessage(Msg msg) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 13576, this, new Object[]{msg}, Void.TYPE);
            if (result.skipCheck && !result.async) return;
        }
        if (msg == null) return;
        Thread conversation = null;
        // The thread is keyed by the other party. A message sent by the current user to uid B
        // loads B's thread, and a message from uid A loads A's thread.
        if (TextUtils.equals(LoginHelper.getUserId(), msg.getFrom_uid())) {
            conversation = SingleChatClient.loadConversation(msg.getTo_uid());
        } else {
            conversation = SingleChatClient.loadConversation(msg.getFrom_uid());
        }
        // Wraps the single thread in a list so addThreads can be reused. A null thread from
        // loadConversation is skipped there, yet refreshList still runs.
        List<Thread> conversations = new ArrayList<>();
        conversations.add(conversation);
        addThreads(conversations);
        listView.refreshList();
    }

    public void handleOfflineResponse(Object threadsResponse) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 13577, this, new Object[]{threadsResponse}, Void.TYPE);
            if (result.skipCheck && !result.async) return;
        }
        // The parameter is typed Object and cast here, so an argument of any other type throws
        // ClassCastException.
        OfflineThreadsResponse response = (OfflineThreadsResponse) threadsResponse;
        // A missing response, result or thread list ends loading, with nothing more to load, and
        // adds nothing.
        if (response == null || response.getResult() == null || response.getResult().getThreads() == null) {
            listView.onLoadFinished(true);
            return;
        }
        List<Thread> threads = response.getResult().getThreads();
        addThreads(threads);
        // Nothing more counts as left only when a page has fewer than 20 threads. For example, 12
        // gives true and 20 gives false.
        listView.onLoadFinished(threads.size() < 20);
    }

    private void addThreads(List<Thread> threads) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 13578, this, new Object[]{threads}, Void.TYPE);
            if (result.skipCheck && !result.async) return;
        }
        // Skips null threads, threads without a snapshot message and threads whose snapshot has a
        // non-empty group id. Only one-to-one chats become type 1 rows.
        for (Thread thread : threads) {
            if (thread == null) continue;
            Msg snap = thread.getSnap_msg();
            if (snap == null || !TextUtils.isEmpty(snap.getGroup_id())) continue;
            ConversationItem item = createItem(thread);
            item.itemType = 1;
            item.route = "qt_friend_ship://com.norvarel.friendship/activity/message_detail";
            conversations.add(item);
            // Each kept item goes into conversations for display, and into pendingItems and uids
            // so the user details fetched below can be applied to it.
            pendingItems.add(item);
            uids.add(item.uid);
            Log.d("dev_test_loadlist", item.uid);
        }
        sortConversations();
        // uids is copied into an array before the clear, so the fetch keeps this batch's ids. An
        // empty batch makes fetchUserInfo return before any request.
        fetchUserInfo(uids.toArray(new String[uids.size()]));
        uids.clear();
    }

    private void fetchUserInfo(String... uids) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(130, 13579, this, new Object[]{uids}, Void.TYPE);
            if (result.skipCheck && !result.async) return;
        }
        if (uids == null || uids.length == 0) return;
        UserInformationService service = QKServiceManager.getService(UserInformationService.class);
        service.fetchUsers(new UserInformationService.UserInformationCallback() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onUsersLoaded(List<UserInformationModel> models) {
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 13582, this, new Object[]{models}, Void.TYPE);
                    if (result.skipCheck && !result.async) return;
                }
                if (models == null || models.size() == 0) return;
                applyUserInfo(models);
                listView.refreshList();
            }

            @Override
            public void onError() {
                // On error nothing changes: the items stay in pendingItems with the name and head
                // image they already had.
                if (sMethodTrampoline != null) {
                    PatchSettings result = sMethodTrampoline.invoke(1, 13583, this, new Object[0], Void.TYPE);
                    if (result.skipCheck && !result.async) return;
                }
            }
        }, uids);
    }

    private void applyUserInfo(List<UserInformationModel> models) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 13580, this, new Object[]{models}, Void.TYPE);
            if (result.skipCheck && !result.async) return;
        }
        // For each user model, only the first pending item with the same uid is filled. A second
        // pending item with that uid waits for another model.
        for (UserInformationModel user : models) {
            for (ConversationItem item : pendingItems) {
                if (!TextUtils.equals(user.uid, item.uid)) continue;
                item.headUrl = user.userHeadUrl;
                item.name = user.userName;
                // A non-empty intimacy string is parsed as a float, so "8.5" gives 8.5. Null or
                // empty gives 0, and a non-numeric string makes Float.parseFloat throw
                // NumberFormatException.
                if (!TextUtils.isEmpty(user.intimacy)) {
                    item.intimacy = Float.parseFloat(user.intimacy);
                } else {
                    item.intimacy = 0;
                }
                // The break right after remove is required, because continuing the for-each over
                // pendingItems after removing from it would throw ConcurrentModificationException.
                pendingItems.remove(item);
                break;
            }
        }
    }

}
