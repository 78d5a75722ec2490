/*
 * Builds chat socket commands and hands them to ChatManager.sendJsonToServer, each with a numeric
 * command code and, in some overloads, a TCallback for the reply. Payloads come from request data
 * classes serialized by Gson or from org.json objects assembled by hand. Identity fields (app,
 * uid, device, since) are read from ITMessageClient statics at call time. sendRequest can route a
 * message through an IMsgSendProvider instead of the socket and feed the outcome to
 * CommandDispatcher.handleSendResult. NetworkService uses refreshApiTokenRequest to renew its REST
 * token.
 */
package com.brinotia.innotechchat.service;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brinotia.innotechchat.ChatManager;
import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.callback.TCallback;
import com.brinotia.innotechchat.data.AppInfo;
import com.brinotia.innotechchat.data.DeleteThreadRequest;
import com.brinotia.innotechchat.data.GetThreadOffsetRequest;
import com.brinotia.innotechchat.data.GetThreadOffsetResponse;
import com.brinotia.innotechchat.data.LoginRequest;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.OfflineThreadsRequest;
import com.brinotia.innotechchat.data.Peer;
import com.brinotia.innotechchat.data.SendRequest;
import com.brinotia.innotechchat.data.SendResponse;
import com.brinotia.innotechchat.data.SendResult;
import com.brinotia.innotechchat.data.Session;
import com.brinotia.innotechchat.data.ThreadMsgsRequest;
import com.brinotia.innotechchat.data.ThreadMsgsResponse;
import com.brinotia.innotechchat.data.UpdateThreadOffsetRequest;
import com.brinotia.innotechchat.provider.IMsgSendProvider;
import com.brinotia.innotechchat.utils.LogUtils;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 向Socket服务端发送指令的类
 *
 */
public class SocketCmdService {

  /**
   * 发送Socket登录请求
   */
  public static void loginRequest() throws IOException {
    LoginRequest loginRequest=new LoginRequest();
    loginRequest.setApp(ITMessageClient.getApp());
    loginRequest.setUid(ITMessageClient.getUid());
    loginRequest.setDevice(ITMessageClient.getDevice());

    String token;

    // A registered app-info provider's token takes priority over the one stored on
    // ITMessageClient.
    if (ITMessageClient.getAppInfoProvider() != null){
      token = ITMessageClient.getAppInfoProvider().getToken();
    }else {
      token = ITMessageClient.getToken();
    }

    // An empty token ends the socket first and then throws, so the caller's exception handling
    // runs with the connection already torn down and no login sent.
    if (TextUtils.isEmpty(token)){
      ChatManager.getInstance().endSocket();

      throw new IOException("no token");
    }
    loginRequest.setToken(token);
    // Device and app details are serialized to a JSON string and carried as a single string field
    // of the login request.
    AppInfo appInfo=new AppInfo(ITMessageClient.imContext);
    loginRequest.setApp_info(new Gson().toJson(appInfo));

    ChatManager.getInstance().sendJsonToServer(0,new Gson().toJson(loginRequest));
  }

  /**
   * 发送消息发送的请求
   * 
   * @param msg 发送的消息实体类
   */
  public static void sendRequest(final Msg msg) {
    // The status is set to 2 before either send path runs, so the message already carries it when
    // the provider or the socket gets it.
    msg.setStatus(2);
    IMsgSendProvider msgSendProvider = ITMessageClient.getMsgSendProvider();
    final Gson gson = new Gson();
    if (msgSendProvider != null) {
      // With a provider the socket is not used. Its outcome is turned into the same request and
      // response JSON the server would send and passed to handleSendResult, so the later handling
      // is shared.
      msgSendProvider.send(msg, new IMsgSendProvider.MsgSendProviderCallback() {
        @Override
        public void onSuccess(Msg sentMsg) {
          SendRequest sendRequest = new SendRequest(msg);
          // On success the response uses code 0 with no message and wraps the provider's sentMsg,
          // which may differ from the message given in.
          SendResponse response = new SendResponse(0, null, new SendResult(sentMsg));
          CommandDispatcher.handleSendResult(gson.toJson(sendRequest), gson.toJson(response));
        }

        @Override
        public void onFailure(int code, String message) {
          SendRequest sendRequest = new SendRequest(msg);
          // On failure the provider's code and message are passed through, and the original msg is
          // wrapped, since no sent copy exists.
          SendResponse response = new SendResponse(code, message, new SendResult(msg));
          CommandDispatcher.handleSendResult(gson.toJson(sendRequest), gson.toJson(response));
        }
      });
    } else {
      SendRequest sendRequest = new SendRequest(msg);
      ChatManager.getInstance().sendJsonToServer(4, gson.toJson(sendRequest));
    }
  }

  /**
   * 发送线程更新的请求
   */
  public static void offlineThreadsRequest() {
    // The offline-thread request is built from the ITMessageClient.since value current at call
    // time.
    OfflineThreadsRequest offlineThreadsRequest = new OfflineThreadsRequest(ITMessageClient.since);
    ChatManager.getInstance().sendJsonToServer(6, new Gson().toJson(offlineThreadsRequest));
  }

  /**
   * 发送拉取消息的请求
   * 
   * @param toId 和谁的聊天
   * @param formMsgId 拉取聊天记录的消息起点
   * @param toMsgId 拉取聊天记录的消息终点
   * @param max 最多条数
   */
  public static void threadMsgsRequest(String toId,String toCsid, long formMsgId, long toMsgId, int max){
    // One-to-one thread: the session holds the current uid plus the peer id and peer csid.
    Session session = new Session(ITMessageClient.getUid(),toId,toCsid);
    ThreadMsgsRequest threadMsgsRequest = new ThreadMsgsRequest(session);
    threadMsgsRequest.setFrom_msg_id(formMsgId);
    threadMsgsRequest.setTo_msg_id(toMsgId);
    threadMsgsRequest.setMax(max);
    // All six threadMsgs overloads set fetch_hist to false and differ only in how the session is
    // keyed and whether a reply callback is given.
    threadMsgsRequest.setFetch_hist(false);
    ChatManager.getInstance().sendJsonToServer(8, new Gson().toJson(threadMsgsRequest));
  }

  /**
   * 发送群聊拉取消息的请求
   * 
   * @param toId 和谁的聊天
   * @param formMsgId 拉取聊天记录的消息起点
   * @param toMsgId 拉取聊天记录的消息终点
   * @param max 最多条数
   */
  public static void threadMsgsRequestByGroupId(String toId, long formMsgId, long toMsgId, int max) {
    // Group thread: the session is keyed only by group_id and the current uid, with no peer
    // fields.
    Session session = new Session();
    session.setGroup_id(toId);
    session.setUid(ITMessageClient.getUid());
    ThreadMsgsRequest threadMsgsRequest = new ThreadMsgsRequest(session);
    threadMsgsRequest.setFrom_msg_id(formMsgId);
    threadMsgsRequest.setTo_msg_id(toMsgId);
    threadMsgsRequest.setMax(max);
    threadMsgsRequest.setFetch_hist(false);
    ChatManager.getInstance().sendJsonToServer(8, new Gson().toJson(threadMsgsRequest));
  }

  /**
   * 发送聊天室拉取消息的请求
   *
   * @param toId 和谁的聊天
   * @param formMsgId 拉取聊天记录的消息起点
   * @param toMsgId 拉取聊天记录的消息终点
   * @param max 最多条数
   */
  public static void threadMsgsRequestByRoomId(String toId, long formMsgId, long toMsgId, int max) {
    // Chat-room thread: the session is keyed only by room_id and the current uid.
    Session session = new Session();
    session.setRoom_id(toId);
    session.setUid(ITMessageClient.getUid());
    ThreadMsgsRequest threadMsgsRequest = new ThreadMsgsRequest(session);
    threadMsgsRequest.setFrom_msg_id(formMsgId);
    threadMsgsRequest.setTo_msg_id(toMsgId);
    threadMsgsRequest.setMax(max);
    threadMsgsRequest.setFetch_hist(false);
    ChatManager.getInstance().sendJsonToServer(8, new Gson().toJson(threadMsgsRequest));
  }

  /**
   * 发送拉取消息的请求
   * 
   * @param toId 和谁的聊天
   * @param formMsgId 拉取聊天记录的消息起点
   * @param toMsgId 拉取聊天记录的消息终点
   * @param max 最多条数
   */
  public static void threadMsgsRequest(String toId,String toCsid, long formMsgId, long toMsgId, int max, TCallback<ThreadMsgsResponse> tCallback) {
    Session session = new Session(ITMessageClient.getUid(),toId,toCsid);
    ThreadMsgsRequest threadMsgsRequest = new ThreadMsgsRequest(session);
    threadMsgsRequest.setFrom_msg_id(formMsgId);
    threadMsgsRequest.setTo_msg_id(toMsgId);
    threadMsgsRequest.setMax(max);
    threadMsgsRequest.setFetch_hist(false);
    // This overload passes the TCallback to sendJsonToServer; the overload without one hands the
    // reply to no caller from here.
    ChatManager.getInstance()
        .sendJsonToServer(8, new Gson().toJson(threadMsgsRequest), tCallback);
  }

  /**
   * 发送群聊拉取消息的请求
   * 
   * @param toId 和谁的聊天
   * @param formMsgId 拉取聊天记录的消息起点
   * @param toMsgId 拉取聊天记录的消息终点
   * @param max 最多条数
   */
  public static void threadMsgsRequestByGroupId(String toId, long formMsgId, long toMsgId, int max,
      TCallback<ThreadMsgsResponse> tCallback) {
    Session session = new Session();
    session.setGroup_id(toId);
    session.setUid(ITMessageClient.getUid());
    ThreadMsgsRequest threadMsgsRequest = new ThreadMsgsRequest(session);
    threadMsgsRequest.setFrom_msg_id(formMsgId);
    threadMsgsRequest.setTo_msg_id(toMsgId);
    threadMsgsRequest.setMax(max);
    threadMsgsRequest.setFetch_hist(false);
    ChatManager.getInstance()
        .sendJsonToServer(8, new Gson().toJson(threadMsgsRequest), tCallback);
  }

  /**
   * 发送聊天室拉取消息的请求
   *
   * @param toId 和谁的聊天
   * @param formMsgId 拉取聊天记录的消息起点
   * @param toMsgId 拉取聊天记录的消息终点
   * @param max 最多条数
   */
  public static void threadMsgsRequestByRoomId(String toId, long formMsgId, long toMsgId, int max,
      TCallback<ThreadMsgsResponse> tCallback) {
    Session session = new Session();
    session.setRoom_id(toId);
    session.setUid(ITMessageClient.getUid());
    ThreadMsgsRequest threadMsgsRequest = new ThreadMsgsRequest(session);
    threadMsgsRequest.setFrom_msg_id(formMsgId);
    threadMsgsRequest.setTo_msg_id(toMsgId);
    threadMsgsRequest.setMax(max);
    threadMsgsRequest.setFetch_hist(false);
    ChatManager.getInstance()
        .sendJsonToServer(8, new Gson().toJson(threadMsgsRequest), tCallback);
  }

  /**
   * 发送获取最新的消息offset
   * 
   * @param peer 和谁的聊天
   * @param fetch_hist 是否获取历史消息
   */
  public static void getThreadOffsetRequest(Peer peer, boolean fetch_hist,
      TCallback<GetThreadOffsetResponse> tCallback) {
    Session session = new Session();
    session.setUid(ITMessageClient.getUid());
    // Group id wins over room id, and only when both are empty are peer uid and csid used. For
    // example, a peer with both group_id and room_id set yields a session with group_id only.
    if (!TextUtils.isEmpty(peer.getGroup_id())) {
      session.setGroup_id(peer.getGroup_id());
    } else if (!TextUtils.isEmpty(peer.getRoom_id())) {
      session.setRoom_id(peer.getRoom_id());
    } else {
      session.setPeer_uid(peer.getUid());
      session.setPeer_csid(peer.getCsid());
    }

    GetThreadOffsetRequest getThreadOffsetRequest = new GetThreadOffsetRequest(session, fetch_hist);
    ChatManager.getInstance()
        .sendJsonToServer(13, new Gson().toJson(getThreadOffsetRequest), tCallback);
  }

  /**
   * 发送更新线程的消息offset
   * 
   * @param updateThreadOffsetRequest 更新线程的消息offset实体类
   */
  public static void updateThreadOffsetRequest(JSONObject updateThreadOffsetRequest) {
    final JSONObject json = updateThreadOffsetRequest;
    // new Handler() binds to the calling thread's Looper and throws on a thread without one. The
    // send runs later on that thread, after the current message finishes.
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        ChatManager.getInstance().sendJsonToServer(15, json);
      }
    });
  }

  /**
   * 发送更新线程的消息offset
   * 
   * @param updateThreadOffsetRequest 更新线程的消息offset实体类
   */
  public static void updateThreadOffsetRequest(UpdateThreadOffsetRequest updateThreadOffsetRequest) {
    final UpdateThreadOffsetRequest request = updateThreadOffsetRequest;
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        // Gson runs when the posted task runs, so changes made to the request object before then
        // are included in the payload.
        ChatManager.getInstance().sendJsonToServer(15, new Gson().toJson(request));
      }
    });
  }

  /**
   * 平台客服结束用户服务会话
   * 
   * @param csid 客服id
   */
  public static void csEndSessionRequest(String csid, Peer peer) {
    // Building the payload catches every exception, logs it and sends nothing; the caller gets no
    // error.
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("csid", csid);
      Gson gson = new Gson();
      // The peer's Gson output is parsed back into an org.json object so it can sit beside csid in
      // the same JSONObject.
      jsonObject.put("peer", new JSONObject(gson.toJson(peer)));

      ChatManager.getInstance().sendJsonToServer(17, jsonObject);
    } catch (Exception e) {
      LogUtils.e("SocketCmdService csEndSessionRequest method exception:" + e.getMessage());
    }
  }

  /**
   * 发送心跳包
   */
  public static void heartBeatRequest() {
    // A heartbeat carries an empty string as its payload and asks for no reply callback.
    ChatManager.getInstance().sendJsonToServer(19, "");
  }

  /**
   * 客服状态设置
   * 
   * @param status 客服状态
   */
  public static void csSetStatus(int status) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("status", status);
      ChatManager.getInstance().sendJsonToServer(21, jsonObject);
    } catch (Exception e) {
      LogUtils.e("SocketCmdService csSetStatus method exception:" + e.getMessage());
    }
  }

  /**
   * 获取当前用户服务中的用户信息
   * 
   * @param csid 客服id
   */
  public static void csGetPeerUsers(String csid) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("csid", csid);
      ChatManager.getInstance().sendJsonToServer(23, jsonObject);
    } catch (Exception e) {
      LogUtils.e("SocketCmdService csGetPeerUsers method exception:" + e.getMessage());
    }
  }

  /**
   * 平台客服获取队列中的用户
   * 
   * @param csid 客服id
   * @param since 上一次的时间戳
   * @param n 每次获取的条数
   */
  public static void csGetQueuedThreads(String csid, long since, int n) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("csid", csid);
      // since and n are passed through unchanged, so paging through the queue is driven by what
      // the caller supplies.
      jsonObject.put("since", since);
      jsonObject.put("n", n);
      ChatManager.getInstance().sendJsonToServer(25, jsonObject);
    } catch (Exception e) {
      LogUtils.e("SocketCmdService csGetQueuedThreads method exception:" + e.getMessage());
    }
  }

  /**
   * 平台客服拉取指定用户
   * 
   * @param csid 客服id
   */
  public static void csManualPick(String csid, Peer peer) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("csid", csid);
      // Gson output is parsed back into a JSONObject so the peer is nested as an object, as in
      // csEndSessionRequest.
      jsonObject.put("peer", new JSONObject(new Gson().toJson(peer)));
      ChatManager.getInstance().sendJsonToServer(27, jsonObject);
    } catch (Exception e) {
      LogUtils.e("SocketCmdService csManualPick method exception:" + e.getMessage());
    }
  }

  /**
   * 平台客服转接其他客服
   * 
   * @param csid 客服id
   * @param toCsUid 转接的客服用户uid
   */
  public static void csManualSwitch(String csid, Peer peer, String toCsUid) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("csid", csid);
      jsonObject.put("peer", new JSONObject(new Gson().toJson(peer)));
      // The target service uid is a plain string field beside csid and the nested peer object.
      jsonObject.put("to_cs_uid", toCsUid);
      ChatManager.getInstance().sendJsonToServer(29, jsonObject);
    } catch (Exception e) {
      LogUtils.e("SocketCmdService csManualSwitch method exception:" + e.getMessage());
    }
  }

  /**
   * 将用户从用户会话列表中移除
   */
  public static void deleteThreadRequest(Session session) {
    // This overload serializes the given Session with Gson; the string overload builds the same
    // session object by hand.
    DeleteThreadRequest deleteThreadRequest = new DeleteThreadRequest(session);
    ChatManager.getInstance().sendJsonToServer(37, new Gson().toJson(deleteThreadRequest));
  }

  /**
   * 将用户从用户会话列表中移除
   */
  public static void deleteThreadRequest(String uid, String csid, String peer_uid, String peer_csid) {
    try {
      JSONObject sessionObject = new JSONObject();
      // uid and csid are left out when empty, while peer_uid and peer_csid are always put. With
      // org.json, putting a null value removes the key, so a null peer id is omitted too.
      if (!TextUtils.isEmpty(uid)){
        sessionObject.put("uid", uid);
      }
      if (!TextUtils.isEmpty(csid)){
        sessionObject.put("csid",csid);
      }
      sessionObject.put("peer_uid",peer_uid);
      sessionObject.put("peer_csid",peer_csid);

      JSONObject deleteObject = new JSONObject();
      deleteObject.put("session",sessionObject);
      // The session is nested under the "session" key, and the same command code is used as in the
      // Session overload.
      ChatManager.getInstance().sendJsonToServer(37,deleteObject);
    } catch (Exception e) {
      LogUtils.e("SocketCmdService deleteThreadRequest method,exception:" + e.getMessage());
    }
  }

  /**
   * 刷新api token
   */
  public static void refreshApiTokenRequest(TCallback<String> tCallback){
    // The refresh request sends an empty payload. Its TCallback is how NetworkService learns
    // whether to re-send the request waiting for a token.
    ChatManager.getInstance().sendJsonToServer(35, "", tCallback);
  }
}
