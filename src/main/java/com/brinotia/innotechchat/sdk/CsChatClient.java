/*
 * Sends customer-service chat pictures and voice clips. Each send first stores a message locally,
 * through saveMsgToDB or ITMessageClient, then uploads the local file, swaps the local path in the
 * content for the returned URL and pushes the message over the socket. At each failure point (a
 * missing file, an upload exception, a non-200 reply or a nonzero err) a ChatPacket of type 4 is
 * queued with FailedRequestHandler, and the first-send paths also set the status to 4. reSendMsg
 * chooses between uploading again and a plain socket send by whether the content already holds an
 * http URL.
 */
package com.brinotia.innotechchat.sdk;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.MsgHelper;
import com.brinotia.innotechchat.core.SessionUtil;
import com.brinotia.innotechchat.data.ChatPacket;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.MsgContentImages;
import com.brinotia.innotechchat.data.MsgContentVoice;
import com.brinotia.innotechchat.data.MsgExt;
import com.brinotia.innotechchat.data.SendRequest;
import com.brinotia.innotechchat.data.UploadResponse;
import com.brinotia.innotechchat.db.DbUtils;
import com.brinotia.innotechchat.db.MsgDB;
import com.brinotia.innotechchat.db.ThreadDB;
import com.brinotia.innotechchat.service.FailedRequestHandler;
import com.brinotia.innotechchat.service.NetworkService;
import com.brinotia.innotechchat.service.SocketCmdService;
import com.brinotia.innotechchat.utils.LogUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * All members are static and keep no state of their own; status changes go through the helpers
 * inherited from BaseMsgClient.
 */
public class CsChatClient extends BaseMsgClient {

    /**
     * 发送图片
     *
     * @param url     url
     * @param csid    csid
     * @param auditor auditor
     */
    public static Msg sendPicture(String url, String csid, String auditor) {
        // The content starts as a one-element URL array that holds the local path, and
        // reSendPicture later reads element 0 back as the file to upload.
        MsgContentImages msgContentImages = new MsgContentImages();
        String[] mediaFile = new String[]{url};
        msgContentImages.setUrls(mediaFile);
        // Type 11 is the image type (reSendMsg checks the same code). Status starts at 1;
        // saveMsgToDB returns null for an empty uid or csid, and null is then returned.
        final Msg msg = saveMsgToDB(11, new Gson().toJson(msgContentImages), new Gson().toJson(MsgExt.getImageExt()), ITMessageClient.getUid(), csid, auditor, 1, 0);
        if (msg == null) {
            return null;
        }

        // Records the local path under the client message id before any upload starts, so the
        // mapping exists even if the upload later fails.
        DbUtils.saveImageMapping(msg.getClient_msg_id(), url);

        final File file = new File(url);
        // A missing file skips the upload entirely: the message stays stored but is marked 4 and
        // queued in the else branch below.
        if (file.exists()) {
            // Picture uploads pass 0 as the third argument and voice uploads pass 1.
            NetworkService.uploadFile(ITMessageClient.imContext, file, 0, "", new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // 图片上传出错，保存至重发缓存
                    updateMsgStatus(msg, 4);
                    // The status is written before the packet is queued, so the stored row already
                    // shows 4 once the retry cache holds the message.
                    FailedRequestHandler.addFailedRequest(4, new ChatPacket(4, new Gson().toJson(new SendRequest(msg))));
                    LogUtils.e("上传图片失败，异常：" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only HTTP 200 has its body parsed; any other code goes straight to the
                    // failure branch.
                    if (response.code() == 200) {
                        // body().string() reads the whole reply, and the err field in the JSON
                        // then decides the outcome, with 0 meaning the upload succeeded.
                        UploadResponse uploadResponse = new Gson().fromJson(response.body().string(), UploadResponse.class);

                        if (uploadResponse.getErr() == 0) {
                            if (msg != null) {
                                MsgContentImages msgContentImages = new MsgContentImages();
                                // Replacing the local path with the server URLs means a later
                                // reSendMsg on this msg finds http in the content and skips the
                                // upload.
                                msgContentImages.setUrls(uploadResponse.getUrls());
                                msg.setContent(new Gson().toJson(msgContentImages));

                                // On this success path the message is handed to the socket layer
                                // with no status change made here.
                                SocketCmdService.sendRequest(msg);
                            } else {
                                FailedRequestHandler.addFailedRequest(4, new ChatPacket(4, new Gson().toJson(new SendRequest(msg))));

                                // 图片上传出错，更新消息状态
                                updateMsgStatus(msg, 4);
                                LogUtils.e("上传图片失败，msg为空");
                            }
                        } else {
                            FailedRequestHandler.addFailedRequest(4, new ChatPacket(4, new Gson().toJson(new SendRequest(msg))));
                            // 图片上传出错，更新消息状态
                            updateMsgStatus(msg, 4);
                            LogUtils.e("上传图片失败，原因：" + uploadResponse.getMsg());

                        }
                    } else {
                        FailedRequestHandler.addFailedRequest(4, new ChatPacket(4, new Gson().toJson(new SendRequest(msg))));
                        updateMsgStatus(msg, 4);
                        // 图片上传出错，更新消息状态
                        LogUtils.e("上传图片失败，code：" + response.code());
                    }
                }
            });
        } else {
            FailedRequestHandler.addFailedRequest(4, new ChatPacket(4, new Gson().toJson(new SendRequest(msg))));
            updateMsgStatus(msg, 4);
            // 图片不存在，更新消息状态
            LogUtils.e("图片不存在，路径：" + url);
        }
        // The stored message is returned whether or not the upload was started, including on the
        // missing-file path.
        return msg;
    }

    /**
     * 重发图片
     */
    public static void reSendPicture(final Msg msg) {
        if (msg == null) {
            LogUtils.e("消息不能为空");
            return;
        }
        // The content is read as picture JSON whose first URL is still the local path; reSendMsg
        // routes here only when the content has no http.
        MsgContentImages msgContentImages = new Gson().fromJson(msg.getContent(), MsgContentImages.class);
        final String url = msgContentImages.getUrls()[0];
        final File file = new File(url);
        if (file.exists()) {
            NetworkService.uploadFile(ITMessageClient.imContext, file, 0, "", new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.e("上传图片失败，异常：" + e.getMessage());
                    // Resend failures only queue the message again; unlike sendPicture, none of
                    // the resend branches changes the status.
                    FailedRequestHandler.addFailedRequest(4, new ChatPacket(4, new Gson().toJson(new SendRequest(msg))));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        UploadResponse uploadResponse = new Gson().fromJson(response.body().string(), UploadResponse.class);
                        if (uploadResponse.getErr() == 0) {
                            MsgContentImages msgContentImages = new MsgContentImages();
                            msgContentImages.setUrls(uploadResponse.getUrls());
                            msg.setContent(new Gson().toJson(msgContentImages));
                            // On success the content is rebuilt with the uploaded URLs and sent,
                            // the same as in the first-send path.
                            SocketCmdService.sendRequest(msg);
                        } else {
                            FailedRequestHandler.addFailedRequest(4, new ChatPacket(4, new Gson().toJson(new SendRequest(msg))));
                            LogUtils.e("上传图片失败，原因：" + uploadResponse.getMsg());
                        }
                    } else {
                        FailedRequestHandler.addFailedRequest(4, new ChatPacket(4, new Gson().toJson(new SendRequest(msg))));
                        LogUtils.e("上传图片失败，code：" + response.code());
                    }
                }
            });
        } else {
            FailedRequestHandler.addFailedRequest(4, new ChatPacket(4, new Gson().toJson(new SendRequest(msg))));
            LogUtils.e("图片不存在，路径：" + url);
        }
    }

    /**
     * 发送语音
     *
     * @param uri      uri
     * @param duration duration
     */
    public static Msg sendVoice(Uri uri, int duration, final String csid, final String auditor) {
        // The same uri path serves as the stored path and as the upload file; file.length() is
        // read before the existence check, and java.io.File reports 0 for a missing file.
        final File file = new File(uri.getPath());
        // The voice message is stored through ITMessageClient rather than through saveMsgToDB, and
        // a null result ends the call before any upload.
        final Msg msg = ITMessageClient.sendVoiceToDB(uri.getPath(), String.valueOf(System.currentTimeMillis()), duration,
                file.length(), auditor, csid);
        if (msg == null) {
            return null;
        }

        // The local voice path is recorded with the same mapping call that pictures use.
        DbUtils.saveImageMapping(msg.getClient_msg_id(), uri.getPath());

        if (file.exists()) {
            NetworkService.uploadFile(ITMessageClient.imContext, file, 1, "", new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.e("上传语音失败，异常：" + e.getMessage());

                    updateMsgStatus(msg, 4);
                    FailedRequestHandler.addFailedRequest(4, new ChatPacket(4, new Gson().toJson(new SendRequest(msg))));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        UploadResponse uploadResponse = new Gson().fromJson(response.body().string(), UploadResponse.class);
                        if (uploadResponse.getErr() == 0) {
                            // The stored voice JSON is parsed back so that only its url changes
                            // and every other field is kept.
                            MsgContentVoice msgContentVoice = new Gson().fromJson(msg.getContent(), MsgContentVoice.class);
                            // Only the first URL the server returns is used.
                            msgContentVoice.setUrl(uploadResponse.getUrls()[0]);
                            msg.setContent(new Gson().toJson(msgContentVoice));

                            SocketCmdService.sendRequest(msg);
                        } else {
                            // 语音上传出错，更新消息状态
                            updateMsgStatus(msg, 4);

                            FailedRequestHandler.addFailedRequest(4, new ChatPacket(4, new Gson().toJson(new SendRequest(msg))));
                            LogUtils.e("上传语音失败，原因：" + uploadResponse.getMsg());
                        }
                    } else {
                        // 语音上传出错，更新消息状态
                        updateMsgStatus(msg, 4);

                        FailedRequestHandler.addFailedRequest(4, new ChatPacket(4, new Gson().toJson(new SendRequest(msg))));
                        LogUtils.e("上传语音失败，code：" + response.code());
                    }
                }
            });
        } else {
            updateMsgStatus(msg, 4);

            FailedRequestHandler.addFailedRequest(4, new ChatPacket(4, new Gson().toJson(new SendRequest(msg))));
            LogUtils.e("语音不存在，路径：" + uri.getPath());
        }
        // Returns the stored message on every path after a successful save, including the
        // missing-file path.
        return msg;
    }

    /**
     * 重发语音
     */
    public static void reSendVoice(final Msg msg) {
        if (msg == null) {
            LogUtils.e("消息不能为空");
            return;
        }
        // Here the url field still holds the local path, because reSendMsg sends voice here only
        // when the content has no http.
        MsgContentVoice msgContentVoice = new Gson().fromJson(msg.getContent(), MsgContentVoice.class);

        final File file = new File(msgContentVoice.getUrl());
        if (file.exists()) {
            NetworkService.uploadFile(ITMessageClient.imContext, file, 1, "", new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.e("上传语音失败，异常：" + e.getMessage());
                    FailedRequestHandler.addFailedRequest(4, new ChatPacket(4, new Gson().toJson(new SendRequest(msg))));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        UploadResponse uploadResponse = new Gson().fromJson(response.body().string(), UploadResponse.class);
                        if (uploadResponse.getErr() == 0) {
                            MsgContentVoice msgContentVoice = new Gson().fromJson(msg.getContent(), MsgContentVoice.class);
                            msgContentVoice.setUrl(uploadResponse.getUrls()[0]);
                            msg.setContent(new Gson().toJson(msgContentVoice));
                            // The message goes out with the remote URL in place of the local path,
                            // as in sendVoice.
                            SocketCmdService.sendRequest(msg);
                        } else {
                            FailedRequestHandler.addFailedRequest(4, new ChatPacket(4, new Gson().toJson(new SendRequest(msg))));
                            LogUtils.e("上传语音失败，原因：" + uploadResponse.getMsg());
                        }
                    } else {
                        FailedRequestHandler.addFailedRequest(4, new ChatPacket(4, new Gson().toJson(new SendRequest(msg))));
                        LogUtils.e("上传语音失败，code：" + response.code());
                    }
                }
            });
        } else {
            FailedRequestHandler.addFailedRequest(4, new ChatPacket(4, new Gson().toJson(new SendRequest(msg))));
            LogUtils.e("语音不存在，路径：" + msgContentVoice.getUrl());
        }
    }

    /**
     * 重发
     *
     * @param msg msg
     */
    public static void reSendMsg(Msg msg) {
        // 图片/语音内容不含http时，先上传本地文件再发送
        if (msg != null && 11 == msg.getType() && !msg.getContent().contains("http")) {
            // Type 11 is the picture type that sendPicture stores, and its local file is uploaded
            // again before sending.
            CsChatClient.reSendPicture(msg);
        } else if (msg != null && 3 == msg.getType() && !msg.getContent().contains("http")) {
            // Type 3 is routed to reSendVoice under the same no-http rule.
            reSendVoice(msg);
        } else {
            // Any other type, or content that already holds an http URL, is sent over the socket
            // unchanged.
            SocketCmdService.sendRequest(msg);
        }
    }

    /**
     * 保存消息至数据库
     *
     * @param type      type
     * @param content   content
     * @param ext       ext
     * @param fromUid   fromUid
     * @param toCsid    toCsid
     * @param toUid     toUid
     * @param status    status
     * @param is_active state
     */
    private static Msg saveMsgToDB(int type, String content, String ext,
                                   String fromUid, String toCsid, String toUid, int status, int is_active) {
        // Both ids are required: an empty fromUid or toCsid logs and returns null, and sendPicture
        // passes that null on to its caller.
        if (TextUtils.isEmpty(fromUid)) {
            LogUtils.e("发送用户uid不能为空");
            return null;
        }

        if (TextUtils.isEmpty(toCsid)) {
            LogUtils.e("客服id不能为空");
            return null;
        }

        Msg msgToDb = Msg.getBaseMsg();
        msgToDb.setType(type);
        msgToDb.setContent(content);

        // The session id is built from the service id and the current uid from ITMessageClient,
        // not from fromUid.
        String sessionId = SessionUtil.getSessionId(toCsid, ITMessageClient.getUid());
        msgToDb.setSession_id(sessionId);
        msgToDb.setExt(ext);
        msgToDb.setFrom_uid(fromUid);
        msgToDb.setTo_csid(toCsid);
        // A null or empty toUid is stored as an empty string; sendPicture passes its auditor
        // argument here.
        msgToDb.setTo_uid(TextUtils.isEmpty(toUid) ? "" : toUid);
        msgToDb.setStatus(status);
        // The is_active argument is stored as state; sendPicture passes 0.
        msgToDb.setState(is_active);
        // left_msg_id links the new message to the highest message id already in the session, read
        // before this message is saved.
        long leftMsgId = DbUtils.getMaxMsgId(sessionId);
        msgToDb.setLeft_msg_id(leftMsgId);

        ThreadDB threadDB = DbUtils.getThreadBySessionId(msgToDb.getSession_id());

        // 如果ThreadDB为空，需要生成，否则更新
        if (threadDB == null) {
            // A session with no thread gets a new one built from this message and the current uid.
            com.brinotia.innotechchat.data.Thread thread = new com.brinotia.innotechchat.data.Thread(msgToDb, ITMessageClient.getUid());
            ThreadDB.save(thread);
        } else {
            // For an existing thread the message row is saved first, so that its new id can be
            // loaded back as the thread's snapshot.
            long id = MsgDB.saveMsg(msgToDb);
            // Special local types are stored, but they leave the thread's last update and snapshot
            // unchanged.
            if (!MsgHelper.isSpecialLocalType(type)) {
                // last_update only moves forward: a message created before the current value
                // leaves it as it is.
                if (msgToDb.getCreated() > threadDB.getLast_update()) {
                    threadDB.setLast_update(msgToDb.getCreated());
                }
                threadDB.setSnap_msg(MsgDB.findByIdWithNoException(MsgDB.class, id));
                threadDB.save();
            }
        }
        // The Msg returned keeps the session id and client message id, which are the keys
        // updateMsg later uses to find its row.
        return msgToDb;
    }

}
