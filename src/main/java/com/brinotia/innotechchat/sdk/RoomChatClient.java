/*
 * Static facade for room chat: it refreshes and loads the conversation list, reports the read
 * offset, pages message history, builds and uploads image and voice messages, sends text, and
 * joins or quits a room. History is never returned to the caller; a page read from the local
 * database is handed to every registered IMEventReceiver through onThreadMsgsResponse, and when
 * only a socket request is sent this class emits nothing itself. Join and quit go through the
 * installed RoomProvider if one is set, otherwise through NetworkService HTTP calls, and both read
 * or write the shared static roomId. Media messages are created first, then their local file is
 * uploaded, and the message content is rewritten with the server URLs on success or given status 4
 * on failure.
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
import com.brinotia.innotechchat.data.JoinRoomResponse;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.MsgContentImage;
import com.brinotia.innotechchat.data.MsgContentImages;
import com.brinotia.innotechchat.data.MsgContentVoice;
import com.brinotia.innotechchat.data.MsgExt;
import com.brinotia.innotechchat.data.Peer;
import com.brinotia.innotechchat.data.QuitRoomResponse;
import com.brinotia.innotechchat.data.Session;
import com.brinotia.innotechchat.data.ThreadMsgs;
import com.brinotia.innotechchat.data.ThreadMsgsResponse;
import com.brinotia.innotechchat.data.UpdateThreadOffsetRequest;
import com.brinotia.innotechchat.data.UploadResponse;
import com.brinotia.innotechchat.db.DbUtils;
import com.brinotia.innotechchat.service.NetworkService;
import com.brinotia.innotechchat.service.SocketCmdService;
import com.brinotia.innotechchat.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RoomChatClient {

    /**
     * Pluggable join/quit strategy; when installed through setRoomProvider it replaces the
     * built-in NetworkService calls in joinRoom and quitRoom.
     */
    public interface RoomProvider {

        void joinRoom(String roomId,TCallback<String> callback);

        void quitRoom(TCallback callback);
    }

    /**
     * Null means joinRoom and quitRoom use the HTTP path through NetworkService.
     */
    private static RoomProvider roomProvider;
    /**
     * Current room id, written by a successful joinRoom or by setRoomId, read by the HTTP branch
     * of quitRoom, and set to null at the end of every quitRoom call that gets past its empty
     * check.
     */
    private static String roomId;

    /**
     * 刷新会话列表
     */
    public static void refreshConversation(){
        // Zeroes the shared since marker before issuing the offline-threads request, so any read
        // of since made by that request sees zero rather than a value left from an earlier sync.
        ITMessageClient.since =0l;
        SocketCmdService.offlineThreadsRequest();
    }


    /**
     * 加载会话列表
     */
    public static void loadConversation(){
        ITMessageClient.loadThreadsWithGroup();
    }

    /**
     * 更新会话已读位置
     * @param roomId
     * @param msg
     */
    public static void updateConversationOffset(String roomId,Msg msg){
        // A uid of "-1" is treated as having no logged-in user, and no offset update is sent.
        if("-1".equals(ITMessageClient.getUid())){
            LogUtils.e("无用户信息，不修改");
            return;
        }
        if(TextUtils.isEmpty(roomId)||msg==null){
            LogUtils.e("更新自己已读位置，参数有误");
            return;
        }

        UpdateThreadOffsetRequest request = new UpdateThreadOffsetRequest();
        Session session = new Session();
        session.setRoom_id(roomId);
        session.setUid(ITMessageClient.getUid());
        request.setSession(session);

        // The anchor id sent to the server is whatever Msg.getUsefulMsgId derives from the
        // message, not necessarily getMsg_id.
        long msgId = Msg.getUsefulMsgId(msg);
        request.setMsg_id(msgId);

        // Sent without a callback, so the caller gets no confirmation or error from this method.
        SocketCmdService.updateThreadOffsetRequest(request);

    }
    /**
     * 获取聊天记录
     *
     * @param msg  当前会话中倒序排列的第一条消息记录，即最后一条消息记录
     * @param roomId 目标房间id
     * @param isFirst 是否为进入消息页面的第一次加载
     */
    public static void loadMsgs(final Msg msg, final String roomId,boolean isFirst) {
        // On an empty roomId each receiver gets a response with code -1, delivered under the
        // ITMessageClient.class lock that guards the receiver list.
        if (TextUtils.isEmpty(roomId)){
            LogUtils.e("获取聊天消息，参数有误！");
            synchronized (ITMessageClient.class) {
                if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                    for (IMEventReceiver eventReceiver : ITMessageClient.getImEventReceivers()) {
                        eventReceiver.onThreadMsgsResponse(new ThreadMsgsResponse(-1,"获取聊天消息，参数有误！"));
                    }
                }
            }
            return;
        }
        // isFirst picks the paging direction: loadMsgsFirst reads local pages with the direction
        // flag true, loadMsgsMore with false.
        if (isFirst) {
            LogUtils.e("获取聊天消息，进入消息页面第一次加载！");
            RoomChatClient.loadMsgsFirst(msg, roomId);
        } else {
            LogUtils.e("获取聊天消息，进入消息页面非第一次加载！");
            RoomChatClient.loadMsgsMore(msg, roomId);
        }
    }

    /**
     * 首次进入会话界面请求
     *
     * @param msg
     * @param roomId
     */
    private static void loadMsgsFirst(final Msg msg, final String roomId) {
        // With no anchor message the latest server page is requested (both ids -1, page size 20),
        // and the receivers are fed from the local database once the request completes, whichever
        // way it ends.
        if (msg == null) {
            LogUtils.e("msg为空，拉取服务器最新一页消息数据");
            SocketCmdService.threadMsgsRequestByRoomId(roomId,-1, -1, 20, new TCallback<ThreadMsgsResponse>() {
                @Override
                public void onSuccess(ThreadMsgsResponse threadMsgsResponse) {
                    LogUtils.e("loadMsgsFirst onSuccess");
                    final ThreadMsgsResponse response = new ThreadMsgsResponse(0, "");
                    List<Msg> msgs;
                    // Reads up to 20 messages from the start marker -1 with the direction flag
                    // true; if that is empty it falls back to getPreMsgDBList, and if both are
                    // empty the response keeps code 0 with no result set.
                    msgs = DbUtils.getMsgList(SessionUtil.getSessionIdByRoomId(roomId), -1, String.valueOf(20), true);
                    if (msgs != null && msgs.size() > 0) {
                        response.setResult(new ThreadMsgs(MsgHelper.filterValidMsgs(msgs)));
                    }else {
                        msgs = DbUtils.getPreMsgDBList(SessionUtil.getSessionIdByRoomId(roomId), String.valueOf(20));
                        if (msgs != null && msgs.size() > 0) {
                            response.setResult(new ThreadMsgs(MsgHelper.filterValidMsgs(msgs)));
                        }
                    }
                    // Delivery is posted to the IM handler, so receivers run on that handler's
                    // thread and not on the thread that ran the socket callback.
                    ITMessageClient.getImHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (ITMessageClient.class) {
                                if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                                    for (IMEventReceiver eventReceiver : ITMessageClient.getImEventReceivers()) {
                                        eventReceiver.onThreadMsgsResponse(response);
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onFailure(String errMsg) {
                    // The failure path repeats the success logic, so cached messages are still
                    // shown offline; errMsg is only logged and receivers see code 0, not an error.
                    LogUtils.e("loadMsgsFirst onFailure"+SessionUtil.getSessionIdByRoomId(roomId));
                    final ThreadMsgsResponse response = new ThreadMsgsResponse(0, "");
                    List<Msg> msgs;
                    msgs = DbUtils.getMsgList(SessionUtil.getSessionIdByRoomId(roomId), -1, String.valueOf(20), true);
                    if (msgs != null && msgs.size() > 0) {
                        response.setResult(new ThreadMsgs(MsgHelper.filterValidMsgs(msgs)));
                    }else {
                        msgs = DbUtils.getPreMsgDBList(SessionUtil.getSessionIdByRoomId(roomId), String.valueOf(20));
                        if (msgs != null && msgs.size() > 0) {
                            response.setResult(new ThreadMsgs(MsgHelper.filterValidMsgs(msgs)));
                        }
                    }

                    ITMessageClient.getImHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (ITMessageClient.class) {
                                if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                                    for (IMEventReceiver eventReceiver : ITMessageClient.getImEventReceivers()) {
                                        eventReceiver.onThreadMsgsResponse(response);
                                    }
                                }
                            }
                        }
                    });
                }
            });
            return;
        }

        // A message with neither a server id nor a left anchor cannot be paged by id, so the local
        // messages are looked up by its created timestamp instead.
        if (msg.getMsg_id() == 0 && msg.getLeft_msg_id() == 0) {
            List<Msg> msgs = DbUtils.getMsgList(msg.getSession_id(), msg.getCreated());
            final ThreadMsgsResponse response = new ThreadMsgsResponse(0, "");
            if (msgs == null) {
                msgs = new ArrayList<>();
            }
            // The anchor itself is appended before filtering, so receivers always get at least
            // that message back unless filterValidMsgs drops it, and the list is never null here.
            msgs.add(msg);
            msgs = MsgHelper.filterValidMsgs(msgs);
            response.setResult(new ThreadMsgs(msgs));
            // Here the response is delivered synchronously on the caller's thread, unlike the
            // posted delivery in the null-anchor branch.
            synchronized (ITMessageClient.class) {
                if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                    for (IMEventReceiver eventReceiver : ITMessageClient.getImEventReceivers()) {
                        eventReceiver.onThreadMsgsResponse(response);
                    }
                }
            }
            return;
        }
        // When the local store is continuous from the anchor, a page of 20 is read from the
        // database; if that read is empty nothing is delivered at all.
        if (MsgHelper.isMsgContinuous(msg, true)) {
            LogUtils.e("拉取本地消息");
            List<Msg> msgs = DbUtils.getMsgList(msg.getSession_id(), Msg.getUsefulMsgId(msg), String.valueOf(20), true);
            if (msgs != null && msgs.size() > 0) {
                final ThreadMsgsResponse response = new ThreadMsgsResponse(0, "");
                msgs = MsgHelper.filterValidMsgs(msgs);
                response.setResult(new ThreadMsgs(msgs));
                synchronized (ITMessageClient.class) {
                    if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                        for (IMEventReceiver eventReceiver : ITMessageClient.getImEventReceivers()) {
                            eventReceiver.onThreadMsgsResponse(response);
                        }
                    }
                }
            }
        } else {
            LogUtils.e("拉取服务器消息");
            // The server request starts one past the anchor id and has no callback. Example: a
            // useful id of 500 sends 501 as the first id argument, whereas loadMsgsMore would send
            // 500.
            SocketCmdService.threadMsgsRequestByRoomId(roomId,Msg.getUsefulMsgId(msg) + 1, -1, 20);
        }
    }

    /**
     * 非第一次进入话面请求
     *
     * @param msg
     * @param roomId
     */
    private static void loadMsgsMore(final Msg msg, final String roomId) {
        // Without an anchor there is nothing to page from, so this falls back to the first-load
        // path, which fetches the latest page.
        if (msg == null) {
            LogUtils.e("msg为空，进入消息页面非第一次加载");
            loadMsgsFirst(null,roomId);
            return;
        }
        // Same timestamp lookup as in loadMsgsFirst, but the anchor is not appended, and an empty
        // lookup still reaches the receivers as a code-0 response with no result.
        if (msg.getMsg_id() == 0 && msg.getLeft_msg_id() == 0) {
            List<Msg> msgs = DbUtils.getMsgList(msg.getSession_id(), msg.getCreated());
            final ThreadMsgsResponse response = new ThreadMsgsResponse(0, "");
            if (msgs != null && msgs.size() > 0) {
                msgs = MsgHelper.filterValidMsgs(msgs);
                response.setResult(new ThreadMsgs(msgs));
            }
            synchronized (ITMessageClient.class) {
                if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                    for (IMEventReceiver eventReceiver : ITMessageClient.getImEventReceivers()) {
                        eventReceiver.onThreadMsgsResponse(response);
                    }
                }
            }
            return;
        }
        // Continuity is checked with false here, matching the false direction flag of the local
        // read below.
        if (MsgHelper.isMsgContinuous(msg, false)) {
            LogUtils.e("拉取本地消息");
            List<Msg> msgs = DbUtils.getMsgList(msg.getSession_id(), Msg.getUsefulMsgId(msg), String.valueOf(20), false);
            if (msgs != null && msgs.size() > 0) {
                final ThreadMsgsResponse response = new ThreadMsgsResponse(0, "");
                msgs = MsgHelper.filterValidMsgs(msgs);
                response.setResult(new ThreadMsgs(msgs));
                synchronized (ITMessageClient.class) {
                    if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                        for (IMEventReceiver eventReceiver : ITMessageClient.getImEventReceivers()) {
                            eventReceiver.onThreadMsgsResponse(response);
                        }
                    }
                }
            }
        } else {
            LogUtils.e("拉取服务器消息");
            // Unlike loadMsgsFirst, the anchor id is sent unchanged, with no +1.
            SocketCmdService.threadMsgsRequestByRoomId(roomId,Msg.getUsefulMsgId(msg), -1, 20);
        }

    }
    /**
     * 进入会话界面-拉取最新消息
     *
     * @param msg  当前会话中倒序排列的第一条消息记录，即最后一条消息记录
     * @param roomId
     */
    public static void loadNewestMsgs(Msg msg,String roomId) {
        // An empty roomId returns silently without notifying any receiver; msg must be non-null
        // because it is dereferenced below.
        if (TextUtils.isEmpty(roomId)){
            return;
        }
        Peer peer = new Peer();
        peer.setRoom_id(roomId);
        // The anchor is msg_id, or left_msg_id when msg_id is 0. Example: msg_id 0 and left_msg_id
        // 480 send -1 as the first id argument and 480 as the second.
        SocketCmdService.threadMsgsRequestByRoomId(roomId,-1, msg.getMsg_id() == 0 ? msg.getLeft_msg_id() : msg.getMsg_id(), 20);
    }

    /**
     * 创建图片消息
     */
    public static Msg createPictureMsg(MsgContentImage msgContentImage, String fromUid, String roomId,int status,final UploadResCallback callback){
        // The url must be non-empty because it is used as a local file path for the upload below.
        if(msgContentImage==null||TextUtils.isEmpty(msgContentImage.getUrl())){
            LogUtils.e("消息内容有误");
            return null;
        }
        MsgContentImages msgContentImages = new MsgContentImages();
        msgContentImages.setUrls(new String[]{msgContentImage.getUrl()});

        // Type 11 with the single image serialized as content; createMsg returns null for an empty
        // fromUid or roomId, and the upload below still runs in that case.
        final Msg msg = createMsg(11,new Gson().toJson(msgContentImage),new Gson().toJson(MsgExt.getImageExt()),fromUid,roomId,status,0);
        if(msg!=null){
            // Records the local path against client_msg_id, and only when a message was created.
            DbUtils.saveImageMapping(msg.getClient_msg_id(),msgContentImage.getUrl());
        }
        File file = new File(msgContentImage.getUrl());
        if(file.exists()){
            // The second-to-last numeric argument 0 marks an image upload; the voice methods pass
            // 1.
            NetworkService.uploadFile(ITMessageClient.imContext,file,0,"", new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    updateMsgStatus(msg, 4);
                    LogUtils.e("上传图片失败，异常：" + e.getMessage());
                    callback.onFail(msg,"上传图片失败，异常：" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only HTTP 200 is parsed; the body is read as an UploadResponse, and any
                    // other code, a non-zero err or an IOException ends in status 4 plus onFail.
                    if (response.code() == 200) {
                        UploadResponse uploadResponse = new Gson().fromJson(response.body().string(), UploadResponse.class);
                        if(uploadResponse.getErr()==0){
                            if(msg!=null){
                                MsgContentImages msgContentImages1 = new MsgContentImages();
                                msgContentImages1.setUrls(uploadResponse.getUrls());
                                // Content changes shape from a single MsgContentImage to a
                                // MsgContentImages holding every URL the server returned; the
                                // status is left as it was on success.
                                msg.setContent(new Gson().toJson(msgContentImages1));
                                callback.onSuccess(msg);
                            }else {
                                updateMsgStatus(msg, 4);
                                LogUtils.e("上传图片失败，msg为空");
                                callback.onFail(msg,"上传图片失败，msg为空");
                            }
                        }else {
                            updateMsgStatus(msg, 4);
                            LogUtils.e("上传图片失败，原因：" + uploadResponse.getMsg());
                            callback.onFail(msg,"上传图片失败，原因：" + uploadResponse.getMsg());
                        }
                    } else {
                        updateMsgStatus(msg, 4);
                        LogUtils.e("上传图片失败，code：" + response.code());
                        callback.onFail(msg,"上传图片失败，code：" + response.code());
                    }
                }
            });
        }else{
            // When the file is missing, onFail runs synchronously, before the message is returned
            // to the caller.
            updateMsgStatus(msg, 4);
            LogUtils.e("图片不存在，路径：" + msgContentImage.getUrl());
            callback.onFail(msg,"图片不存在，路径：" + msgContentImage.getUrl());
        }
        // The returned message can still be modified later by the upload callback, which rewrites
        // its content or sets status 4.
        return msg;
    }

    /**
     * 上传图片消息
     * @param msg
     */
    public static void uploadPictureMsg(final Msg msg,final  UploadResCallback callback){
        if(msg==null){
            LogUtils.e("消息不能为空");
            return;
        }
        // Content is parsed as a single MsgContentImage, the shape createPictureMsg stores before
        // the upload, so this resends such a message's local file; unlike createPictureMsg it
        // saves no path mapping.
        MsgContentImage msgContentImage = new Gson().fromJson(msg.getContent(),MsgContentImage.class);
        //上传
        File file = new File(msgContentImage.getUrl());
        if(file.exists()){
            NetworkService.uploadFile(ITMessageClient.imContext,file,0,"", new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    updateMsgStatus(msg, 4);
                    LogUtils.e("上传图片失败，异常：" + e.getMessage());
                    callback.onFail(msg,"上传图片失败，异常：" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        UploadResponse uploadResponse = new Gson().fromJson(response.body().string(), UploadResponse.class);
                        // On success the content is replaced by the server URL list exactly as in
                        // createPictureMsg.
                        if(uploadResponse.getErr()==0){
                            if(msg!=null){
                                MsgContentImages msgContentImages = new MsgContentImages();
                                msgContentImages.setUrls(uploadResponse.getUrls());
                                msg.setContent(new Gson().toJson(msgContentImages));
                                callback.onSuccess(msg);
                            }else {
                                updateMsgStatus(msg, 4);
                                LogUtils.e("上传图片失败，msg为空");
                                callback.onFail(msg,"上传图片失败，msg为空");
                            }
                        }else {
                            updateMsgStatus(msg, 4);
                            LogUtils.e("上传图片失败，原因：" + uploadResponse.getMsg());
                            callback.onFail(msg,"上传图片失败，原因：" + uploadResponse.getMsg());
                        }
                    } else {
                        updateMsgStatus(msg, 4);
                        LogUtils.e("上传图片失败，code：" + response.code());
                        callback.onFail(msg,"上传图片失败，code：" + response.code());
                    }
                }
            });
        }else{
            updateMsgStatus(msg, 4);
            LogUtils.e("图片不存在，路径：" + msgContentImage.getUrl());
            callback.onFail(msg,"图片不存在，路径：" + msgContentImage.getUrl());
        }

    }

    /**
     * 创建语音消息
     * @param msgContentVoice
     * @param fromUid
     * @param roomId
     * @param status
     */
    public static Msg createVoiceMsg(MsgContentVoice msgContentVoice, String fromUid, String roomId,int status,final UploadResCallback callback){
        if(msgContentVoice==null||TextUtils.isEmpty(msgContentVoice.getUrl())){
            LogUtils.e("消息内容有误");
            return null;
        }
        // Type 3 with the serialized voice content; the path mapping is saved only for a created
        // message.
        final Msg  msg = createMsg(3,new Gson().toJson(msgContentVoice),new Gson().toJson(MsgExt.getVoiceExt()),fromUid,roomId,status,0);
        if(msg!=null){
            DbUtils.saveVoiceMapping(msg.getClient_msg_id(),msgContentVoice.getUrl());
        }
        File file = new File(msgContentVoice.getUrl());
        if(file.exists()){
            // Upload kind 1 marks a voice file, and the outcome handling matches the image upload.
            NetworkService.uploadFile(ITMessageClient.imContext,file,1,"", new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    updateMsgStatus(msg, 4);
                    LogUtils.e("上传语音失败，异常：" + e.getMessage());
                    callback.onFail(msg,"上传语音失败，异常：" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        UploadResponse uploadResponse = new Gson().fromJson(response.body().string(), UploadResponse.class);
                        if(uploadResponse.getErr()==0){
                            if(msg!=null){
                                // The voice content is re-read from the message so its other
                                // fields are kept and only the url is replaced. Example: returned
                                // urls ["a", "b"] keep just "a".
                                MsgContentVoice msgContentVoice = new Gson().fromJson(msg.getContent(), MsgContentVoice.class);
                                msgContentVoice.setUrl(uploadResponse.getUrls()[0]);
                                msg.setContent(new Gson().toJson(msgContentVoice));
                                callback.onSuccess(msg);
                            }else {
                                updateMsgStatus(msg, 4);
                                LogUtils.e("上传语音失败，msg为空");
                                callback.onFail(msg,"上传语音失败，msg为空");
                            }
                        }else {
                            updateMsgStatus(msg, 4);
                            LogUtils.e("上传语音失败，原因：" + uploadResponse.getMsg());
                            callback.onFail(msg,"上传语音失败，原因：" + uploadResponse.getMsg());
                        }
                    } else {
                        updateMsgStatus(msg, 4);
                        LogUtils.e("上传语音失败，code：" + response.code());
                        callback.onFail(msg,"上传语音失败，code：" + response.code());
                    }
                }
            });
        }else{
            updateMsgStatus(msg, 4);
            LogUtils.e("语音不存在，路径：" + msgContentVoice.getUrl());
            callback.onFail(msg,"语音不存在，路径：" + msgContentVoice.getUrl());
        }

        return msg;
    }

    /**
     * 上传语音消息
     * @param msg
     * @param callback
     */
    public static void uploadVoiceMsg(final Msg msg,final  UploadResCallback callback){
        if(msg==null){
            LogUtils.e("消息不能为空");
            return;
        }
        // Parses the current content as MsgContentVoice and resends the file at its url.
        MsgContentVoice msgContentVoice = new Gson().fromJson(msg.getContent(),MsgContentVoice.class);
        //上传
        File file = new File(msgContentVoice.getUrl());
        if(file.exists()){
            NetworkService.uploadFile(ITMessageClient.imContext,file,1,"", new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    updateMsgStatus(msg, 4);
                    LogUtils.e("上传语音失败，异常：" + e.getMessage());
                    callback.onFail(msg,"上传语音失败，异常：" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        UploadResponse uploadResponse = new Gson().fromJson(response.body().string(), UploadResponse.class);
                        if(uploadResponse.getErr()==0){
                            if(msg!=null){
                                // As in createVoiceMsg, only the first returned URL is kept, in
                                // place of the local path.
                                MsgContentVoice msgContentVoice = new Gson().fromJson(msg.getContent(), MsgContentVoice.class);
                                msgContentVoice.setUrl(uploadResponse.getUrls()[0]);
                                msg.setContent(new Gson().toJson(msgContentVoice));
                                callback.onSuccess(msg);
                            }else {
                                updateMsgStatus(msg, 4);
                                LogUtils.e("上传语音失败，msg为空");
                                callback.onFail(msg,"上传语音失败，msg为空");
                            }
                        }else {
                            updateMsgStatus(msg, 4);
                            LogUtils.e("上传语音失败，原因：" + uploadResponse.getMsg());
                            callback.onFail(msg,"上传语音失败，原因：" + uploadResponse.getMsg());
                        }
                    } else {
                        updateMsgStatus(msg, 4);
                        LogUtils.e("上传语音失败，code：" + response.code());
                        callback.onFail(msg,"上传语音失败，code：" + response.code());
                    }
                }
            });
        }else{
            updateMsgStatus(msg, 4);
            LogUtils.e("语音不存在，路径：" + msgContentVoice.getUrl());
            callback.onFail(msg,"语音不存在，路径：" + msgContentVoice.getUrl());
        }
    }

    /**
     * Tolerates null because createMsg can return null and the upload callbacks still pass that
     * message here; within this class, 4 marks an upload failure and 1 is the status set by
     * sendText and sendMsg.
     */
    private static void updateMsgStatus(Msg msg,int status){
        if(msg!=null){
            msg.setStatus(status);
        }
    }

    /**
     * Returns null when fromUid or roomId is empty or when Msg.getBaseMsg yields null, so every
     * caller checks the result.
     */
    private static Msg createMsg(int type,String content,String ext,String fromUid, String roomId,int status,int state){
        if(TextUtils.isEmpty(fromUid)){
            LogUtils.e("发送用户uid不能为空");
            return null;
        }
        if(TextUtils.isEmpty(roomId)){
            LogUtils.e("群id不能为空");
            return null;
        }
        Msg msg = Msg.getBaseMsg();
        if(msg!=null){
            msg.setType(type);
            msg.setContent(content);
            // The session id is derived from the room id, so the message lands in the same session
            // that the history queries read.
            String sessionId = SessionUtil.getSessionIdByRoomId(roomId);
            msg.setSession_id(sessionId);
            msg.setExt(ext);
            msg.setFrom_uid(fromUid);
            msg.setRoom_id(roomId);
            msg.setStatus(status);
            msg.setState(state);
            // left_msg_id is the highest stored message id of the session, which gives a new local
            // message an anchor before the server assigns its own id.
            msg.setLeft_msg_id(DbUtils.getMaxMsgId(sessionId));
        }
        return msg;
    }

    public static Msg sendText(String text,String fromUid,String roomId){
        // Text is type 0 with no ext and status 1; nothing is sent when createMsg returns null,
        // and null is returned.
        Msg msg = createMsg(0,text,null,fromUid,roomId, 1,0);
        if(msg!=null){
            SocketCmdService.sendRequest(msg);
        }
        return msg;
    }

    /**
     * msg must be non-null and must already carry room_id; app, device, client id, timestamp,
     * session, status and left anchor are all overwritten before sending.
     */
    public static Msg sendMsg(Msg msg){
        msg.setApp(ITMessageClient.getApp());
        msg.setDevice(ITMessageClient.getDevice());
        msg.setClient_msg_id(MsgHelper.generateRandomId());
        // Milliseconds times 1,000,000, i.e. nanosecond units with millisecond resolution.
        // Example: 1,500 ms becomes 1,500,000,000.
        msg.setCreated(System.currentTimeMillis()*1000000L);
        String sessionId = SessionUtil.getSessionIdByRoomId(msg.getRoom_id());
        msg.setSession_id(sessionId);
        msg.setStatus(1);
        msg.setLeft_msg_id(DbUtils.getMaxMsgId(sessionId));
        SocketCmdService.sendRequest(msg);
        return msg;
    }

    /**
     * Peer-based paging with the same branches as loadMsgsMore, but it reads the receiver list
     * without taking the ITMessageClient.class lock and delivers on the caller's thread.
     */
    public static void loadMsgs(Msg msg, Peer peer) {
        if (peer == null) {
            // A null peer is answered with code 0 and the text "no more msgs" rather than an error
            // code.
            if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                for (IMEventReceiver eventReceiver : ITMessageClient.getImEventReceivers()) {
                    eventReceiver.onThreadMsgsResponse(new ThreadMsgsResponse(0, "no more msgs"));
                }
            }
            return;
        }
        if (msg == null) {
            LogUtils.e("msg为空，拉取服务器最新一页消息数据");
            // The latest page is requested without a callback, so receivers get nothing from this
            // method on this branch.
            SocketCmdService.threadMsgsRequestByRoomId(peer.getRoom_id(),-1, -1, 20);
            return;
        }
        LogUtils.e("msg的信息：msg id->" + msg.getMsg_id() + ", left msg id->" + msg.getLeft_msg_id());
        if (msg.getMsg_id() == 0 && msg.getLeft_msg_id() == 0) {
            List<Msg> msgs = DbUtils.getMsgList(msg.getSession_id(), msg.getCreated());
            final ThreadMsgsResponse response = new ThreadMsgsResponse(0, "");
            if (msgs != null && msgs.size() > 0) {
                msgs = MsgHelper.filterValidMsgs(msgs);
                response.setResult(new ThreadMsgs(msgs));
            }
            if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                for (IMEventReceiver eventReceiver : ITMessageClient.getImEventReceivers()) {
                    eventReceiver.onThreadMsgsResponse(response);
                }
            }
            return;
        }
        // isMsgContinuous decides whether the local database is used. If it is not, the
        // server is asked for a page starting at the anchor id.
        if (MsgHelper.isMsgContinuous(msg)) {
            LogUtils.e("拉取本地消息");
            // The local read uses the false direction flag, like loadMsgsMore.
            List<Msg> msgs = DbUtils.getMsgList(msg.getSession_id(), Msg.getUsefulMsgId(msg), String.valueOf(20), false);
            if (msgs != null && msgs.size() > 0) {
                final ThreadMsgsResponse response = new ThreadMsgsResponse(0, "");
                msgs = MsgHelper.filterValidMsgs(msgs);
                response.setResult(new ThreadMsgs(msgs));
                if (ITMessageClient.getImEventReceivers() != null && ITMessageClient.getImEventReceivers().size() > 0) {
                    for (IMEventReceiver eventReceiver : ITMessageClient.getImEventReceivers()) {
                        eventReceiver.onThreadMsgsResponse(response);
                    }
                }
            }
        } else {
            LogUtils.e("拉取服务器消息");
            // As in loadMsgsMore, the anchor id is sent unchanged.
            SocketCmdService.threadMsgsRequestByRoomId(peer.getRoom_id(),Msg.getUsefulMsgId(msg), -1, 20);
        }
    }

    public static String getRoomId() {
        return roomId;
    }

    /**
     * Sets the room without any join request; the quitRoom HTTP branch will then quit this id.
     */
    public static void setRoomId(String roomId) {
        RoomChatClient.roomId = roomId;
    }

    public static void setRoomProvider(RoomProvider roomProvider){
        RoomChatClient.roomProvider = roomProvider;
    }

    /**
     * The callback may be null; every path checks it before use.
     */
    public static void joinRoom(final String roomId, final TCallback<String> callback){
        if (TextUtils.isEmpty(roomId)){
            if (callback!= null) {
                callback.onFailure("加入房间失败，roomId为空");
            }
            return;
        }
        if(roomProvider!=null){
            roomProvider.joinRoom(roomId, new TCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    // The stored id is the one the provider reports, while the caller's callback
                    // still receives the id that was requested.
                    RoomChatClient.roomId = s;
                    if (callback!= null) {
                        callback.onSuccess(roomId);
                    }
                }

                @Override
                public void onFailure(String errMsg) {
                    if (callback!= null) {
                        callback.onFailure(errMsg);
                    }
                }
            });
        }else {
            NetworkService.joinRoom(ITMessageClient.imContext, roomId, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback!= null) {
                        callback.onFailure("加入房间失败，网络错误，io异常");
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        JoinRoomResponse joinRoomResult = new Gson().fromJson(response.body().string(), JoinRoomResponse.class);
                        // Success requires HTTP 200, err 0 and a result above 0; only then is the
                        // requested id stored as the current room.
                        if (joinRoomResult.getErr() == 0 && joinRoomResult.getResult() > 0) {
                            RoomChatClient.roomId = roomId;
                            if (callback!= null) {
                                callback.onSuccess(roomId);
                            }
                        } else {
                            if (callback!= null) {
                                callback.onFailure("加入房间失败，错误码：err:"+ joinRoomResult.getErr() + " result:" + joinRoomResult.getResult());
                            }
                        }
                    } else {
                        if (callback!= null) {
                            // response.message() is the HTTP status message, not a server error
                            // field.
                            callback.onFailure("加入房间失败，原因：" + response.message());
                        }
                    }
                }
            });


        }
    }

    /**
     * With a provider installed, no roomId check is made; the provider decides what to quit.
     */
    public static void quitRoom(final TCallback<String> callback){
        if(roomProvider!=null){
            // The provider's success value is ignored and the caller always gets the fixed success
            // text.
            roomProvider.quitRoom(new TCallback() {
                @Override
                public void onSuccess(Object o) {
                    if (callback!= null) {
                        callback.onSuccess("退出房间成功");
                    }
                }

                @Override
                public void onFailure(String errMsg) {
                    if (callback!= null) {
                        callback.onFailure(errMsg);
                    }
                }
            });
        }else {
            // An empty roomId fails at once and returns before the clear at the end of the method.
            if (TextUtils.isEmpty(roomId)){
                if (callback!= null) {
                    callback.onFailure("退出房间失败，roomId为空");
                }
                return;
            }
            // roomId is read here, before the clear below, so the request still names the room
            // being left.
            NetworkService.quitRoom(ITMessageClient.imContext, roomId, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback!= null) {
                        callback.onFailure("退出房间失败，网络错误，io异常");
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        // Unlike joinRoom, quitting succeeds on err 0 alone, with no check on a
                        // result value.
                        QuitRoomResponse quitRoomResult = new Gson().fromJson(response.body().string(), QuitRoomResponse.class);
                        if (quitRoomResult.getErr() == 0) {
                            if (callback!= null) {
                                callback.onSuccess("退出房间成功");
                            }
                        } else {
                            if (callback!= null) {
                                callback.onFailure("退出房间失败，错误码：" + quitRoomResult.getErr());
                            }
                        }
                    } else {
                        if (callback!= null) {
                            callback.onFailure("退出房间失败，原因：" + response.message());
                        }
                    }
                }
            });
        }
        // Cleared as soon as the quit has been started, before any callback runs, so the room is
        // forgotten even if the quit later fails.
        roomId = null;
    }
}
