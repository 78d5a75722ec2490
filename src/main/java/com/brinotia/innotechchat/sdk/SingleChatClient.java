/*
 * Handles one-to-one chat data: it stores outgoing and local-only messages in the local
 * MsgDB/ThreadDB tables, keeps each thread's snapshot message, last_update and read offset in
 * step, uploads image and voice files through NetworkService, and loads history either from the
 * local database or through SocketCmdService. Every session id is derived by
 * SessionUtil.getSessionIdByUid from the own uid and the peer uid, so the same pair of uids always
 * reaches the same thread and message rows. Shared state lives in ITMessageClient's statics: the
 * current uid, the since value, the registered IMEventReceivers, the handler and the context.
 * Media messages are always saved before they are uploaded, so the upload callbacks can mark the
 * stored row with status 4 on failure.
 */
package com.brinotia.innotechchat.sdk;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.MsgHelper;
import com.brinotia.innotechchat.callback.IMEventReceiver;
import com.brinotia.innotechchat.callback.TCallback;
import com.brinotia.innotechchat.callback.UploadResCallback;
import com.brinotia.innotechchat.core.SessionUtil;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.MsgContentImage;
import com.brinotia.innotechchat.data.MsgContentImages;
import com.brinotia.innotechchat.data.MsgContentVoice;
import com.brinotia.innotechchat.data.MsgExt;
import com.brinotia.innotechchat.data.Peer;
import com.brinotia.innotechchat.data.Session;
import com.brinotia.innotechchat.data.ThreadMsgs;
import com.brinotia.innotechchat.data.ThreadMsgsResponse;
import com.brinotia.innotechchat.data.UpdateThreadOffsetRequest;
import com.brinotia.innotechchat.data.UploadResponse;
import com.brinotia.innotechchat.db.DbUtils;
import com.brinotia.innotechchat.db.MsgDB;
import com.brinotia.innotechchat.db.ThreadDB;
import com.brinotia.innotechchat.service.NetworkService;
import com.brinotia.innotechchat.service.SocketCmdService;
import com.brinotia.innotechchat.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 单聊的数据管理，发送消息或保存消息、更新消息等操作。
 */
public class SingleChatClient {
    /**
     * 刷新所有会话列表
     */
    public static void refreshConversation() {
        // The shared since value is reset to 0 before the offline-threads request is issued, so
        // that request runs with the reset value rather than with the last stored one.
        ITMessageClient.since = 0;
        SocketCmdService.offlineThreadsRequest();
    }

    /**
     * 加载所有会话列表
     */
    public static void loadConversation() {
        ITMessageClient.loadThreads();
    }

    /**
     * 加载某一个会话窗口数据
     *
     * @param conversationUid
     * @return
     */
    public static com.brinotia.innotechchat.data.Thread loadConversation(String conversationUid) {
        // Returns null when no thread row exists for this uid. Otherwise it wraps the row in a
        // Thread and lets findUserInfo fill in the peer's user data before handing it back.
        ThreadDB threadDB = DbUtils.getThreadByUid(conversationUid);
        if (threadDB == null) {
            return null;
        }

        com.brinotia.innotechchat.data.Thread thread = new com.brinotia.innotechchat.data.Thread(threadDB);
        thread.findUserInfo();

        return thread;
    }

    /**
     * 删除会话窗口及消息记录
     *
     * @param conversationUid
     */
    public static void deleteConversation(String conversationUid) {
        // The local thread row is deleted only if it exists, but the delete request below is sent
        // to the server in both cases, so a conversation missing locally is still removed
        // remotely.
        String sessionId = SessionUtil.getSessionIdByUid(ITMessageClient.getUid(), conversationUid);
        ThreadDB threadDB = DbUtils.getThreadBySessionId(sessionId);
        if (threadDB != null) {
            threadDB.deleteWithNoException();
        }
        Session session = new Session(ITMessageClient.getUid(), conversationUid);
        SocketCmdService.deleteThreadRequest(session);
    }


    /**
     * 更新会话最后阅读的位置，发送已读回执
     *
     * @param conversationId 当前会话窗口的Uid
     * @param snapMsg        当前会话窗口最靠后一条msg
     */
    public static void updateConversationOffset(String conversationId, Msg snapMsg) {
        // Sends a read receipt only when it would move the offset forward. The uid "-1" is treated
        // as having no logged-in user, and nothing is sent.
        String uid = ITMessageClient.getUid();

        if ("-1".equals(uid)) {
            LogUtils.e("无用户信息，不修改");
            return;
        }

        if (TextUtils.isEmpty(conversationId) || snapMsg == null) {
            LogUtils.e("更新自己已读位置，参数有误");
            return;
        }

        //根据朋友uid找到一个会话窗口
        ThreadDB threadDB = DbUtils.getThreadBySessionId(SessionUtil.getSessionIdByUid(uid, conversationId));

        //本地没有会话窗口或本地的值小于修改值时才发送给服务器
        if (threadDB == null || threadDB.getOffset() < Msg.getUsefulMsgId(snapMsg)) {
            // Reached only when no local thread exists or the local offset is below the snapshot's
            // useful id. For example, a local offset of 40 with a snapshot id of 42 sends 42,
            // while a local offset of 42 skips the request. The local row is not changed here;
            // updateLocalConversationOffset does that separately.
            UpdateThreadOffsetRequest request = new UpdateThreadOffsetRequest();
            request.setSession(new Session(uid, conversationId));
            request.setMsg_id(Msg.getUsefulMsgId(snapMsg));
            SocketCmdService.updateThreadOffsetRequest(request);
        } else {
            LogUtils.e("该会话本地的值大于修改值，不用修改");
        }
    }


    //更新本地会话的offset
    public static void updateLocalConversationOffset(String myUid, String conversationUid, long offset) {
        //根据朋友uid找到一个会话窗口
        ThreadDB threadDB = DbUtils.getThreadBySessionId(SessionUtil.getSessionIdByUid(myUid, conversationUid));

        // The offset only ever moves forward. A stored 50 with an incoming 45 stays 50, and a
        // missing thread row is not created.
        if (threadDB != null && threadDB.getOffset() < offset) {
            threadDB.setOffset(offset);
            threadDB.save();
        }
    }


    /**
     * Entry point for loading a chat page. With an empty conversation uid it reports an error to
     * every receiver; otherwise it picks the first-load or load-more path by isFirstGet.
     */
    public static void loadMsgs(final Msg msg, final String conversationUid, boolean isFirstGet) {
        if (TextUtils.isEmpty(conversationUid)) {
            LogUtils.e("获取聊天消息，参数有误！");
            // Each receiver gets its own new response with code -1, and the method returns without
            // touching the database.
            if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                for (IMEventReceiver receiver : ITMessageClient.getImEventReceivers()) {
                    ThreadMsgsResponse response = new ThreadMsgsResponse(-1, "获取聊天消息，参数有误！");
                    receiver.onThreadMsgsResponse(response);
                }
            }
            return;
        }


        if (isFirstGet) {
            LogUtils.e("获取聊天消息，进入消息页面第一次加载！");
            loadMsgsFirst(msg, conversationUid);
        } else {
            LogUtils.e("获取聊天消息，进入消息页面非第一次加载！");
            loadMsgsMore(msg, conversationUid);
        }
    }

    /**
     * 第一次获取时候拉取消息
     *
     * @param msg
     * @param conversationUid
     */
    private static void loadMsgsFirst(Msg msg, String conversationUid) {
        // When msg is null, the server is asked for the newest 20 messages, and both the success
        // and failure callbacks then answer from the local database. The server result passed to
        // onSuccess is not read here, so receivers always see what is stored locally at that
        // moment.
        if (msg == null) {
            LogUtils.e("msg为空，拉取服务器最新一页消息数据");

            // The -1 arguments leave both ends of the range open, and 20 is the page size used
            // throughout this class.
            SocketCmdService.threadMsgsRequest(conversationUid, null, -1, -1, 20, new TCallback<ThreadMsgsResponse>() {

                @Override
                public void onSuccess(final ThreadMsgsResponse result) {
                    LogUtils.e("loadMsgsFirst onSuccess");
                    // Code 0 is reported even when nothing is found; in that case the result is
                    // simply never set.
                    final ThreadMsgsResponse response = new ThreadMsgsResponse(0, "");
                    // Reads up to 20 messages from the -1 position, in the same direction flag
                    // (true) that loadMsgsFirst uses for local paging below.
                    List<Msg> msgList = DbUtils.getMsgList(SessionUtil.getSessionIdByUid(ITMessageClient.getUid(), conversationUid), -1, String.valueOf(20), true);
                    if (msgList != null && msgList.size() > 0) {
                        response.setResult(new ThreadMsgs(MsgHelper.filterValidMsgs(msgList)));
                    } else {
                        //数据库没有消息时，查找预发送表
                        msgList = DbUtils.getPreMsgDBList(SessionUtil.getSessionIdByUid(ITMessageClient.getUid(), conversationUid), String.valueOf(20));
                        if (msgList != null && msgList.size() > 0) {
                            response.setResult(new ThreadMsgs(MsgHelper.filterValidMsgs(msgList)));
                        }
                    }

                    // Delivery is posted to the IM handler, so receivers run on that handler's
                    // thread rather than on the socket callback's thread.
                    ITMessageClient.getImHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                                for (IMEventReceiver receiver : ITMessageClient.getImEventReceivers()) {
                                    receiver.onThreadMsgsResponse(response);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onFailure(String msg) {
                    // Mirrors onSuccess exactly: a failed server request still serves whatever the
                    // local tables hold.
                    LogUtils.e("loadMsgsFirst onFailure" + SessionUtil.getSessionIdByUid(ITMessageClient.getUid(), conversationUid));
                    final ThreadMsgsResponse response = new ThreadMsgsResponse(0, "");
                    List<Msg> msgList = DbUtils.getMsgList(SessionUtil.getSessionIdByUid(ITMessageClient.getUid(), conversationUid), -1, String.valueOf(20), true);
                    if (msgList != null && msgList.size() > 0) {
                        response.setResult(new ThreadMsgs(MsgHelper.filterValidMsgs(msgList)));
                    } else {
                        //数据库没有消息时，查找预发送表
                        msgList = DbUtils.getPreMsgDBList(SessionUtil.getSessionIdByUid(ITMessageClient.getUid(), conversationUid), String.valueOf(20));
                        if (msgList != null && msgList.size() > 0) {
                            response.setResult(new ThreadMsgs(MsgHelper.filterValidMsgs(msgList)));
                        }
                    }

                    ITMessageClient.getImHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                                for (IMEventReceiver receiver : ITMessageClient.getImEventReceivers()) {
                                    receiver.onThreadMsgsResponse(response);
                                }
                            }
                        }
                    });
                }
            });
        } else {
            // Both ids are 0 for a message that has no server ids yet. It is located by its
            // created time instead, and the message itself is appended after the stored list, so
            // it always appears in the response even if the query finds nothing.
            if (msg.getMsg_id() == 0 && msg.getLeft_msg_id() == 0) {
                List<Msg> msgList = DbUtils.getMsgList(msg.getSession_id(), msg.getCreated());

                final ThreadMsgsResponse response = new ThreadMsgsResponse(0, "");
                if (msgList == null) {
                    msgList = new ArrayList<>();
                }
                msgList.add(msg);
                List<Msg> msgs = MsgHelper.filterValidMsgs(msgList);
                response.setResult(new ThreadMsgs(msgs));

                // Unlike the server callbacks above, this path calls the receivers directly on the
                // calling thread.
                if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                    for (IMEventReceiver receiver : ITMessageClient.getImEventReceivers()) {
                        receiver.onThreadMsgsResponse(response);
                    }
                }
            } else {
                // When isMsgContinuous reports that local data reaches back far enough, the page
                // is read locally; otherwise it is fetched from the server.
                if (MsgHelper.isMsgContinuous(msg, true)) {
                    //首先查找本地消息数据库
                    LogUtils.e("拉取本地消息");

                    // If this local query returns nothing, no response is delivered at all on this
                    // path.
                    List<Msg> msgList = DbUtils.getMsgList(msg.getSession_id(), Msg.getUsefulMsgId(msg), String.valueOf(20), true);
                    if (msgList != null && msgList.size() > 0) {
                        final ThreadMsgsResponse response = new ThreadMsgsResponse(0, "");
                        List<Msg> msgs = MsgHelper.filterValidMsgs(msgList);
                        response.setResult(new ThreadMsgs(msgs));

                        if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                            for (IMEventReceiver receiver : ITMessageClient.getImEventReceivers()) {
                                receiver.onThreadMsgsResponse(response);
                            }
                        }
                    }
                } else {
                    LogUtils.e("拉取服务器消息");
                    // The server range starts one past the anchor's useful id: an anchor with id
                    // 100 requests from 101. No callback is passed, so the reply is handled by the
                    // socket layer's own receivers.
                    SocketCmdService.threadMsgsRequest(conversationUid, null, Msg.getUsefulMsgId(msg) + 1, -1, 20);
                }
            }
        }
    }


    /**
     * 非第一次拉取消息
     *
     * @param msg
     * @param conversationUid
     */
    private static void loadMsgsMore(Msg msg, String conversationUid) {
        // A null anchor falls back to the first-load path, which means the newest server page plus
        // a local read.
        if (msg == null) {
            LogUtils.e("msg为空，进入消息页面非第一次加载");
            loadMsgsFirst(null, conversationUid);
        } else {
            // Unlike loadMsgsFirst, the anchor message is not appended to the list, and a response
            // is delivered even when the list is empty (with no result set).
            if (msg.getMsg_id() == 0 && msg.getLeft_msg_id() == 0) {
                List<Msg> msgList = DbUtils.getMsgList(msg.getSession_id(), msg.getCreated());

                final ThreadMsgsResponse response = new ThreadMsgsResponse(0, "");
                if (msgList != null && msgList.size() > 0) {
                    List<Msg> msgs = MsgHelper.filterValidMsgs(msgList);
                    response.setResult(new ThreadMsgs(msgs));
                }

                if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                    for (IMEventReceiver receiver : ITMessageClient.getImEventReceivers()) {
                        receiver.onThreadMsgsResponse(response);
                    }
                }
            } else {
                //判断消息是否是连续的
                if (MsgHelper.isMsgContinuous(msg, false)) {
                    //首先查找本地消息数据库
                    LogUtils.e("拉取本地消息");

                    // Same query as the first-load path, but with the direction flag set to false
                    // to page the other way from the anchor.
                    List<Msg> msgList = DbUtils.getMsgList(msg.getSession_id(), Msg.getUsefulMsgId(msg), String.valueOf(20), false);
                    if (msgList != null && msgList.size() > 0) {
                        final ThreadMsgsResponse response = new ThreadMsgsResponse(0, "");
                        List<Msg> msgs = MsgHelper.filterValidMsgs(msgList);
                        response.setResult(new ThreadMsgs(msgs));

                        if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                            for (IMEventReceiver receiver : ITMessageClient.getImEventReceivers()) {
                                receiver.onThreadMsgsResponse(response);
                            }
                        }
                    }
                } else {
                    LogUtils.e("拉取服务器消息");
                    // Here the anchor's useful id is passed unchanged, without the +1 used in
                    // loadMsgsFirst.
                    SocketCmdService.threadMsgsRequest(conversationUid, null, Msg.getUsefulMsgId(msg), -1, 20);
                }
            }
        }
    }


    /**
     * msg is dereferenced without a check, so it must not be null. Its msg_id is used unless that
     * is 0, in which case left_msg_id is used: msg_id 0 with left_msg_id 57 requests up to 57.
     */
    public static void loadNewestMsgs(Msg msg, String conversationUid) {
        if (!TextUtils.isEmpty(conversationUid)) {
            // A fresh Peer carries only the uid, so its csid is whatever a new Peer holds by
            // default.
            Peer peer = new Peer();
            peer.setUid(conversationUid);
            SocketCmdService.threadMsgsRequest(peer.getUid(), peer.getCsid(), -1, msg.getMsg_id() == 0 ? msg.getLeft_msg_id() : msg.getMsg_id(), 20);
        }
    }


    /**
     * 更新某会话的会话sessionId
     *
     * @param oldMyUid        旧的我自己的uid
     * @param newMyUid        新的我自己的uid
     * @param conversationUid 会话窗口的uid
     */
    public static void updateSessionIdOfThreadsAndMsgs(String oldMyUid, String newMyUid, String conversationUid) {
        // Moves a conversation's thread and messages from the session id built with oldMyUid to
        // the one built with newMyUid. Nothing happens when no thread exists under the old session
        // id.
        String oldSessionId = SessionUtil.getSessionIdByUid(oldMyUid, conversationUid);
        String newSessionId = SessionUtil.getSessionIdByUid(newMyUid, conversationUid);

        ThreadDB oldSessionThread = DbUtils.getThreadBySessionId(oldSessionId);
        ThreadDB newSessionThread = DbUtils.getThreadBySessionId(newSessionId);

        if (oldSessionThread != null) {
            if (newSessionThread != null) {
                // Merge case: each moved message gets left_msg_id set to the new session's current
                // max id. For example, a new-session max of 300 makes every moved row point left
                // to 300.
                long maxMsgId = DbUtils.getMaxMsgId(newSessionId);
                List<MsgDB> oldSessionMsgList = DbUtils.getMsgDBList(oldSessionId);
                if (oldSessionMsgList != null && oldSessionMsgList.size() > 0) {
                    for (MsgDB msgDB : oldSessionMsgList) {
                        msgDB.setLeft_msg_id(maxMsgId);
                        msgDB.setSession_id(newSessionId);
                        msgDB.setTo_uid(newMyUid);
                        msgDB.save();
                    }

                    // The new snapshot and last_update come from the first element of the old
                    // list, in whatever order getMsgDBList returns.
                    newSessionThread.setLast_update(oldSessionMsgList.get(0).getCreated());
                    newSessionThread.setSnap_msg(oldSessionMsgList.get(0));
                    newSessionThread.save();
                }

                // The old thread is deleted only after its messages are re-pointed, so no message
                // is left referencing the removed session.
                oldSessionThread.deleteWithNoException();
            } else {
                // No thread exists under the new id, so the old thread row is renamed in place and
                // keeps its own snapshot and offset.
                List<MsgDB> oldSessionMsgList = DbUtils.getMsgDBList(oldSessionId);
                if (oldSessionMsgList != null && oldSessionMsgList.size() > 0) {
                    for (MsgDB msgDB : oldSessionMsgList) {
                        msgDB.setSession_id(newSessionId);
                        msgDB.setTo_uid(newMyUid);
                        msgDB.save();
                    }
                }
                oldSessionThread.setSession_id(newSessionId);
                oldSessionThread.save();
            }
        }
    }


    /**
     * 保存文字消息
     *
     * @param message 消息内容
     * @param fromUid 发送用户uid
     * @param toUid   接收用户uid
     * @param status  消息状态
     */
    public static Msg saveTextMsg(String message, String fromUid, String toUid, int status) {
        // An empty text returns null before anything is stored. Otherwise it saves as type 0 with
        // a null ext and state 0.
        if (TextUtils.isEmpty(message)) {
            LogUtils.e("消息内容不能为空");
            return null;
        }
        return saveMsgToDB(0, message, null, fromUid, toUid, status, 0);
    }


    /**
     * 保存图片消息
     *
     * @param image    图片的localurl(本地路径)
     * @param fromUid  发送用户uid
     * @param toUid    接收用户uid
     * @param status   消息状态
     * @param callback 图片上传后的回调事件
     * @return
     */
    public static Msg savePictureMsg(MsgContentImage image, String fromUid, String toUid, int status, final UploadResCallback callback) {
        // Saves first and then uploads, and returns the stored message right away while the upload
        // continues through the callback. callback is dereferenced on every outcome, so it must
        // not be null.
        if (image == null || TextUtils.isEmpty(image.getUrl())) {
            LogUtils.e("消息内容有误");
            return null;
        }

        MsgContentImages imgs = new MsgContentImages();
        imgs.setUrls(new String[]{image.getUrl()});
        // Stored as type 11 with the single MsgContentImage serialized as content. Saving before
        // the upload gives the message a client_msg_id for the image mapping and for later status
        // updates.
        final Msg msg = saveMsgToDB(11, new Gson().toJson(image), new Gson().toJson(MsgExt.getImageExt()), fromUid, toUid, status, 0);
        if (msg != null) {
            // Links the client message id to the local file path, so the local image can be found
            // for this message later.
            DbUtils.saveImageMapping(msg.getClient_msg_id(), image.getUrl());
        }

        // The file is checked only after the message is saved. A missing file leaves a stored
        // message with status 4 and reports the failure to the callback.
        File file = new File(image.getUrl());
        if (file.exists()) {
            // Upload type 0 is used for images in this class, and 1 for voice.
            NetworkService.uploadFile(ITMessageClient.imContext, file, 0, "", new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    updateMsgStatus(msg, 4);
                    LogUtils.e("上传图片失败，异常：" + e.getMessage());
                    callback.onFail(msg, "上传图片失败，异常：" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only HTTP 200 is parsed. Any other code sets status 4 and reports that code.
                    if (response.code() == 200) {
                        UploadResponse uploadResponse = new Gson().fromJson(response.body().string(), UploadResponse.class);
                        if (uploadResponse.getErr() == 0) {
                            if (msg != null) {
                                // On success the in-memory message gets its content replaced by a
                                // MsgContentImages JSON of the server urls. The stored row is not
                                // rewritten here, so persisting it is left to the callback's
                                // owner.
                                MsgContentImages imgs = new MsgContentImages();
                                imgs.setUrls(uploadResponse.getUrls());
                                msg.setContent(new Gson().toJson(imgs));
                                callback.onSuccess(msg);
                            } else {
                                updateMsgStatus(msg, 4);
                                LogUtils.e("上传图片失败，msg为空");
                                callback.onFail(msg, "上传图片失败，msg为空");
                            }
                        } else {
                            updateMsgStatus(msg, 4);
                            LogUtils.e("上传图片失败，原因：" + uploadResponse.getMsg());
                            callback.onFail(msg, "上传图片失败，原因：" + uploadResponse.getMsg());
                        }
                    } else {
                        updateMsgStatus(msg, 4);
                        LogUtils.e("上传图片失败，code：" + response.code());
                        callback.onFail(msg, "上传图片失败，code：" + response.code());
                    }
                }
            });
        } else {
            updateMsgStatus(msg, 4);
            LogUtils.e("图片不存在，路径：" + image.getUrl());
            callback.onFail(msg, "图片不存在，路径：" + image.getUrl());
        }

        return msg;
    }


    /**
     * 单独上传图片
     *
     * @param msg      图片消息
     * @param callback 图片上传后的回调事件
     */
    public static void uploadPictureMsg(final Msg msg, final UploadResCallback callback) {
        if (msg == null) {
            LogUtils.e("消息不能为空");
            return;
        }

        // The content must be the MsgContentImage JSON that savePictureMsg stores; its url is
        // taken as the local file to upload.
        MsgContentImage image = new Gson().fromJson(msg.getContent(), MsgContentImage.class);
        File file = new File(image.getUrl());
        if (file.exists()) {
            NetworkService.uploadFile(ITMessageClient.imContext, file, 0, "", new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    updateMsgStatus(msg, 4);
                    LogUtils.e("上传图片失败，异常：" + e.getMessage());
                    callback.onFail(msg, "上传图片失败，异常：" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        UploadResponse uploadResponse = new Gson().fromJson(response.body().string(), UploadResponse.class);
                        if (uploadResponse.getErr() == 0) {
                            if (msg != null) {
                                MsgContentImages imgs = new MsgContentImages();
                                imgs.setUrls(uploadResponse.getUrls());
                                msg.setContent(new Gson().toJson(imgs));
                                callback.onSuccess(msg);
                            } else {
                                updateMsgStatus(msg, 4);
                                LogUtils.e("上传图片失败，msg为空");
                                callback.onFail(msg, "上传图片失败，msg为空");
                            }
                        } else {
                            updateMsgStatus(msg, 4);
                            LogUtils.e("上传图片失败，原因：" + uploadResponse.getMsg());
                            callback.onFail(msg, "上传图片失败，原因：" + uploadResponse.getMsg());
                        }
                    } else {
                        updateMsgStatus(msg, 4);
                        LogUtils.e("上传图片失败，code：" + response.code());
                        callback.onFail(msg, "上传图片失败，code：" + response.code());
                    }
                }
            });
        } else {
            updateMsgStatus(msg, 4);
            LogUtils.e("图片不存在，路径：" + image.getUrl());
            callback.onFail(msg, "图片不存在，路径：" + image.getUrl());
        }
    }


    /**
     * 保存语音消息
     *
     * @param voice    语音的localurl(本地路径)
     * @param fromUid  发送用户uid
     * @param toUid    接收用户uid
     * @param status   消息状态
     * @param callback 语音上传后的回调事件
     * @return
     */
    public static Msg saveVoiceMsg(MsgContentVoice voice, String fromUid, String toUid, int status, final UploadResCallback callback) {
        if (voice == null || TextUtils.isEmpty(voice.getUrl())) {
            LogUtils.e("消息内容有误");
            return null;
        }

        // Voice messages are type 3 with the voice ext, and are saved before upload for the same
        // reasons as pictures.
        final Msg msg = saveMsgToDB(3, new Gson().toJson(voice), new Gson().toJson(MsgExt.getVoiceExt()), fromUid, toUid, status, 0);
        if (msg != null) {
            DbUtils.saveVoiceMapping(msg.getClient_msg_id(), voice.getUrl());
        }

        File file = new File(voice.getUrl());
        if (file.exists()) {
            // Upload type 1 is used for voice.
            NetworkService.uploadFile(ITMessageClient.imContext, file, 1, "", new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    updateMsgStatus(msg, 4);
                    LogUtils.e("上传语音失败，异常：" + e.getMessage());
                    callback.onFail(msg, "上传语音失败，异常：" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        UploadResponse uploadResponse = new Gson().fromJson(response.body().string(), UploadResponse.class);
                        if (uploadResponse.getErr() == 0) {
                            if (msg != null) {
                                // The stored voice JSON is parsed again and only its url is
                                // swapped for the first server url, so the other fields keep their
                                // values.
                                MsgContentVoice voice = new Gson().fromJson(msg.getContent(), MsgContentVoice.class);
                                voice.setUrl(uploadResponse.getUrls()[0]);
                                msg.setContent(new Gson().toJson(voice));
                                callback.onSuccess(msg);
                            } else {
                                updateMsgStatus(msg, 4);
                                LogUtils.e("上传语音失败，msg为空");
                                callback.onFail(msg, "上传语音失败，msg为空");
                            }
                        } else {
                            updateMsgStatus(msg, 4);
                            LogUtils.e("上传语音失败，原因：" + uploadResponse.getMsg());
                            callback.onFail(msg, "上传语音失败，原因：" + uploadResponse.getMsg());
                        }
                    } else {
                        updateMsgStatus(msg, 4);
                        LogUtils.e("上传语音失败，code：" + response.code());
                        callback.onFail(msg, "上传语音失败，code：" + response.code());
                    }
                }
            });
        } else {
            updateMsgStatus(msg, 4);
            LogUtils.e("语音不存在，路径：" + voice.getUrl());
            callback.onFail(msg, "语音不存在，路径：" + voice.getUrl());
        }

        return msg;
    }


    /**
     * 单独上传语音
     *
     * @param msg      语音消息
     * @param callback 语音上传后的回调事件
     */
    public static void uploadVoiceMsg(final Msg msg, final UploadResCallback callback) {
        if (msg == null) {
            LogUtils.e("消息不能为空");
            return;
        }

        // The content must be MsgContentVoice JSON whose url points to a local file. On success it
        // is rewritten the same way as in saveVoiceMsg.
        MsgContentVoice voice = new Gson().fromJson(msg.getContent(), MsgContentVoice.class);
        File file = new File(voice.getUrl());
        if (file.exists()) {
            NetworkService.uploadFile(ITMessageClient.imContext, file, 1, "", new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    updateMsgStatus(msg, 4);
                    LogUtils.e("上传语音失败，异常：" + e.getMessage());
                    callback.onFail(msg, "上传语音失败，异常：" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        UploadResponse uploadResponse = new Gson().fromJson(response.body().string(), UploadResponse.class);
                        if (uploadResponse.getErr() == 0) {
                            if (msg != null) {
                                MsgContentVoice voice = new Gson().fromJson(msg.getContent(), MsgContentVoice.class);
                                voice.setUrl(uploadResponse.getUrls()[0]);
                                msg.setContent(new Gson().toJson(voice));
                                callback.onSuccess(msg);
                            } else {
                                updateMsgStatus(msg, 4);
                                LogUtils.e("上传语音失败，msg为空");
                                callback.onFail(msg, "上传语音失败，msg为空");
                            }
                        } else {
                            updateMsgStatus(msg, 4);
                            LogUtils.e("上传语音失败，原因：" + uploadResponse.getMsg());
                            callback.onFail(msg, "上传语音失败，原因：" + uploadResponse.getMsg());
                        }
                    } else {
                        updateMsgStatus(msg, 4);
                        LogUtils.e("上传语音失败，code：" + response.code());
                        callback.onFail(msg, "上传语音失败，code：" + response.code());
                    }
                }
            });
        } else {
            updateMsgStatus(msg, 4);
            LogUtils.e("语音不存在，路径：" + voice.getUrl());
            callback.onFail(msg, "语音不存在，路径：" + voice.getUrl());
        }
    }


    /**
     * A null message is ignored. Otherwise the status change is persisted through updateMsg, which
     * writes only if a matching row exists.
     */
    private static void updateMsgStatus(Msg msg, int status) {
        if (msg != null) {
            msg.setStatus(status);
            updateMsg(msg);
        }
    }


    /**
     * 保存自定义消息
     *
     * @param type    消息类型
     * @param message 消息内容
     * @param fromUid 发送用户uid
     * @param toUid   接收用户uid
     * @param status  消息状态
     */
    public static Msg saveCustomMsg(int type, String message, String extensions, String fromUid, String toUid, int status, int state) {
        // Like saveTextMsg, but the caller chooses the type, ext and state; an empty message
        // returns null.
        if (TextUtils.isEmpty(message)) {
            LogUtils.e("消息内容不能为空");
            return null;
        }

        return saveMsgToDB(type, message, extensions, fromUid, toUid, status, state);
    }


    /**
     * 更新消息
     *
     * @param msg
     */
    public static void updateMsg(Msg msg) {
        if (msg == null) {
            LogUtils.e("消息不能为空");
            return;
        }

        // The row is matched by session id plus client message id. Only msg_id, left_msg_id, read,
        // status and content are copied, so changes to ext, type or uids are not saved here. A
        // missing row is ignored silently.
        MsgDB msgDB = DbUtils.getMsgDBByClientMsgId(msg.getSession_id(), msg.getClient_msg_id());
        if (msgDB != null) {
            msgDB.setMsg_id(msg.getMsg_id());
            msgDB.setLeft_msg_id(msg.getLeft_msg_id());
            msgDB.setRead(msg.isRead());
            msgDB.setStatus(msg.getStatus());
            msgDB.setContent(msg.getContent());
            msgDB.save();
        }
    }


    /**
     * 更新消息中的扩展字段
     *
     * @param sessionId   会话session_id
     * @param msgClientId 消息客户端id
     * @param ext         消息扩展字段
     */
    public static void updateMsgExt(String sessionId, String msgClientId, String ext) {
        if (TextUtils.isEmpty(sessionId)) {
            LogUtils.e("session id不能为空");
            return;
        }

        if (TextUtils.isEmpty(msgClientId)) {
            LogUtils.e("客户端消息id不能为空");
            return;
        }

        MsgDB msgDB = DbUtils.getMsgDBByClientMsgId(sessionId, msgClientId);
        if (msgDB == null) {
            return;
        }
        // A null ext is stored as an empty string.
        msgDB.setExt(ext == null ? "" : ext);
        msgDB.save();
        LogUtils.e("更新消息ext结束");
    }


    /**
     * 删除消息
     *
     * @param msg
     */
    public static void deleteMsg(Msg msg) {
        if (msg == null) {
            LogUtils.e("消息不能为空");
            return;
        }

        // Soft delete: the row stays and gets status 5. If it was the thread's snapshot, a
        // replacement snapshot is chosen first.
        MsgDB msgDB = DbUtils.getMsgDBByClientMsgId(msg.getSession_id(), msg.getClient_msg_id());
        if (msgDB != null) {
            ThreadDB threadDB = DbUtils.getThreadBySessionId(msg.getSession_id());
            if (threadDB != null && threadDB.getSnap_msg() != null && threadDB.getSnap_msg().getClient_msg_id().equals(msg.getClient_msg_id())) {
                boolean isFindLastValidMsg = false;

                //需要更新thread快照消息
                List<MsgDB> msgDBList = DbUtils.getMsgDBList(msg.getSession_id(), false);
                if (msgDBList != null && msgDBList.size() > 0) {
                    Collections.sort(msgDBList);
                    LogUtils.eDebug("消息列表：" + new Gson().toJson(msgDBList));
                    for (MsgDB msgDB1 : msgDBList) {
                        // The message being deleted still exists in the list at this point, with
                        // its old status, so it is skipped by client id.
                        if (!msgDB1.getClient_msg_id().equals(msgDB.getClient_msg_id())) {
                            if (!MsgHelper.isSpecialLocalType(msgDB1.getType())) {

                                isFindLastValidMsg = true;

                                LogUtils.e("找到合适的最后一条消息");
                                threadDB.setSnap_msg(msgDB1);
                                break;
                            }
                        }
                    }

                    //如果遍历所有的消息都没找到，那就为空
                    if (!isFindLastValidMsg) {
                        LogUtils.e("没有找到合适的最后一条消息");
                        // With no suitable message left, the thread keeps no snapshot at all.
                        threadDB.setSnap_msg(null);
                    }

                    threadDB.save();
                } else {
                    LogUtils.e("没有找到最后一条消息");
                    threadDB.setSnap_msg(null);
                    threadDB.save();
                }
            }
            // The status is written after the snapshot work, but it does not depend on it. A
            // message whose row is missing is not touched.
            msgDB.setStatus(5);
            msgDB.save();
        }
    }


    /**
     * 以文字形式在本地发送一条信息到某个会话窗口
     *
     * @param conversationUid 会话窗口的uid(对方uid)
     * @param msg             消息内容
     * @return
     */
    public static Msg sendLocalTextMsgToUid(String conversationUid, String msg) {
        // Creates a text message stored only locally, from the own uid to the peer; it is marked
        // read with status 3 and never sent. It returns null if getBaseMsg yields none. The
        // thread's snapshot is not updated.
        Msg msgInfo = Msg.getBaseMsg();
        if (msgInfo != null) {
            msgInfo.setType(0);
            msgInfo.setContent(msg);
            String sessionId = SessionUtil.getSessionIdByUid(ITMessageClient.getUid(), conversationUid);
            msgInfo.setSession_id(sessionId);
            msgInfo.setRead(true);
            msgInfo.setStatus(3);
            // left_msg_id is set to the session's current max id, so the local message sorts after
            // the last server message.
            msgInfo.setLeft_msg_id(DbUtils.getMaxMsgId(sessionId));
            msgInfo.setFrom_uid(ITMessageClient.getUid());
            msgInfo.setTo_uid(conversationUid);
            MsgDB.saveMsg(msgInfo);
        }
        return msgInfo;
    }


    /**
     * 以文字形式在本地发送一条信息到某个会话窗口
     *
     * @param sessionId 会话窗口的uid
     * @param msg       消息内容
     * @return
     */
    public static Msg sendLocalTextMsgToSelf(String sessionId, String msg) {
        // The sessionId parameter is used as the peer's uid: the session id is derived from it,
        // and it becomes from_uid, so the message appears as sent by the peer to the own user.
        Msg msgInfo = Msg.getBaseMsg();
        if (msgInfo != null) {
            msgInfo.setType(0);
            msgInfo.setContent(msg);
            String sessionId1 = SessionUtil.getSessionIdByUid(ITMessageClient.getUid(), sessionId);
            msgInfo.setSession_id(sessionId1);
            msgInfo.setRead(true);
            msgInfo.setStatus(3);
            msgInfo.setLeft_msg_id(DbUtils.getMaxMsgId(sessionId1));
            msgInfo.setFrom_uid(sessionId);
            msgInfo.setTo_uid(ITMessageClient.getUid());
            MsgDB.saveMsg(msgInfo);
        }
        return msgInfo;
    }


    /**
     * 以文字形式发送一条信息到某个会话窗口
     *
     * @param conversationUid 会话窗口的uid
     * @param msg             消息内容
     * @return
     */
    public static Msg sendTextMsgToServer(String conversationUid, String msg) {
        // Saved with the default status 1 and an empty ext, then sent over the socket. If saving
        // yields null, for example with an empty uid, nothing is sent and null is returned.
        Msg msgInfo = saveMsgToDB(0, msg, "", conversationUid);
        if (msgInfo != null) {
            SocketCmdService.sendRequest(msgInfo);
        }
        return msgInfo;
    }


    /**
     * 直接发送一条图片消息到某个会话窗口
     *
     * @param conversationUid 会话窗口的uid
     * @param image           需要发送的图片的localurl(本地路径)
     */
    public static void sendPicture(String conversationUid, MsgContentImage image) {
        // image must not be null. The file is checked before anything is saved, so a missing file
        // stores nothing, unlike savePictureMsg. There is no callback to the caller.
        File file = new File(image.getUrl());
        if (file.exists()) {
            //先保存消息到数据库，上传成功后发送到服务器
            final Msg msg = sendPictureToDB(new String[]{image.getUrl()}, conversationUid);
            NetworkService.uploadFile(ITMessageClient.imContext, file, 0, "", new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Failures only mark the stored message with status 4; nothing else is
                    // notified.
                    updateMsgStatus(msg, 4);
                    LogUtils.e("上传图片失败，异常：" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        UploadResponse uploadResponse = new Gson().fromJson(response.body().string(), UploadResponse.class);
                        // The upload's err field is checked before sending.
                        if (uploadResponse.getErr() == 0) {
                            // The saved message and the server urls are handed to ITMessageClient
                            // to send.
                            ITMessageClient.sendPictureToServer(msg, uploadResponse.getUrls());
                        } else {
                            updateMsgStatus(msg, 4);
                            LogUtils.e("上传图片失败，原因：" + uploadResponse.getMsg());
                        }
                    }
                }
            });
        } else {
            LogUtils.e("图片不存在，路径：" + image.getUrl());
        }
    }


    /**
     * 发送一条语音消息到某个会话窗口
     *
     * @param conversationUid 会话窗口的uid
     * @param voice           语音的localurl(本地路径)
     */
    public static void sendVoice(String conversationUid, MsgContentVoice voice) {
        File file = new File(voice.getUrl());
        if (file.exists()) {
            //先保存消息到数据库，上传成功后发送到服务器
            final Msg msg = saveMsgToDB(3, new Gson().toJson(voice), new Gson().toJson(MsgExt.getVoiceExt()), conversationUid);
            NetworkService.uploadFile(ITMessageClient.imContext, file, 1, "", new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    updateMsgStatus(msg, 4);
                    LogUtils.e("上传语音失败，异常：" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        UploadResponse uploadResponse = new Gson().fromJson(response.body().string(), UploadResponse.class);
                        if (uploadResponse.getErr() == 0) {
                            // Only the first returned url is forwarded with the message.
                            ITMessageClient.sendVoiceToServer(msg, uploadResponse.getUrls()[0]);
                        } else {
                            updateMsgStatus(msg, 4);
                            LogUtils.e("上传语音失败，原因：" + uploadResponse.getMsg());
                        }
                    }
                }
            });
        } else {
            LogUtils.e("语音不存在，路径：" + voice.getUrl());
        }
    }


    /**
     * Shortcut that sends from the current uid with status 1 and state 0.
     */
    public static Msg saveMsgToDB(int type, String message, String extensions, String toUid) {
        return saveMsgToDB(type, message, extensions, ITMessageClient.getUid(), toUid, 1, 0);
    }


    public static Msg saveMsgToDB(int type, String message, String extensions, String fromUid, String toUid, int status, int state) {
        // Null is returned for an empty sender or receiver, so every caller above must handle a
        // null message.
        if (TextUtils.isEmpty(fromUid)) {
            LogUtils.e("发送用户uid不能为空");
            return null;
        }

        if (TextUtils.isEmpty(toUid)) {
            LogUtils.e("接收用户uid不能为空");
            return null;
        }

        Msg msg = Msg.getBaseMsg();
        if (msg != null) {
            msg.setType(type);
            msg.setContent(message);
            // The session id comes from the from/to pair, so a message from the peer to the own
            // user uses the same id as one sent the other way.
            String sessionId = SessionUtil.getSessionIdByUid(fromUid, toUid);
            msg.setSession_id(sessionId);
            msg.setExt(extensions);
            msg.setFrom_uid(fromUid);
            msg.setTo_uid(toUid);
            msg.setStatus(status);
            msg.setState(state);
            // The new message points left to the session's highest id at save time: with a max of
            // 120, left_msg_id becomes 120.
            msg.setLeft_msg_id(DbUtils.getMaxMsgId(sessionId));

            ThreadDB threadDB = DbUtils.getThreadBySessionId(msg.getSession_id());
            // Without a thread, a new thread is built from this message and saved, and
            // MsgDB.saveMsg is not called in this branch.
            if (threadDB == null) {
                ThreadDB.save(new com.brinotia.innotechchat.data.Thread(msg, ITMessageClient.getUid()));
            } else {
                // saveMsg returns the row id, which is used below to reload the stored row as the
                // snapshot.
                long msgId = MsgDB.saveMsg(msg);
                // Special local types are stored but never change last_update or the snapshot.
                if (!MsgHelper.isSpecialLocalType(type)) {
                    // last_update only moves forward, so an older created time leaves it as it is.
                    if (msg.getCreated() > threadDB.getLast_update()) {
                        threadDB.setLast_update(msg.getCreated());
                    }

                    threadDB.setSnap_msg(MsgDB.findByIdWithNoException(MsgDB.class, msgId));
                    threadDB.save();
                }
            }
        }
        return msg;
    }


    /**
     * Unlike savePictureMsg, the content here is a MsgContentImages url array. The image mapping
     * uses only the first url, so urls must hold at least one entry.
     */
    private static Msg sendPictureToDB(String[] urls, String to_uid) {
        MsgContentImages images = new MsgContentImages();
        images.setUrls(urls);
        Msg msg = saveMsgToDB(11, new Gson().toJson(images), new Gson().toJson(MsgExt.getImageExt()), to_uid);
        if (msg != null) {
            DbUtils.saveImageMapping(msg.getClient_msg_id(), urls[0]);
        }

        return msg;
    }


}
