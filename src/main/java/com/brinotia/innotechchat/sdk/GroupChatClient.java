/*
 * Static entry points for group chat: refreshing and loading the conversation list, moving the
 * read offset, paging message history, saving outgoing text, picture, voice and custom messages
 * locally, uploading their media files, and sending. Loaded pages reach the IMEventReceivers
 * registered on ITMessageClient, either straight from DbUtils or through a socket request.
 * MsgHelper.isMsgContinuous picks between a local read and a server fetch. Every save goes through
 * saveMsgToDB, which derives the session id from the group id, fills left_msg_id, and writes the
 * thread or message table. Media is saved first so the caller gets a Msg at once, then uploaded,
 * and the outcome comes back through UploadResCallback.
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
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Holds no state of its own; everything shared lives on ITMessageClient, DbUtils and the socket
 * service.
 */
public class GroupChatClient {

    /**
     * Resets the shared ITMessageClient.since to 0 before the offline-threads socket request is
     * issued, so the reset always precedes the request.
     */
    public static void refreshConversation() {
        ITMessageClient.since = 0l;
        SocketCmdService.offlineThreadsRequest();
    }

    /**
     * Delegates loading of the thread list entirely to ITMessageClient; nothing is read or written
     * here.
     */
    public static void loadConversation() {
        ITMessageClient.loadThreadsWithGroup();
    }

    /**
     * 修改已读位置msg_id
     *
     * @param sessionId 群id
     */
    public static void updateConversationOffset(String sessionId, Msg msg) {
        // A uid of "-1" is handled as having no user, and nothing is sent.
        if ("-1".equals(ITMessageClient.getUid())) {
            LogUtils.e("无用户信息，不修改");
            return;
        }
        if (TextUtils.isEmpty(sessionId) || msg == null) {
            LogUtils.e("更新自己已读位置，参数有误");
            return;
        }
        //判断本地数据是否比修改的已读id小
        ThreadDB thread = DbUtils.getThreadBySessionId(SessionUtil.getSessionIdByGroupId(sessionId));
        // The thread row is found by the session id that SessionUtil derives from the group id,
        // not by the group id itself. The request is skipped unless it moves the offset forward:
        // with a local offset of 120 and a useful msg id of 118 the method returns, while with an
        // offset of 100 it goes on and sends 118. When no local thread exists, the request is
        // always sent.
        if (thread != null && thread.getOffset() >= Msg.getUsefulMsgId(msg)) {
            LogUtils.e("该会话本地的值大于修改值，不用修改");
            return;
        }

        // The request carries the raw group id and the current uid, not the derived session id.
        // The local offset is not touched here; updateLocalConversationOffset does that
        // separately.
        UpdateThreadOffsetRequest offsetRequest = new UpdateThreadOffsetRequest();
        Session session = new Session();
        session.setGroup_id(sessionId);
        session.setUid(ITMessageClient.getUid());
        offsetRequest.setSession(session);
        offsetRequest.setMsg_id(Msg.getUsefulMsgId(msg));
        SocketCmdService.updateThreadOffsetRequest(offsetRequest);
    }

    /**
     * Moves the stored offset forward only, and saves only when it changes. With an offset of 100,
     * a msg_id of 90 leaves it as is, while 130 saves 130. With no thread row, nothing happens.
     */
    public static void updateLocalConversationOffset(String uid, String gid, long msg_id) {
        ThreadDB thread = DbUtils.getThreadBySessionId(SessionUtil.getSessionIdByGroupId(gid));
        if (thread != null && thread.getOffset() < msg_id) {
            thread.setOffset(msg_id);
            thread.save();
        }
    }


    /**
     * With an empty session id, every registered receiver gets a synchronous response with code -1
     * and no request is made. Otherwise first chooses between the initial page and an older page.
     */
    public static void loadMsgs(final Msg msg, String sessionId, boolean first) {
        if (TextUtils.isEmpty(sessionId)) {
            LogUtils.e("获取聊天消息，参数有误！");
            // Receivers are iterated under the ITMessageClient.class lock, the same monitor the
            // other notification loops in this class use.
            synchronized (ITMessageClient.class) {
                if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                    for (IMEventReceiver receiver : ITMessageClient.getImEventReceivers()) {
                        receiver.onThreadMsgsResponse(new ThreadMsgsResponse(-1, "获取聊天消息，参数有误！"));
                    }
                }
            }
            return;
        }
        if (first) {
            LogUtils.e("获取聊天消息，进入消息页面第一次加载！");
            loadMsgsFirst(msg, sessionId);
        } else {
            LogUtils.e("获取聊天消息，进入消息页面非第一次加载！");
            loadMsgsMore(msg, sessionId);
        }
    }

    /**
     * 第一次显示聊天记录
     */
    private static void loadMsgsFirst(Msg msg, String sessionId) {
        // With no anchor message, the newest 20 messages are requested from the server, with -1
        // for both bounds. Both callbacks ignore the payload and rebuild the page from the
        // database. The server round trip only decides when the local read happens.
        if (msg == null) {
            LogUtils.e("msg为空，拉取服务器最新一页消息数据");
            SocketCmdService.threadMsgsRequestByGroupId(sessionId, -1l, -1l, 20, new TCallback<ThreadMsgsResponse>() {
                @Override
                public void onSuccess(ThreadMsgsResponse response) {
                    LogUtils.e("loadMsgsFirst onSuccess");
                    // The response code is 0 even when both local lists are empty; in that case
                    // the result is simply left unset.
                    final ThreadMsgsResponse output = new ThreadMsgsResponse(0, "");
                    // First tries the 20 newest stored messages of the session. If there are none,
                    // it falls back to getPreMsgDBList with the same limit.
                    List<Msg> list = DbUtils.getMsgList(SessionUtil.getSessionIdByGroupId(sessionId), -1, String.valueOf(20), true);
                    if (list != null && list.size() > 0) {
                        output.setResult(new ThreadMsgs(MsgHelper.filterValidMsgs(list)));
                    } else {
                        List<Msg> preList = DbUtils.getPreMsgDBList(SessionUtil.getSessionIdByGroupId(sessionId), String.valueOf(20));
                        if (preList != null && preList.size() > 0) {
                            output.setResult(new ThreadMsgs(MsgHelper.filterValidMsgs(preList)));
                        }
                    }
                    // Receivers are notified through the IM handler, so they run on that handler's
                    // thread rather than on the thread that delivered the socket callback.
                    ITMessageClient.getImHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (ITMessageClient.class) {
                                if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                                    for (IMEventReceiver receiver : ITMessageClient.getImEventReceivers()) {
                                        receiver.onThreadMsgsResponse(output);
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onFailure(String msg) {
                    LogUtils.e("loadMsgsFirst onFailure" + SessionUtil.getSessionIdByGroupId(sessionId));
                    // Failure builds the same page from local data as success does, so receivers
                    // still get the cached history when the server request fails.
                    final ThreadMsgsResponse output = new ThreadMsgsResponse(0, "");
                    List<Msg> list = DbUtils.getMsgList(SessionUtil.getSessionIdByGroupId(sessionId), -1, String.valueOf(20), true);
                    if (list != null && list.size() > 0) {
                        output.setResult(new ThreadMsgs(MsgHelper.filterValidMsgs(list)));
                    } else {
                        List<Msg> preList = DbUtils.getPreMsgDBList(SessionUtil.getSessionIdByGroupId(sessionId), String.valueOf(20));
                        if (preList != null && preList.size() > 0) {
                            output.setResult(new ThreadMsgs(MsgHelper.filterValidMsgs(preList)));
                        }
                    }
                    ITMessageClient.getImHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (ITMessageClient.class) {
                                if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                                    for (IMEventReceiver receiver : ITMessageClient.getImEventReceivers()) {
                                        receiver.onThreadMsgsResponse(output);
                                    }
                                }
                            }
                        }
                    });
                }
            });
            return;
        }
        if (msg.getMsg_id() == 0 && msg.getLeft_msg_id() == 0) { //本地消息优先从本地找
            // A message with both ids at 0 has never been acknowledged by the server, so it has no
            // id to page from. Its created timestamp is used as the local anchor instead.
            List<Msg> list = DbUtils.getMsgList(msg.getSession_id(), msg.getCreated());
            ThreadMsgsResponse data = new ThreadMsgsResponse(0, "");
            // A null list is replaced with an empty one so the anchor can be appended. The page
            // then holds at least the anchor before it is filtered.
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(msg);//消息包含本身
            List<Msg> datas = MsgHelper.filterValidMsgs(list);
            data.setResult(new ThreadMsgs(datas));
            synchronized (ITMessageClient.class) {
                if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                    for (IMEventReceiver receiver : ITMessageClient.getImEventReceivers()) {
                        receiver.onThreadMsgsResponse(data);
                    }
                }
            }

            return;
        }
        // The flag true is passed both to the continuity check and to the local query. The
        // loadMsgsMore path passes false to both.
        if (MsgHelper.isMsgContinuous(msg, true)) {
            LogUtils.e("拉取本地消息");
            List<Msg> list = DbUtils.getMsgList(msg.getSession_id(), Msg.getUsefulMsgId(msg), String.valueOf(20), true);
            // An empty local result notifies no receiver at all on this path.
            if (list != null && list.size() > 0) {
                ThreadMsgsResponse output = new ThreadMsgsResponse(0, "");
                List<Msg> datas = MsgHelper.filterValidMsgs(list);
                output.setResult(new ThreadMsgs(datas));
                synchronized (ITMessageClient.class) {
                    if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                        for (IMEventReceiver receiver : ITMessageClient.getImEventReceivers()) {
                            receiver.onThreadMsgsResponse(output);
                        }
                    }
                }
            }
        } else {
            LogUtils.e("拉取服务器消息");
            // The server fetch starts one past the anchor: an anchor with useful id 500 asks from
            // 501. No callback is passed, so this method itself notifies no receiver for this
            // branch.
            SocketCmdService.threadMsgsRequestByGroupId(sessionId, Msg.getUsefulMsgId(msg) + 1, -1l, 20);
        }
    }

    /**
     * 拉取更多历史消息
     */
    private static void loadMsgsMore(Msg msg, String sessionId) {
        // A missing anchor on a later load falls back to the first-load server fetch.
        if (msg == null) {
            LogUtils.e("msg为空，进入消息页面非第一次加载");
            loadMsgsFirst(null, sessionId);
            return;
        }
        // Unlike the first load, the anchor is not added to the list here. Receivers are notified
        // even when nothing is found, and the result is then left unset.
        if (msg.getMsg_id() == 0 && msg.getLeft_msg_id() == 0) { //本地消息优先从本地找
            List<Msg> list = DbUtils.getMsgList(msg.getSession_id(), msg.getCreated());
            ThreadMsgsResponse data = new ThreadMsgsResponse(0, "");
            if (list != null && list.size() > 0) {
                List<Msg> datas = MsgHelper.filterValidMsgs(list);
                data.setResult(new ThreadMsgs(datas));
            }
            synchronized (ITMessageClient.class) {
                if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                    for (IMEventReceiver receiver : ITMessageClient.getImEventReceivers()) {
                        receiver.onThreadMsgsResponse(data);
                    }
                }
            }
            return;
        }
        if (MsgHelper.isMsgContinuous(msg, false)) {
            LogUtils.e("拉取本地消息");
            // Reads 20 stored messages relative to the anchor's useful id with the flag false, the
            // opposite of the first-load query.
            List<Msg> list = DbUtils.getMsgList(msg.getSession_id(), Msg.getUsefulMsgId(msg), String.valueOf(20), false);
            if (list != null && list.size() > 0) {
                ThreadMsgsResponse output = new ThreadMsgsResponse(0, "");
                List<Msg> datas = MsgHelper.filterValidMsgs(list);
                output.setResult(new ThreadMsgs(datas));
                synchronized (ITMessageClient.class) {
                    if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                        for (IMEventReceiver receiver : ITMessageClient.getImEventReceivers()) {
                            receiver.onThreadMsgsResponse(output);
                        }
                    }
                }
            }
        } else {
            LogUtils.e("拉取服务器消息");
            // Here the anchor id is passed as-is, without the +1 used on first load: anchor 500
            // sends 500.
            SocketCmdService.threadMsgsRequestByGroupId(sessionId, Msg.getUsefulMsgId(msg), -1l, 20);
        }
    }

    /**
     * 获取消息，加载最新一页
     */
    public static void loadNewestMsgs(Msg msg, String peer) {
        // An empty peer does nothing. A non-empty peer requires msg to be non-null, since its ids
        // are read unconditionally.
        if (!TextUtils.isEmpty(peer)) {
            Peer peerInfo = new Peer();
            peerInfo.setGroup_id(peer);
            // The third argument is msg_id, or left_msg_id when msg_id is 0. A message with msg_id
            // 0 and left_msg_id 300 sends (peer, -1, 300, 20).
            SocketCmdService.threadMsgsRequestByGroupId(peer, -1, msg.getMsg_id() == 0 ? msg.getLeft_msg_id() : msg.getMsg_id(), 20);
        }
    }

    /**
     * Only saves locally with type 0, no ext and view type 0; nothing is sent. It returns null for
     * empty content, and also when saveMsgToDB rejects an empty uid or group id.
     */
    public static Msg saveTextMsg(String content, String uid, String groupId, int state) {
        if (TextUtils.isEmpty(content)) {
            LogUtils.e("消息内容不能为空");
            return null;
        }
        return saveMsgToDB(0, content, null, uid, groupId, state, 0);
    }

    /**
     * 保存图片消息并上传图片
     */
    public static Msg savePictureMsg(MsgContentImage content, String uid, String groupId, int state, final UploadResCallback callback) {
        // The image url must be non-empty, because it is read later as a local file path.
        if (content == null || TextUtils.isEmpty(content.getUrl())) {
            LogUtils.e("消息内容有误");
            return null;
        }
        MsgContentImages contentImages = new MsgContentImages();
        contentImages.setUrls(new String[]{content.getUrl()});
        // The stored content is the original MsgContentImage JSON, still holding the local path.
        // The ext comes from MsgExt.getImageExt and the type is 11.
        final Msg msg = saveMsgToDB(11, new Gson().toJson(content), new Gson().toJson(MsgExt.getImageExt()), uid, groupId, state, 0);
        if (msg != null) {
            // The mapping from client msg id to the local path is stored only when the message was
            // actually created.
            DbUtils.saveImageMapping(msg.getClient_msg_id(), content.getUrl());
        }
        File file = new File(content.getUrl());
        if (file.exists()) {
            // The upload passes 0 as the file-type argument. On success only the in-memory msg
            // gets the server urls; nothing in the success path writes them back, so persisting is
            // left to a later updateMsg call.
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
                        // The OkHttp body string can be read only once, so it is parsed straight
                        // into UploadResponse.
                        UploadResponse uploadResponse = new Gson().fromJson(response.body().string(), UploadResponse.class);
                        // Three failure cases are handled separately: an HTTP code other than 200,
                        // a non-zero err, and a null msg. Each sets status 4 through
                        // updateMsgStatus and reports to onFail with its own reason.
                        if (uploadResponse.getErr() == 0) {
                            if (msg != null) {
                                MsgContentImages contentImages = new MsgContentImages();
                                contentImages.setUrls(uploadResponse.getUrls());
                                msg.setContent(new Gson().toJson(contentImages));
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
            // A missing file fails synchronously, before the method returns. Status 4 is written
            // and onFail runs on the caller's thread. updateMsgStatus ignores a null msg here.
            updateMsgStatus(msg, 4);
            LogUtils.e("图片不存在，路径：" + content.getUrl());
            callback.onFail(msg, "图片不存在，路径：" + content.getUrl());
        }
        // The returned msg can be null when saveMsgToDB rejected the uid or group id, yet the
        // upload is still attempted in that case.
        return msg;
    }

    /**
     * 如果保存的时候没有上传成功（图片）
     */
    public static void uploadPictureMsg(final Msg msg, final UploadResCallback callback) {
        if (msg == null) {
            LogUtils.e("消息不能为空");
            return;
        }
        // The stored JSON is parsed as a single MsgContentImage to recover the file path.
        MsgContentImage content = new Gson().fromJson(msg.getContent(), MsgContentImage.class);
        File file = new File(content.getUrl());
        if (file.exists()) {
            // The callback mirrors savePictureMsg: on success the content becomes a
            // MsgContentImages with the server urls and is not saved here.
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
                                MsgContentImages contentImages = new MsgContentImages();
                                contentImages.setUrls(uploadResponse.getUrls());
                                msg.setContent(new Gson().toJson(contentImages));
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
            LogUtils.e("图片不存在，路径：" + content.getUrl());
            callback.onFail(msg, "图片不存在，路径：" + content.getUrl());
        }
    }

    /**
     * 保存语音文件，保存url为本地路径
     */
    public static Msg saveVoiceMsg(MsgContentVoice content, String uid, String groupId, int state, final UploadResCallback callback) {
        // Rejects a null voice content or an empty url before anything is stored.
        if (content == null || TextUtils.isEmpty(content.getUrl())) {
            LogUtils.e("消息内容有误");
            return null;
        }
        // Saves type 3 with the ext from MsgExt.getVoiceExt, keeping the local path in the content
        // until the upload finishes.
        final Msg msg = saveMsgToDB(3, new Gson().toJson(content), new Gson().toJson(MsgExt.getVoiceExt()), uid, groupId, state, 0);
        if (msg != null) {
            // The client msg id is mapped to the local voice path only when the message row was
            // created.
            DbUtils.saveVoiceMapping(msg.getClient_msg_id(), content.getUrl());
        }
        File file = new File(content.getUrl());
        if (file.exists()) {
            // The upload passes 1 as the file-type argument, where pictures pass 0.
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
                                // replaced with the first returned url, so every other voice field
                                // is kept. As with pictures, the new content is not persisted
                                // here.
                                MsgContentVoice voiceContent = new Gson().fromJson(msg.getContent(), MsgContentVoice.class);
                                voiceContent.setUrl(uploadResponse.getUrls()[0]);
                                msg.setContent(new Gson().toJson(voiceContent));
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
            // A missing voice file writes status 4 and calls onFail before the method returns.
            updateMsgStatus(msg, 4);
            LogUtils.e("语音不存在，路径：" + content.getUrl());
            callback.onFail(msg, "语音不存在，路径：" + content.getUrl());
        }
        return msg;
    }

    /**
     * 如果保存的时候没有上传成功（语音）
     */
    public static void uploadVoiceMsg(final Msg msg, final UploadResCallback callback) {
        if (msg == null) {
            LogUtils.e("消息不能为空");
            return;
        }
        // The local path is taken from the stored content rather than from a mapping table.
        MsgContentVoice content = new Gson().fromJson(msg.getContent(), MsgContentVoice.class);
        File file = new File(content.getUrl());
        if (file.exists()) {
            // The success path mirrors saveVoiceMsg: the url is swapped in memory only, and the
            // change is left for updateMsg to save.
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
                                MsgContentVoice voiceContent = new Gson().fromJson(msg.getContent(), MsgContentVoice.class);
                                voiceContent.setUrl(uploadResponse.getUrls()[0]);
                                msg.setContent(new Gson().toJson(voiceContent));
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
            LogUtils.e("语音不存在，路径：" + content.getUrl());
            callback.onFail(msg, "语音不存在，路径：" + content.getUrl());
        }
    }

    /**
     * 保存自定义消息
     */
    public static Msg saveCustomMsg(int type, String content, String ext, String uid, String groupId, int state, int viewType) {
        if (TextUtils.isEmpty(content)) {
            LogUtils.e("消息内容不能为空");
            return null;
        }
        return saveMsgToDB(type, content, ext, uid, groupId, state, viewType);
    }

    /**
     * Accepts a null msg and does nothing. Otherwise the status is set on the object and then
     * persisted through updateMsg.
     */
    private static void updateMsgStatus(Msg msg, int status) {
        if (msg != null) {
            msg.setStatus(status);
            updateMsg(msg);
        }
    }

    /**
     * Looks up the row by session id and client msg id, then copies five fields: msg_id,
     * left_msg_id, read, status and content. All other columns stay unchanged. When no row
     * matches, nothing is written and no error is reported.
     */
    public static void updateMsg(Msg msg) {
        if (msg == null) {
            LogUtils.e("消息不能为空");
            return;
        }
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
     * 以当前用户身份将消息保存到数据库
     */
    private static Msg saveMsgToDB(int type, String content, String ext, String groupId) {
        return saveMsgToDB(type, content, ext, ITMessageClient.getUid(), groupId, 1, 0);
    }

    /**
     * 保存消息到数据库
     */
    private static Msg saveMsgToDB(int type, String content, String ext, String uid, String groupId, int state, int viewType) {
        if (TextUtils.isEmpty(uid)) {
            LogUtils.e("发送用户uid不能为空");
            return null;
        }
        if (TextUtils.isEmpty(groupId)) {
            LogUtils.e("群id不能为空");
            return null;
        }

        // When getBaseMsg yields null, nothing is saved and null is returned.
        Msg msg = Msg.getBaseMsg();
        if (msg != null) {
            msg.setType(type);
            msg.setContent(content);
            // The session id is derived from the group id, and that derived id is used for every
            // lookup that follows.
            String sessionId = SessionUtil.getSessionIdByGroupId(groupId);
            msg.setSession_id(sessionId);
            msg.setExt(ext);
            msg.setFrom_uid(uid);
            msg.setGroup_id(groupId);//聊天群id
            msg.setStatus(state);
            msg.setState(viewType);
            // left_msg_id is the highest message id stored for the session at save time. If that
            // maximum is 742, the new message records 742 as its left neighbour.
            msg.setLeft_msg_id(DbUtils.getMaxMsgId(sessionId));

            //保存到会话表
            ThreadDB thread = DbUtils.getThreadBySessionId(msg.getSession_id());
            // When no thread row exists, a new Thread built from the message and the current uid
            // is saved. MsgDB.saveMsg is called only in the else branch.
            if (thread == null) {
                ThreadDB.save(new com.brinotia.innotechchat.data.Thread(msg, ITMessageClient.getUid()));
            } else {
                long id = MsgDB.saveMsg(msg);
                // Special local types are stored as messages but leave the thread's timestamp and
                // snapshot unchanged.
                if (!MsgHelper.isSpecialLocalType(type)) {
                    // last_update only moves forward, so an older created time never rolls it
                    // back.
                    if (msg.getCreated() > thread.getLast_update())
                        thread.setLast_update(msg.getCreated());
                    // The snapshot is reloaded by the row id that saveMsg returned, so the thread
                    // points at the stored row.
                    thread.setSnap_msg(MsgDB.findById(MsgDB.class, id));
                    thread.save();
                }
            }
        }
        return msg;
    }

    /**
     * 发送文本消息
     */
    public static Msg sendText(String content, String uid, String groupId) {
        Msg msg = saveMsgToDB(0, content, null, uid, groupId, 1, 0);
        if (msg != null) {
            SocketCmdService.sendRequest(msg);
        }
        return msg;
    }

    /**
     * Takes a caller-built msg, which must be non-null, and fills app, device, a fresh random
     * client id, status 1 and the session id derived from the group id.
     */
    public static Msg sendMsg(Msg msg) {
        msg.setApp(ITMessageClient.getApp());
        msg.setDevice(ITMessageClient.getDevice());
        msg.setClient_msg_id(MsgHelper.generateRandomId());
        // The created value is milliseconds times 1,000,000, so 5 ms becomes 5,000,000.
        msg.setCreated(System.currentTimeMillis() * 1000000);
        String session_id = SessionUtil.getSessionIdByGroupId(msg.getGroup_id());
        msg.setSession_id(session_id);
        msg.setStatus(1);
        // left_msg_id is the session's highest stored message id at send time, as in saveMsgToDB.
        msg.setLeft_msg_id(DbUtils.getMaxMsgId(SessionUtil.getSessionIdByGroupId(msg.getGroup_id())));

        //保存到会话表
        ThreadDB thread = DbUtils.getThreadBySessionId(msg.getSession_id());
        // Unlike saveMsgToDB, this path never updates last_update, and it reloads the snapshot
        // with findByIdWithNoException.
        if (thread == null) {
            ThreadDB.save(new com.brinotia.innotechchat.data.Thread(msg, ITMessageClient.getUid()));
        } else {
            long id = MsgDB.saveMsg(msg);
            if (!MsgHelper.isSpecialLocalType(msg.getType())) {
                thread.setSnap_msg(MsgDB.findByIdWithNoException(MsgDB.class, id));
                thread.save();
            }
        }
        // The socket request is sent whichever branch ran above.
        SocketCmdService.sendRequest(msg);
        return msg;
    }

    /**
     * 拉取消息，进入消息页面
     */
    public static void loadMsgs(Msg msg, Peer peer) {
        // A null peer is answered with code 0 and "no more msgs", and no request is made.
        if (peer == null) {
            if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                for (IMEventReceiver receiver : ITMessageClient.getImEventReceivers()) {
                    receiver.onThreadMsgsResponse(new ThreadMsgsResponse(0, "no more msgs"));
                }
            }
            return;
        }
        // With no anchor, the newest 20 messages are requested by the peer's group id with no
        // callback, so this method notifies no receiver for that case.
        if (msg == null) {
            LogUtils.e("msg为空，拉取服务器最新一页消息数据");
            SocketCmdService.threadMsgsRequestByGroupId(peer.getGroup_id(), -1, -1, 20);
            return;
        }
        LogUtils.e("msg的信息：msg id->" + msg.getMsg_id() + ", left msg id->" + msg.getLeft_msg_id());
        // A locally created anchor is paged by its created time. The anchor is not appended, and
        // receivers are notified even when the list is empty.
        if (msg.getMsg_id() == 0 && msg.getLeft_msg_id() == 0) { //本地消息优先从本地找
            List<Msg> list = DbUtils.getMsgList(msg.getSession_id(), msg.getCreated());
            ThreadMsgsResponse data = new ThreadMsgsResponse(0, "");
            if (list != null && list.size() > 0) {
                List<Msg> datas = MsgHelper.filterValidMsgs(list);
                data.setResult(new ThreadMsgs(datas));
            }
            if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                for (IMEventReceiver receiver : ITMessageClient.getImEventReceivers()) {
                    receiver.onThreadMsgsResponse(data);
                }
            }
            return;
        }
        // Uses the one-argument continuity check and then reads locally with the flag false, as
        // loadMsgsMore does.
        if (MsgHelper.isMsgContinuous(msg)) {
            LogUtils.e("拉取本地消息");
            List<Msg> list = DbUtils.getMsgList(msg.getSession_id(), Msg.getUsefulMsgId(msg), String.valueOf(20), false);
            if (list != null && list.size() > 0) {
                ThreadMsgsResponse output = new ThreadMsgsResponse(0, "");
                List<Msg> datas = MsgHelper.filterValidMsgs(list);
                output.setResult(new ThreadMsgs(datas));
                if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                    for (IMEventReceiver receiver : ITMessageClient.getImEventReceivers()) {
                        receiver.onThreadMsgsResponse(output);
                    }
                }
            }
        } else {
            LogUtils.e("拉取服务器消息");
            // The server request passes the anchor's useful id unchanged, with no +1, and no
            // callback.
            SocketCmdService.threadMsgsRequestByGroupId(peer.getGroup_id(), Msg.getUsefulMsgId(msg), -1, 20);
        }
    }
}
