/*
 * Turns a failed IM request, given as a numeric code and its packet, into local state changes and
 * failure callbacks. Both handle and addFailedRequest forward to dispatchImEvent, which picks one
 * notifier per code. The send, offline-threads, message-fetch and read-offset notifiers post their
 * callbacks to the IM handler from ITMessageClient, so listeners run on that handler's thread. For
 * message and offset fetches, a callback carried by the packet is served instead of the global
 * listeners. The database update for a failed send and the API-token callback run on the caller's
 * thread.
 */
package com.brinotia.innotechchat.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.brinotia.innotechchat.ChatManager;
import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.callback.GetThreadOffsetCallback;
import com.brinotia.innotechchat.callback.IMEventReceiver;
import com.brinotia.innotechchat.data.ChatPacket;
import com.brinotia.innotechchat.data.GetThreadOffsetRequest;
import com.brinotia.innotechchat.data.GetThreadOffsetResponse;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.OfflineThreadsResponse;
import com.brinotia.innotechchat.data.SendRequest;
import com.brinotia.innotechchat.data.SendResponse;
import com.brinotia.innotechchat.data.SendResult;
import com.brinotia.innotechchat.data.ThreadMsgsRequest;
import com.brinotia.innotechchat.data.ThreadMsgsResponse;
import com.brinotia.innotechchat.db.DbUtils;
import com.brinotia.innotechchat.db.MsgDB;

public class FailedRequestHandler {

    /**
     * A request that could not be written to the socket: its sender hears of the failure.
     */
    public static void handle(int code, ChatPacket packet) {
        dispatchImEvent(code, packet);
    }

    /**
     * A request that failed before it reached the socket (e.g. its upload failed): handled like
     * one the socket could not take.
     */
    public static void addFailedRequest(int code, ChatPacket packet) {
        handle(code, packet);
    }

    /**
     * 分发通知im事件
     */
    public static void dispatchImEvent(int code, ChatPacket packet) {
        // Codes other than 0, 4, 6, 8, 13 and 35 do nothing. The packet is read for codes 4, 8, 13
        // and 35, so only codes 0 and 6 work with a null packet.
        switch (code) {
            case 0:
                setLoggedOut();
                break;
            case 4:
                /**
                 * 发送消息失败
                 */
                notifySendFailure(packet.getContent());
                break;
            case 6:
                /**
                 * 获取会话数据失败
                 */
                notifyOfflineThreadsFailure();
                break;
            case 8:
                /**
                 * 获取消息数据失败
                 */
                notifyThreadMsgsFailure(packet);
                break;
            case 13:
                /**
                 * 获取会话已读位置失败
                 */
                notifyThreadOffsetFailure(packet);
                break;
            case 35:
                /**
                 * api token刷新失败
                 */
                notifyApiTokenFailure(packet);
                break;
        }
    }


    private static void setLoggedOut() {
        // Login state 2 is set directly on the ChatManager singleton; no listener is told here.
        ChatManager.getInstance().setLoginState(2);
    }

    private static void notifySendFailure(String content) {
        //获取发送失败的消息
        if (!TextUtils.isEmpty(content)) {
            // The stored copy of the failed message is found by session id plus client message id,
            // then saved with status 4. Nothing is written if the content is empty or holds no
            // message, or if no row matches.
            SendRequest sendRequest = new Gson().fromJson(content, SendRequest.class);
            if (sendRequest != null) {
                Msg msg = sendRequest.getMsg();
                if (msg != null) {
                    MsgDB msgDB = DbUtils.getMsgDBByClientMsgId(msg.getSession_id(), msg.getClient_msg_id());
                    if (msgDB != null) {
                        msgDB.setStatus(4);
                        msgDB.save();
                    }
                }
            }
        }
        // The posted task parses the content again to get its own Msg, sets status 4 on it in
        // memory, and wraps it for the receivers. If parsing yields no message, sendResult stays
        // null but every receiver still gets onSend with code -1.
        ITMessageClient.getImHandler().post(new Runnable() {
            @Override
            public void run() {
                //回调处理
                if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                    SendResult sendResult = null;
                    if (!TextUtils.isEmpty(content)) {
                        SendRequest sendRequest = new Gson().fromJson(content, SendRequest.class);
                        if (sendRequest != null) {
                            Msg msg = sendRequest.getMsg();
                            if (msg != null) {
                                msg.setStatus(4);
                                sendResult = new SendResult(msg);
                            }
                        }
                    }
                    for (IMEventReceiver imEventReceiver : ITMessageClient.getImEventReceivers()) {
                        // Each receiver gets its own SendResponse, but all of them share the same
                        // SendResult and Msg.
                        imEventReceiver.onSend(new SendResponse(-1, "IM断开造成的发送失败", sendResult));
                    }
                }
            }
        });
    }


    private static void notifyOfflineThreadsFailure() {
        ITMessageClient.getImHandler().post(new Runnable() {
            @Override
            public void run() {
                //回调处理
                if (ITMessageClient.getOfflineThreadsCallback() != null) {
                    // Only the single offline-threads callback hears of this failure. It reports
                    // code 0 with null data, unlike the -1 used by the other notifiers.
                    ITMessageClient.getOfflineThreadsCallback().onResult(
                            new OfflineThreadsResponse(0, "获取会话数据失败", null));
                }
            }
        });
    }

    private static void notifyThreadMsgsFailure(final ChatPacket packet) {
        ITMessageClient.getImHandler().post(new Runnable() {
            @Override
            public void run() {
                // A packet callback takes priority. Without one, to_msg_id chooses the listener:
                // for example, 120 goes to the newest-messages callback, while -1 or an unparsable
                // request goes to every IM event receiver.
                if (packet.getCallback() != null) {
                    packet.getCallback().onFailure("获取消息数据失败");
                } else {
                    ThreadMsgsRequest threadMsgsRequest = new Gson().fromJson(packet.getContent(), ThreadMsgsRequest.class);
                    if (threadMsgsRequest != null && threadMsgsRequest.getTo_msg_id() != -1) {
                        if (ITMessageClient.getNewestMsgsCallback() != null) {
                            ITMessageClient.getNewestMsgsCallback().onNewestMsgsResponse(
                                    new ThreadMsgsResponse(-1, "获取消息数据失败"));
                        }
                    } else {
                        if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                            for (IMEventReceiver imEventReceiver : ITMessageClient.getImEventReceivers()) {
                                imEventReceiver.onThreadMsgsResponse(new ThreadMsgsResponse(-1, "获取消息数据失败"));
                            }
                        }
                    }
                }
            }
        });
    }

    private static void notifyThreadOffsetFailure(final ChatPacket packet) {
        // The request is parsed on the caller's thread, before anything is posted, because its
        // want_peer flag chooses which listeners are told.
        GetThreadOffsetRequest request = new Gson().fromJson(packet.getContent(), GetThreadOffsetRequest.class);
        // With want_peer set, all IM event receivers get the peer-offset failure and any packet
        // callback is ignored. Otherwise the packet callback is served first, and failing that
        // every registered GetThreadOffsetCallback.
        if (request.isWant_peer()) {
            ITMessageClient.getImHandler().post(new Runnable() {
                @Override
                public void run() {
                    //回调
                    if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                        for (IMEventReceiver imEventReceiver : ITMessageClient.getImEventReceivers()) {
                            imEventReceiver.onGetThreadPeerOffsetResponse(
                                    new GetThreadOffsetResponse(-1, "获取会话已读位置失败"));
                        }
                    }
                }
            });
        } else {
            ITMessageClient.getImHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (packet.getCallback() != null) {
                        packet.getCallback().onFailure("获取会话已读位置失败");
                    } else {
                        //回调
                        if (ITMessageClient.getGetThreadOffsetCallbacks() != null) {
                            for (GetThreadOffsetCallback threadOffsetCallback : ITMessageClient.getGetThreadOffsetCallbacks()) {
                                threadOffsetCallback.onGetThreadOffsetResponse(new
                                        GetThreadOffsetResponse(-1, "获取会话已读位置失败"));
                            }
                        }
                    }
                }
            });
        }
    }

    private static void notifyApiTokenFailure(ChatPacket packet) {
        // Nothing is posted here: the callback runs on the calling thread. If the packet has no
        // callback, nobody is told.
        if (packet.getCallback() != null) {
            packet.getCallback().onFailure("api token刷新失败");
        }
    }

}
