/*
 * Routes each decoded server reply or push, keyed by an integer command, to a handler that parses
 * the JSON with Gson, updates the local thread and message tables through DbUtils, ThreadDB and
 * MsgDB, and then informs listeners. Request-reply handlers also parse the packet's content, which
 * holds the request that was sent, to recover what the reply lacks, such as the session, the
 * target msg_id or the client message id. Most database and shared-state work runs on the caller's
 * thread, while most listener calls are posted to ITMessageClient's handler, so listeners see
 * state that has already been stored. Command 10 carries server pushes, which handlePushMessage
 * branches on again by the push's own type field.
 */
package com.brinotia.innotechchat.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinotia.innotechchat.ChatManager;
import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.MsgHelper;
import com.brinotia.innotechchat.callback.GetThreadOffsetCallback;
import com.brinotia.innotechchat.callback.IMEventReceiver;
import com.brinotia.innotechchat.callback.IMNotifyReceiver;
import com.brinotia.innotechchat.callback.TCallback;
import com.brinotia.innotechchat.core.SessionUtil;
import com.brinotia.innotechchat.data.BaseResponse;
import com.brinotia.innotechchat.data.CSGetPeerUsersResponse;
import com.brinotia.innotechchat.data.CSGetQueuedThreadsResponse;
import com.brinotia.innotechchat.data.CSManualPickResponse;
import com.brinotia.innotechchat.data.CSManualSwitchResponse;
import com.brinotia.innotechchat.data.CSSetStatusResponse;
import com.brinotia.innotechchat.data.CSThread;
import com.brinotia.innotechchat.data.ChatPacket;
import com.brinotia.innotechchat.data.DeleteThreadResponse;
import com.brinotia.innotechchat.data.GetThreadOffsetRequest;
import com.brinotia.innotechchat.data.GetThreadOffsetResponse;
import com.brinotia.innotechchat.data.LoginResponse;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.NotifyDataUpdateThreadOffset;
import com.brinotia.innotechchat.data.OfflineThreadsRequest;
import com.brinotia.innotechchat.data.OfflineThreadsResponse;
import com.brinotia.innotechchat.data.OfflineThreadsResult;
import com.brinotia.innotechchat.data.Peer;
import com.brinotia.innotechchat.data.RecallNotify;
import com.brinotia.innotechchat.data.RefreshApiTokenResponse;
import com.brinotia.innotechchat.data.SendRequest;
import com.brinotia.innotechchat.data.SendResponse;
import com.brinotia.innotechchat.data.SendResult;
import com.brinotia.innotechchat.data.Session;
import com.brinotia.innotechchat.data.Thread;
import com.brinotia.innotechchat.data.ThreadMsgs;
import com.brinotia.innotechchat.data.ThreadMsgsRequest;
import com.brinotia.innotechchat.data.ThreadMsgsResponse;
import com.brinotia.innotechchat.data.UpdateThreadOffsetRequest;
import com.brinotia.innotechchat.data.UpdateThreadOffsetResponse;
import com.brinotia.innotechchat.db.DbUtils;
import com.brinotia.innotechchat.db.LoginInfoDB;
import com.brinotia.innotechchat.db.MsgDB;
import com.brinotia.innotechchat.db.ThreadDB;
import com.brinotia.innotechchat.sdk.RoomChatClient;
import com.brinotia.innotechchat.utils.LogUtils;
import com.brinotia.innotechchat.utils.SPUtils;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields; every member is static and works through shared state held by ITMessageClient,
 * ChatManager, RoomChatClient, SPUtils and the local database.
 */
public class CommandDispatcher {

    /**
     * Entry point for one incoming packet: command selects the handler, packet is the request the
     * reply belongs to (its content and optional callback), and json is the server's reply or push
     * body. Handlers run synchronously on the calling thread.
     */
    public static void dispatch(int command, ChatPacket packet, String json) {
        switch (command) {
            case 1:
                handleLogin(json);
                break;
            case 5:
                // Passes the original request JSON so the handler can find the pending local
                // message by session and client message id, which the reply alone does not carry.
                handleSendResult(packet.getContent(), json);
                break;
            case 7:
                handleOfflineThreads(packet, json);
                break;
            case 9:
                handleThreadMsgs(packet, json);
                break;
            case 10:
                // Only the push handler declares JSONException; it is caught here, printed, and
                // the push is dropped. Runtime exceptions from any handler, such as a null field
                // dereference, are not caught and reach the caller.
                try {
                    handlePushMessage(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 20:
                handleHeartBeat(json);
                break;
            case 18:
                handleCsEndSession(json);
                break;
            case 22:
                handleCsSetStatus(json);
                break;
            case 24:
                handleCsGetPeerUsers(json);
                break;
            case 26:
                handleCsGetQueuedThreads(json);
                break;
            case 28:
                handleCsManualPick(json);
                break;
            case 30:
                handleCsManualSwitch(json);
                break;
            case 16:
                // The reply to an offset update holds only err and msg, so the request content is
                // needed to know which session and msg_id were sent.
                handleUpdateThreadOffset(packet.getContent(), json);
                break;
            case 14:
                handleGetThreadOffset(packet, json);
                break;
            case 36:
                handleRefreshApiToken(packet, json);
                break;
            case 38:
                handleDeleteThread(json);
                break;
            default:
                // Unknown commands are only logged; no listener hears of them.
                LogUtils.e("no found command");
                break;
        }
    }

    /**
     * Handles the reply to a thread-offset update. On success it raises the matching local
     * thread's offset to the msg_id that was sent, then reports the outcome through the
     * thread-update callback, whether or not the update succeeded.
     */
    private static void handleUpdateThreadOffset(String content, String json) {
        // Gson returns null for a null or empty string, so an empty reply reaches the null
        // branches below rather than throwing.
        UpdateThreadOffsetRequest request = new Gson()
                .fromJson(content, UpdateThreadOffsetRequest.class);
        BaseResponse response = new Gson()
                .fromJson(json, BaseResponse.class);
        if ((response != null) && (response.getErr() == 0)) {
            //说明已更新成功
            Session session = request.getSession();
            // The thread is found by the first non-empty of peer_csid, peer_uid and group_id, the
            // same order findThreadBySession uses; group_id is looked up as a session id.
            if (session != null) {
                ThreadDB threadDB = null;
                if (!TextUtils.isEmpty(session.getPeer_csid())) {
                    threadDB = DbUtils.getThreadByCsid(session.getPeer_csid());
                } else if (!TextUtils.isEmpty(session.getPeer_uid())) {
                    threadDB = DbUtils.getThreadByUid(session.getPeer_uid());
                } else if (!TextUtils.isEmpty(session.getGroup_id())) {
                    threadDB = DbUtils.getThreadBySessionId(session.getGroup_id());
                }
                // The offset only moves forward: with a stored offset of 40, a request msg_id of
                // 35 leaves 40 in place, while 45 replaces it.
                if ((threadDB != null && request.getMsg_id() > threadDB.getOffset())) {
                    threadDB.setOffset(request.getMsg_id());
                    threadDB.save();
                }
            }
        }
        // The callback is checked here and again when the runnable runs, since the registration is
        // read anew at each call.
        if (ITMessageClient.getThreadUpdateCallback() != null) {
            ITMessageClient.getImHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Built on the handler thread from the parsed reply; a null reply reports -1,
                    // as login does.
                    UpdateThreadOffsetResponse updateThreadOffsetResponse
                            = new UpdateThreadOffsetResponse(response != null ? response.getErr() : -1,
                            response != null ? response.getMsg() : "update thread offset response is null",
                            request.getSession(), request.getMsg_id());
                    ITMessageClient.getThreadUpdateCallback().onUpdateOffset(updateThreadOffsetResponse);
                }
            });
        }
    }

    /**
     * Handles the login reply. Success sets the login state, stores login info, reconciles local
     * threads with the offline threads the reply includes, and stores the api token and device
     * cookie; failure sets another state and closes the socket. Either way the IM receiver is told
     * the result.
     */
    private static void handleLogin(String json) {
        LoginResponse response = new Gson().fromJson(json, LoginResponse.class);
        if (response != null && response.getErr() == 0) {
            // Login state 1 is set only on err 0; the failure branch sets 2.
            ChatManager.getInstance().setLoginState(1);
            LoginInfoDB.save(response.getLogin_info());
            OfflineThreadsResult offlineThreadsResult = response.getOffline_threads();

            if (offlineThreadsResult != null) {
                List<Thread> threads = offlineThreadsResult.getThreads();

                // A non-empty list replaces the local threads in its time range; an empty list
                // clears all user threads in the else branch, while a missing offline_threads
                // object leaves the local threads untouched.
                if (threads != null && threads.size() > 0) {
                    //先删掉旧的数据
                    List<ThreadDB> threadsDB = DbUtils.getThreads(System.currentTimeMillis() * 1000000,
                            threads.get(threads.size() - 1).getLast_update());
                    if (threadsDB != null) {
                        for (ThreadDB threadDB : threadsDB) {
                            // Despite its name, isExist stays true only when no server thread has
                            // this session id, and that true value is what triggers the delete.
                            boolean isExist = true;
                            for (Thread thread : threads) {
                                if (thread.getSnap_msg().getSession_id().equals(threadDB.getSession_id())) {
                                    isExist = false;
                                }
                            }
                            if (isExist) {
                                threadDB.deleteWithNoException();
                            }
                        }
                    }
                    // Each server thread either refreshes a local thread that already exists or is
                    // stored as a new one.
                    for (Thread thread : threads) {
                        Msg msg = thread.getSnap_msg();
                        ThreadDB snapShotThreadDB = DbUtils.getThreadBySessionId(msg.getSession_id());
                        if (snapShotThreadDB != null) {
                            //本地有对话
                            MsgDB msgDB = DbUtils.getMsgDBByMsgId(msg.getSession_id(), msg.getMsg_id());
                            if (msgDB == null) {
                                // Status 3 is the value stored for messages that come from the
                                // server; the send-failure path uses 4.
                                msg.setStatus(3);
                                long msgDBId = MsgDB.saveMsg(msg);
                                // last_update only moves forward, so an older snapshot message
                                // does not make the thread look stale.
                                if (msg.getCreated() > snapShotThreadDB.getLast_update()) {
                                    snapShotThreadDB.setLast_update(msg.getCreated());
                                }
                                // The snapshot is reloaded by the row id saveMsg returned, so the
                                // thread points at the stored row rather than the parsed object.
                                snapShotThreadDB.setSnap_msg(MsgDB.findByIdWithNoException(MsgDB.class, msgDBId));
                                snapShotThreadDB.save();
                            } else {
                                // For a message already stored, only its state is copied from the
                                // server copy; other fields keep their local values.
                                msgDB.setState(msg.getState());
                                msgDB.save();
                            }
                        } else {
                            // With no local thread, the whole server thread, including its
                            // snapshot message, is stored through ThreadDB.save.
                            thread.getSnap_msg().setStatus(3);
                            ThreadDB.save(thread);
                        }
                    }
                } else {
                    //没有最新的对话了，就把本地旧的都删除
                    DbUtils.deleteUserThreads();
                }
            }

            // Both values are stored only on successful login; the refresh-token handler later
            // overwrites api_token on its own.
            SPUtils.putString(ITMessageClient.imContext, "api_token", response.getApi_token());
            SPUtils.putString(ITMessageClient.imContext, "device_cookie", response.getDevice_cookie());

            // Clearing this list on login makes later code start from an empty set of sessions
            // tracked for peer reads.
            if (ITMessageClient.peerReadSessionList != null) {
                ITMessageClient.peerReadSessionList.clear();
            }

        } else {
            // On error or an unparsable reply the login state becomes 2 and the socket is ended
            // before listeners are told.
            ChatManager.getInstance().setLoginState(2);
            ChatManager.getInstance().endSocket();
        }

        // Whether to post is decided by the receiver registered now; the runnable reads it again
        // and reports err -1 when the reply did not parse.
        if (ITMessageClient.getImReceiver() != null) {
            ITMessageClient.getImHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (response != null) {
                        ITMessageClient.getImReceiver().onLogin(response.getErr(), response.getMsg());
                    } else {
                        ITMessageClient.getImReceiver().onLogin(-1, "login response is null");
                    }
                }
            });
        }
    }

    /**
     * Handles the reply to a sent message. On success it rewrites the pending local copy with the
     * server's id, state and creation time and moves the thread offset to that id; on failure it
     * marks the local copy as failed. Event receivers get a SendResponse in both cases.
     */
    static void handleSendResult(String sendRequestJson, String json) {
        SendRequest sendRequest = new Gson().fromJson(sendRequestJson, SendRequest.class);
        SendResponse sendResponse = new Gson().fromJson(json, SendResponse.class);
        Msg sendRequestMsg = sendRequest.getMsg();
        // The local copy was saved before the server assigned an id, so it is matched by session
        // and client_msg_id.
        MsgDB localMsg = DbUtils.getMsgDBByClientMsgId(sendRequestMsg.getSession_id(),
                sendRequestMsg.getClient_msg_id());
        if ((sendResponse != null) && (sendResponse.getErr() == 0)) {
            // On success the reply's result message is taken as authoritative for the fields
            // copied below.
            Msg resultMsg = sendResponse.getResult().getMsg();
            resultMsg.setStatus(3);
            if (localMsg != null) {
                localMsg.setApp(resultMsg.getApp());
                localMsg.setExt(resultMsg.getExt());
                localMsg.setState(resultMsg.getState());
                localMsg.setCreated(resultMsg.getCreated());
                // left_msg_id is reset to 0 alongside adopting the server msg_id.
                localMsg.setLeft_msg_id(0L);
                localMsg.setMsg_id(resultMsg.getMsg_id());
                localMsg.setStatus(3);
                localMsg.save();
            }
            // The thread is found through the server message's session, and its offset and
            // last_update both jump to that message.
            ThreadDB threadDB = DbUtils.getThreadBySessionId(resultMsg.getSession_id());
            if (threadDB != null) {
                threadDB.setOffset(resultMsg.getMsg_id());
                threadDB.setLast_update(resultMsg.getCreated());
                threadDB.save();
            }
        } else {
            //Occur error when send the message
            final SendResult sendErrResponse = new SendResult(sendRequestMsg);
            if (sendResponse == null) {
                // An unparsable reply is replaced with a fresh SendResponse carrying err -1, so
                // receivers never get null here.
                sendResponse = new SendResponse();
                sendResponse.setErr(-1);
            }
            sendResponse.setResult(sendErrResponse);
            if (localMsg != null) {
                // Status 4 marks the local copy of a failed send; success uses 3.
                localMsg.setStatus(4);
                localMsg.save();
            }
        }
        // sendResponse may be reassigned above, so it is not effectively final; this final copy
        // lets the anonymous Runnable capture it.
        final SendResponse response = sendResponse;
        // Unlike most handlers, the runnable is posted unconditionally and the receiver list is
        // checked inside it.
        ITMessageClient.getImHandler().post(new Runnable() {
            @Override
            public void run() {
                if ((ITMessageClient.getImEventReceivers() != null)
                        && (ITMessageClient.getImEventReceivers().size() > 0)) {
                    for (IMEventReceiver receiver : ITMessageClient.getImEventReceivers()) {
                        receiver.onSend(response);
                    }
                }
            }
        });
    }

    /**
     * Handles a page of offline threads requested since a given point. On success it replaces
     * local threads in the covered window with the server's list, then hands the raw response to
     * the offline-threads callback, including error or null responses.
     */
    private static void handleOfflineThreads(ChatPacket packet, String json) {
        OfflineThreadsRequest offlineThreadsReq =
                new Gson().fromJson(packet.getContent(), OfflineThreadsRequest.class);
        final OfflineThreadsResponse response = new Gson().fromJson(json, OfflineThreadsResponse.class);
        if ((response != null) && (response.getErr() == 0)) {
            OfflineThreadsResult offlineThreadsResult = response.getResult();
            if (offlineThreadsResult != null) {
                List<Thread> threads = offlineThreadsResult.getThreads();
                // The thread list is passed on before any null or empty check, so setSince also
                // receives a null or empty list.
                ITMessageClient.setSince(threads);
                // A since of 0 means from now, expressed as the current time in milliseconds times
                // one million; any other value is used unchanged as the window's upper bound.
                long since = offlineThreadsReq.getSince() == 0
                        ? System.currentTimeMillis() * 1000000
                        : offlineThreadsReq.getSince();

                if ((threads != null) && (threads.size() > 0)) {
                    //先删掉旧的数据
                    List<ThreadDB> threadsDB = DbUtils.getThreads(since,
                            threads.get(threads.size() - 1).getLast_update());

                    if (threadsDB != null) {
                        for (ThreadDB threadDB : threadsDB) {
                            boolean isExist = true;
                            for (Thread thread : threads) {
                                if (thread.getSnap_msg().getSession_id().equals(threadDB.getSession_id())) {
                                    isExist = false;
                                }
                            }
                            if (isExist) {
                                threadDB.deleteWithNoException();
                            }
                        }
                    }
                    // Unlike login, every server thread is saved whole, whether or not a local
                    // thread exists.
                    for (Thread thread : threads) {
                        if (thread.getPeer() != null) {
                            // Threads whose peer has neither csid nor group_id, or no peer at all,
                            // are only logged; they are still saved.
                            if (TextUtils.isEmpty(thread.getPeer().getCsid()) &&
                                    TextUtils.isEmpty(thread.getPeer().getGroup_id())) {
                                LogUtils.e("loadOnlineThread "
                                        + thread.getPeer().getUid() + "/" + thread.getPeer().getCsid() + "/"
                                        + thread.getPeer().getGroup_id());
                            }
                        } else {
                            LogUtils.e("loadOnlineThread peer null");
                        }
                        // User info is looked up before the save, so the stored row includes
                        // whatever findUserInfo fills in.
                        thread.findUserInfo();
                        thread.getSnap_msg().setStatus(3);
                        ThreadDB.save(thread);
                    }
                } else {
                    //删除本地自since起的会话
                    DbUtils.deleteUserThreads(since);
                }
            }
        }
        ITMessageClient.getImHandler().post(new Runnable() {
            @Override
            public void run() {
                // The callback gets the response object as parsed, so it must handle null and
                // non-zero err itself.
                if (ITMessageClient.getOfflineThreadsCallback() != null) {
                    ITMessageClient.getOfflineThreadsCallback()
                            .onResult(response);
                }
            }
        });
    }

    /**
     * Handles a page of thread messages. On success it marks messages the peer has read, stores
     * them, merges locally stored messages into the list, filters it, and sends the response to
     * the packet callback or, failing that, to the newest-messages callback or the event
     * receivers.
     */
    private static void handleThreadMsgs(ChatPacket packet, String json) {
        final ThreadMsgsRequest request
                = new Gson().fromJson(packet.getContent(), ThreadMsgsRequest.class);
        final ThreadMsgsResponse response = new Gson().fromJson(json, ThreadMsgsResponse.class);
        if ((response != null) && (response.getErr() == 0)) {
            //给服务端返回的消息未读状态赋值
            ThreadMsgs threadMsgs = response.getResult();
            // getResult is used without a null check once err is 0.
            List<Msg> msgs = threadMsgs.getMsg_list();
            if (msgs != null && msgs.size() > 0) {
                // The server list is reversed in place before anything else, so index 0 below
                // refers to what was the server's last entry.
                Collections.reverse(msgs);
                //若消息中有id为1的，说明已拉到最早的消息，则从本地再补上其他消息
                ThreadDB threadDB = DbUtils.getThreadBySessionId(msgs.get(0).getSession_id());
                boolean getOlderData = false;
                for (Msg msg : msgs) {
                    // A msg_id of 1 anywhere in the page sets the flag that pulls older messages
                    // from local storage below.
                    if (msg.getMsg_id() == 1) {
                        getOlderData = true;
                    }
                    // A message whose id is at or below the thread's peer-read offset is flagged
                    // read: with peerReadOffset 12, msg_id 12 is read and 13 is not.
                    if (threadDB != null && msg.getMsg_id() <= threadDB.getPeerReadOffset()) {
                        msg.setRead(true);
                    }
                    msg.setStatus(3);
                    MsgDB.saveMsg(msg);
                }
                if (getOlderData) {
                    List<Msg> olderMsgs
                            = DbUtils.getMsgList(msgs.get(0).getSession_id(), msgs.get(0).getCreated());
                    if (olderMsgs != null && olderMsgs.size() > 0) {
                        for (Msg msg : olderMsgs) {
                            // Each is inserted at the front and the list is re-sorted afterwards,
                            // so insertion order does not matter; the sort uses Msg's natural
                            // ordering.
                            msgs.add(0, msg);
                        }
                        Collections.sort(msgs);
                    }
                }
                // Local rows whose ids fall between the first and last msg_id of the merged list
                // are added as Msg objects, again followed by a sort.
                List<MsgDB> msgDBs = DbUtils.getMsgDBList(msgs.get(0).getSession_id(),
                        msgs.get(0).getMsg_id(),
                        msgs.get(msgs.size() - 1).getMsg_id());
                if (msgDBs != null && msgDBs.size() > 0) {
                    for (MsgDB msgDb : msgDBs) {
                        msgs.add(0, new Msg(msgDb));
                    }
                    Collections.sort(msgs);
                }
                // The merged, sorted list is replaced with whatever MsgHelper.filterValidMsgs
                // keeps.
                response.getResult().setMsg_list(MsgHelper.filterValidMsgs(msgs));
                response.setResult(threadMsgs);
            }
        }

        ITMessageClient.getImHandler().post(new Runnable() {
            @Override
            public void run() {
                // A callback attached to the packet takes precedence; only without one do the
                // global listeners hear of the response.
                if (packet.getCallback() != null) {
                    packet.getCallback().onSuccess(response);
                } else {
                    // A to_msg_id other than -1 routes to the newest-messages callback; -1 routes
                    // to every event receiver.
                    if (request.getTo_msg_id() != -1L) {
                        if (ITMessageClient.getNewestMsgsCallback() != null) {
                            ITMessageClient.getNewestMsgsCallback()
                                    .onNewestMsgsResponse(response);
                        }
                    } else {
                        if ((ITMessageClient.getImEventReceivers() != null)
                                && (ITMessageClient.getImEventReceivers().size() > 0)) {
                            for (IMEventReceiver receiver : ITMessageClient.getImEventReceivers()) {
                                receiver.onThreadMsgsResponse(response);
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Handles one server push. The push's integer type selects the branch: logout, read-offset
     * update, new message or one-off notification, recall, room kick, room mute, a batch of
     * pushes, or an extend-info update. Unknown types are ignored.
     */
    private static void handlePushMessage(String publishData) throws JSONException {
        JSONObject jsonObject = new JSONObject(publishData);
        // getInt throws JSONException when type is missing or not a number, which dispatch catches
        // and logs.
        int type = jsonObject.getInt("type");
        // optJSONObject gives null for a missing or non-object data field; several branches check
        // for that, but the type 7 branch calls data.toString() without a check.
        JSONObject data = jsonObject.optJSONObject("data");
        if (type == 6) {
            // Type 6 triggers ITMessageClient.logout(true) and nothing else.
            ITMessageClient.logout(true);
        } else if (type == 7) {
            NotifyDataUpdateThreadOffset notifyDataUpdateThreadOffset
                    = new Gson().fromJson(data.toString(),
                    NotifyDataUpdateThreadOffset.class);
            final Peer inbox = notifyDataUpdateThreadOffset.getInbox();
            Peer peer = notifyDataUpdateThreadOffset.getPeer();
            final long offset = notifyDataUpdateThreadOffset.getMsg_id();
            // When the inbox uid is the current user, this device's user read the peer's messages;
            // otherwise the peer read this user's messages.
            if (inbox.getUid().equals(ITMessageClient.getUid())) {
                //自己读到了对方的消息，更新本地会话的offset
                String sessionId = SessionUtil.getSessionIdByPeer(peer);
                if (sessionId != null) {
                    final ThreadDB threadDB = DbUtils.getThreadBySessionId(sessionId);
                    if (threadDB != null) {
                        // The offset is set to the pushed msg_id as is, without the forward-only
                        // comparison used in handleUpdateThreadOffset.
                        threadDB.setOffset(offset);
                        threadDB.save();
                        ITMessageClient.getImHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if ((ITMessageClient.getImEventReceivers() != null)
                                        && (ITMessageClient.getImEventReceivers().size() > 0)) {
                                    for (IMEventReceiver receiver
                                            : ITMessageClient.getImEventReceivers()) {
                                        receiver.onNotifyDataUpdateThreadOffset(
                                                new Thread(threadDB), false);
                                    }
                                }
                            }
                        });
                    } else {
                        LogUtils.e("己方已读通知消息到达，未找到本地会话");
                    }
                }
            } else {
                //对方读到了自己的消息，更新对方已读的offset
                String sessionId = SessionUtil.getSessionIdByPeer(inbox);
                if (sessionId != null) {
                    final ThreadDB threadDB = DbUtils.getThreadBySessionId(sessionId);
                    if (threadDB != null) {
                        // Stores how far the peer has read, then marks the user's messages up to
                        // that id as read in the database.
                        threadDB.setPeerReadOffset(offset);
                        threadDB.save();
                        //将本地没有读的自己消息全都设置成已读
                        DbUtils.updateMsgsToRead(threadDB.getSession_id(), offset);

                        ITMessageClient.getImHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if ((ITMessageClient.getImEventReceivers() != null)
                                        && (ITMessageClient.getImEventReceivers().size() > 0)) {
                                    for (IMEventReceiver receiver
                                            : ITMessageClient.getImEventReceivers()) {
                                        receiver.onNotifyDataUpdateThreadOffset(
                                                new Thread(threadDB), true);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    LogUtils.e("对方已读通知消息到达，未找到本地会话");
                }
            }
        } else if (type == 0) {
            if (data != null) {
                final Msg receivedMsg = new Gson().fromJson(data.toString(), Msg.class);
                receivedMsg.setStatus(3);
                if (receivedMsg.getMsg_id() == 0) {
                    //说明该推送为一次性通知消息
                    if (TextUtils.isEmpty(receivedMsg.getRoom_id())) {
                        ITMessageClient.getImHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if ((ITMessageClient.getImEventReceivers() != null)
                                        && (ITMessageClient.getImEventReceivers().size() > 0)) {
                                    for (IMEventReceiver receiver
                                            : ITMessageClient.getImEventReceivers()) {
                                        receiver.onNotifyOnly(receivedMsg);
                                    }
                                }
                                if ((ITMessageClient.getNotifyReceivers() != null)
                                        && (ITMessageClient.getNotifyReceivers().size() > 0)) {
                                    for (IMNotifyReceiver receiver
                                            : ITMessageClient.getNotifyReceivers()) {
                                        receiver.onNotifyOnly(receivedMsg);
                                    }
                                }
                            }
                        });
                    } else {
                        String roomId = RoomChatClient.getRoomId();
                        // A room notification is delivered only when it names the room
                        // RoomChatClient currently holds; otherwise it is dropped without logging.
                        if (!TextUtils.isEmpty(roomId) && receivedMsg.getRoom_id().equals(roomId)) {
                            ITMessageClient.getImHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if ((ITMessageClient.getImEventReceivers() != null)
                                            && (ITMessageClient.getImEventReceivers().size() > 0)) {
                                        for (IMEventReceiver receiver
                                                : ITMessageClient.getImEventReceivers()) {
                                            receiver.onNotifyRoomMsg(receivedMsg);
                                        }
                                    }
                                    if ((ITMessageClient.getNotifyReceivers() != null)
                                            && (ITMessageClient.getNotifyReceivers().size() > 0)) {
                                        for (IMNotifyReceiver receiver
                                                : ITMessageClient.getNotifyReceivers()) {
                                            receiver.onNotifyRoomMsg(receivedMsg);
                                        }
                                    }
                                }
                            });
                        }
                    }
                } else {
                    ThreadDB threadDB
                            = DbUtils.getThreadBySessionId(receivedMsg.getSession_id());
                    if (threadDB == null) {
                        // A message that opens a new thread is flagged read before the thread is
                        // built from it with the current uid.
                        receivedMsg.setRead(true);
                        final Thread thread = new Thread(receivedMsg, ITMessageClient.getUid());
                        //如果没有本地会话，就需要通过收到的消息创建新会话，并且拉取会话详情，以便获取对方在自己这的最后一条已读消息
                        SocketCmdService.getThreadOffsetRequest(thread.getPeer(),
                                false, new TCallback<GetThreadOffsetResponse>() {
                                    @Override
                                    public void onSuccess(GetThreadOffsetResponse response) {
                                        if (response != null && response.getErr() == 0) {
                                            long[] offsets = response.getOffsets();
                                            // offsets[0] becomes the thread's offset; a failed or
                                            // non-zero reply leaves the thread's default.
                                            thread.setOffset(offsets[0]);
                                        }
                                        // Success and failure both save the thread and notify
                                        // listeners, so a new message is not lost when the offset
                                        // request fails.
                                        notifyThreadUpdate(ThreadDB.save(thread));
                                    }

                                    @Override
                                    public void onFailure(String errorMessage) {
                                        notifyThreadUpdate(ThreadDB.save(thread));
                                    }
                                });
                    } else {
                        // Same read rule as page loads: read when the id is at or below the stored
                        // peer-read offset.
                        if (receivedMsg.getMsg_id() <= threadDB.getPeerReadOffset()) {
                            receivedMsg.setRead(true);
                        }
                        long msgDBId = MsgDB.saveMsg(receivedMsg);
                        // The snapshot is reloaded by the new row id before the thread is saved
                        // and listeners are notified.
                        threadDB.setSnap_msg(MsgDB.findByIdWithNoException(MsgDB.class, msgDBId));
                        threadDB.save();
                        notifyThreadUpdate(threadDB);
                    }
                }
            }
        } else if (type == 18) {
            if (data != null) {
                RecallNotify recallNotify = new Gson().fromJson(data.toString(), RecallNotify.class);
                // A recall push carries the recalled message; its session and msg_id locate the
                // stored copy.
                final Msg recalledMsg = recallNotify.getMsg();
                MsgDB msgDb = DbUtils.getMsgDBByMsgId(recalledMsg.getSession_id(), recalledMsg.getMsg_id());
                if (msgDb != null) {
                    // The stored copy's state becomes 8; listeners are told of the recall whether
                    // or not a local copy existed.
                    msgDb.setState(8);
                    msgDb.save();
                }

                ITMessageClient.getImHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if ((ITMessageClient.getImEventReceivers() != null)
                                && (ITMessageClient.getImEventReceivers().size() > 0)) {
                            for (IMEventReceiver receiver
                                    : ITMessageClient.getImEventReceivers()) {
                                receiver.onRecallMsg(recalledMsg);
                            }
                        }
                        if ((ITMessageClient.getNotifyReceivers() != null)
                                && (ITMessageClient.getNotifyReceivers().size() > 0)) {
                            for (IMNotifyReceiver receiver
                                    : ITMessageClient.getNotifyReceivers()) {
                                receiver.onRecallMsg(recalledMsg);
                            }
                        }
                    }
                });
            }
        } else if (type == 15) {
            if (data != null) {

                // optString returns an empty string when room_id is missing, and the empty check
                // below then keeps the current room.
                final String kickedRoomId = data.optString("room_id");
                String roomId = RoomChatClient.getRoomId();
                if (!TextUtils.isEmpty(kickedRoomId) && !TextUtils.isEmpty(roomId)) {
                    if (kickedRoomId.equals(roomId)) {
                        // The current room is cleared only when the kicked room id matches it, but
                        // every kick is forwarded to receivers.
                        RoomChatClient.setRoomId(null);
                    }
                }

                ITMessageClient.getImHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if ((ITMessageClient.getImEventReceivers() != null)
                                && (ITMessageClient.getImEventReceivers().size() > 0)) {
                            for (IMEventReceiver receiver
                                    : ITMessageClient.getImEventReceivers()) {
                                receiver.onKick(kickedRoomId);
                            }
                        }
                        if ((ITMessageClient.getNotifyReceivers() != null)
                                && (ITMessageClient.getNotifyReceivers().size() > 0)) {
                            for (IMNotifyReceiver receiver
                                    : ITMessageClient.getNotifyReceivers()) {
                                receiver.onKick(kickedRoomId);
                            }
                        }
                    }
                });
            }
        } else if (type == 16) {
            if (data != null) {
                final String muteRoomId = data.optString("room_id");
                // gag defaults to false when missing, so a push without it reaches receivers as
                // not muted.
                final boolean isGag = data.optBoolean("gag", false);

                ITMessageClient.getImHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if ((ITMessageClient.getImEventReceivers() != null)
                                && (ITMessageClient.getImEventReceivers().size() > 0)) {
                            for (IMEventReceiver receiver
                                    : ITMessageClient.getImEventReceivers()) {
                                receiver.onMute(muteRoomId, isGag);
                            }
                        }
                        if ((ITMessageClient.getNotifyReceivers() != null)
                                && (ITMessageClient.getNotifyReceivers().size() > 0)) {
                            for (IMNotifyReceiver receiver
                                    : ITMessageClient.getNotifyReceivers()) {
                                receiver.onMute(muteRoomId, isGag);
                            }
                        }
                    }
                });
            }
        } else if (type == 19) {
            // Type 19 carries an array of pushes under data; each object is handled by a recursive
            // call, in array order.
            JSONArray array = jsonObject.optJSONArray("data");
            if ((array != null) && (array.length() > 0)) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null) {
                        // A JSONException thrown for one element ends the loop, and the remaining
                        // elements are not handled.
                        handlePushMessage(obj.toString());
                    }
                }
            }
        } else if (type == 21) {
            if (data != null) {
                // The extend info reaches receivers as the raw JSON text of data, unparsed.
                final String extendInfo = data.toString();
                ITMessageClient.getImHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if ((ITMessageClient.getImEventReceivers() != null)
                                && (ITMessageClient.getImEventReceivers().size() > 0)) {
                            for (IMEventReceiver receiver
                                    : ITMessageClient.getImEventReceivers()) {
                                receiver.onExtendInfoUpdate(extendInfo);
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * Posts a thread change to every event receiver and notify receiver, then tells the
     * thread-update callback about the thread's snapshot message. Called after the thread has been
     * saved.
     */
    private static void notifyThreadUpdate(final ThreadDB threadDB) {
        ITMessageClient.getImHandler().post(new Runnable() {
            @Override
            public void run() {
                if ((ITMessageClient.getImEventReceivers() != null)
                        && (ITMessageClient.getImEventReceivers().size() > 0)) {
                    for (IMEventReceiver receiver : ITMessageClient.getImEventReceivers()) {
                        // Each receiver gets its own Thread built from the stored row, so one
                        // receiver's changes do not reach another.
                        receiver.onNotifyResponse(new Thread(threadDB));
                    }
                }
                if ((ITMessageClient.getNotifyReceivers() != null)
                        && (ITMessageClient.getNotifyReceivers().size() > 0)) {
                    for (IMNotifyReceiver receiver : ITMessageClient.getNotifyReceivers()) {
                        receiver.onNotifyResponse(new Thread(threadDB));
                    }
                }
                // The thread-update callback hears of the message that updated the thread.
                Msg snapMsg = new Thread(threadDB).getSnap_msg();
                if (ITMessageClient.getThreadUpdateCallback() != null && snapMsg != null) {
                    ITMessageClient.getThreadUpdateCallback().onUpdateByMsg(snapMsg);
                }
            }
        });
    }

    /**
     * Handles the reply to a thread-offset query. The request's want_peer flag picks the branch:
     * true stores the peer's read offset and marks messages read, false raises the user's own
     * offset. Each branch reports to its own listeners.
     */
    private static void handleGetThreadOffset(final ChatPacket packet, String json) {
        // The TypeToken keeps the generic result type so Gson decodes result as a long array.
        BaseResponse<long[]> response
                = new Gson().fromJson(json, new TypeToken<BaseResponse<long[]>>() {
        }.getType());
        final GetThreadOffsetRequest request
                = new Gson().fromJson(packet.getContent(), GetThreadOffsetRequest.class);
        Session session = request.getSession();
        final GetThreadOffsetResponse offsetResponse
                = new GetThreadOffsetResponse();
        // The response is built from the reply and the request together, since the reply carries
        // neither the session nor want_peer.
        offsetResponse.setErr(response.getErr());
        offsetResponse.setMsg(response.getMsg());
        offsetResponse.setSession(session);
        offsetResponse.setWant_peer(request.isWant_peer());
        offsetResponse.setOffsets(response.getResult());
        if (request.isWant_peer()) {
            if (offsetResponse.getErr() == 0) {
                //保存对方读到的offset
                ThreadDB threadDB
                        = findThreadBySession(session);
                if (threadDB != null) {
                    // Only the first element of the result array is used as the offset.
                    threadDB.setPeerReadOffset(response.getResult()[0]);
                    threadDB.save();
                    //将对方已读offset之前的消息设置为已读
                    DbUtils.updateMsgsToRead(threadDB.getSession_id(), response.getResult()[0]);
                }
            }
            // On this branch the packet's own callback is not called; only the event receivers
            // hear of the response.
            ITMessageClient.getImHandler().post(new Runnable() {
                @Override
                public void run() {
                    if ((ITMessageClient.getImEventReceivers() != null)
                            && (ITMessageClient.getImEventReceivers().size() > 0)) {
                        for (IMEventReceiver receiver : ITMessageClient.getImEventReceivers()) {
                            receiver.onGetThreadPeerOffsetResponse(offsetResponse);
                        }
                    }
                }
            });
        } else {
            if (offsetResponse.getErr() == 0) {
                ThreadDB threadDB
                        = findThreadBySession(session);
                // Own offset only moves forward: stored 50 and result 48 leave 50, result 60
                // stores 60.
                if (threadDB != null && threadDB.getOffset() < response.getResult()[0]) {
                    threadDB.setOffset(response.getResult()[0]);
                    threadDB.save();
                }
            }
            ITMessageClient.getImHandler().post(new Runnable() {
                @Override
                public void run() {
                    // A packet callback, such as the one handlePushMessage passes for a new
                    // thread, takes precedence over the shared offset callbacks.
                    if (packet.getCallback() != null) {
                        packet.getCallback().onSuccess(offsetResponse);
                    } else {
                        if (ITMessageClient.getGetThreadOffsetCallbacks() != null) {
                            for (GetThreadOffsetCallback callback
                                    : ITMessageClient.getGetThreadOffsetCallbacks()) {
                                callback.onGetThreadOffsetResponse(offsetResponse);
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Looks a thread up by the first non-empty of peer_csid, peer_uid and group_id, with group_id
     * used as a session id; returns null when all three are empty.
     */
    private static ThreadDB findThreadBySession(Session session) {
        if (!TextUtils.isEmpty(session.getPeer_csid())) {
            return DbUtils.getThreadByCsid(session.getPeer_csid());
        } else if (!TextUtils.isEmpty(session.getPeer_uid())) {
            return DbUtils.getThreadByUid(session.getPeer_uid());
        } else if (!TextUtils.isEmpty(session.getGroup_id())) {
            return DbUtils.getThreadBySessionId(session.getGroup_id());
        }
        return null;
    }

    /**
     * Heartbeat replies are parsed only to log success; failures pass silently.
     */
    private static void handleHeartBeat(String json) {
        BaseResponse response = new Gson().fromJson(json, BaseResponse.class);
        if ((response != null) && (response.getErr() == 0)) {
            LogUtils.e("heart beat response successful");
        }
    }

    /**
     * The result is decoded as a list of CSThread, but only err is read and success is logged.
     */
    private static void handleCsEndSession(String json) {
        BaseResponse<List<CSThread>> response
                = new Gson().fromJson(json,
                new TypeToken<BaseResponse<List<CSThread>>>() {
                }.getType());
        if ((response != null) && (response.getErr() == 0)) {
            LogUtils.e("cs end session response successful");
        }
    }

    /**
     * Parsed only to log success; the reply's other contents are not used.
     */
    private static void handleCsSetStatus(String json) {
        CSSetStatusResponse response = new Gson().fromJson(json, CSSetStatusResponse.class);
        if ((response != null) && (response.getErr() == 0)) {
            LogUtils.e("cs set status response successful");
        }
    }

    /**
     * Parsed only to log success; no listener or database update follows.
     */
    private static void handleCsGetPeerUsers(String json) {
        CSGetPeerUsersResponse response = new Gson().fromJson(json, CSGetPeerUsersResponse.class);
        if ((response != null) && (response.getErr() == 0)) {
            LogUtils.e("cs get peer users response successful");
        }
    }

    /**
     * Parsed only to log success; queued threads in the reply are not stored.
     */
    private static void handleCsGetQueuedThreads(String json) {
        CSGetQueuedThreadsResponse response
                = new Gson().fromJson(json, CSGetQueuedThreadsResponse.class);
        if ((response != null) && (response.getErr() == 0)) {
            LogUtils.e("cs get queued threads response successful");
        }
    }

    /**
     * Parsed only to log success.
     */
    private static void handleCsManualPick(String json) {
        CSManualPickResponse response = new Gson().fromJson(json, CSManualPickResponse.class);
        if ((response != null) && (response.getErr() == 0)) {
            LogUtils.e("cs manual pick response successful");
        }
    }

    /**
     * Parsed only to log success.
     */
    private static void handleCsManualSwitch(String json) {
        CSManualSwitchResponse response = new Gson().fromJson(json, CSManualSwitchResponse.class);
        if ((response != null) && (response.getErr() == 0)) {
            LogUtils.e("cs manual switch response successful");
        }
    }

    /**
     * Handles the reply to an api-token refresh: on success the new token replaces the stored one.
     * Unlike most handlers, the packet callback is called directly on the current thread, not
     * posted.
     */
    private static void handleRefreshApiToken(ChatPacket packet, String json) {
        RefreshApiTokenResponse response = new Gson().fromJson(json, RefreshApiTokenResponse.class);
        if (response != null && response.getErr() == 0) {
            SPUtils.putString(ITMessageClient.imContext, "api_token", response.getApi_token());
            if (packet.getCallback() != null) {
                // Success passes a fixed text to the callback, not the token.
                packet.getCallback().onSuccess("api token 刷新成功");
            }
        } else {
            if (packet.getCallback() != null) {
                packet.getCallback().onFailure(
                        "api token刷新失败，原因：" + (response==null?"":response.getMsg()));
            }
        }
    }

    /**
     * Only logs success together with the raw reply; local threads are not changed here.
     */
    private static void handleDeleteThread(String json) {
        DeleteThreadResponse response = new Gson().fromJson(json, DeleteThreadResponse.class);
        if ((response != null) && (response.getErr() == 0)) {
            LogUtils.e("delete thread response successful" + json);
        }
    }
}
