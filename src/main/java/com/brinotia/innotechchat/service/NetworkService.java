/*
 * Sends the chat client's REST requests through the shared ITMessageClient.okHttpClient, building
 * each URL from a base address chosen by channel and environment plus a fixed path. Each
 * authenticated call first asks apiTokenValid about the api_token stored in SPUtils. When the
 * token is usable it enqueues the request with the caller's OkHttp Callback. Otherwise it asks
 * SocketCmdService.refreshApiTokenRequest for a new token over the socket and re-enters itself on
 * success. getSocketAddr is the exception: a blocking GET with no token check that returns the
 * response body or null.
 */
package com.brinotia.innotechchat.service;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.callback.IAppEnvironment;
import com.brinotia.innotechchat.callback.IMChannel;
import com.brinotia.innotechchat.callback.TCallback;
import com.brinotia.innotechchat.core.IMReport;
import com.brinotia.innotechchat.data.MsgSetOpenInput;
import com.brinotia.innotechchat.data.MsgSetRecallInput;
import com.brinotia.innotechchat.data.Peer;
import com.brinotia.innotechchat.utils.LogUtils;
import com.brinotia.innotechchat.utils.SPUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访问RESTful API方法类
 */
public class NetworkService {

  /**
   * Base URLs per environment for the INNO channel; getBaseUrl also falls back to this table when
   * a channel has no table of its own.
   */
  private static HashMap<IAppEnvironment.Environment, String> innoEnvironments = new HashMap<>();

  private static HashMap<IAppEnvironment.Environment, String> qttEnvironments = new HashMap<>();

  /**
   * Maps each channel to its environment table; it is filled once in the static block and only
   * read afterwards.
   */
  private static Map<IMChannel, HashMap<IAppEnvironment.Environment, String>> imChannels =
      new HashMap<>();

  static {
    innoEnvironments.put(IAppEnvironment.Environment.TEST, "https://im-test.chat-vendor.example/api/");
    innoEnvironments.put(IAppEnvironment.Environment.RELEASE, "https://im.chat-vendor.example/api/");

    qttEnvironments.put(IAppEnvironment.Environment.TEST,
        "https://chat-service-qa.partner.example/");
    qttEnvironments.put(IAppEnvironment.Environment.RELEASE, "https://api.partner.example/im/");

    // Only INNO and QTT are registered, so any other channel value resolves to null here and
    // getBaseUrl then uses the INNO table.
    imChannels.put(IMChannel.INNO, innoEnvironments);
    imChannels.put(IMChannel.QTT, qttEnvironments);
  }

  /**
   * Content type shared by every JSON body in this class (online, openMsg, recallMsg, joinRoom,
   * quitRoom).
   */
  private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

  /**
   * 获取请求地址的前缀部分
   */
  private static String getBaseUrl() {
    // A null channel is treated as INNO, so a client that never set a channel talks to the INNO
    // hosts.
    IMChannel imChannel = ITMessageClient.getImChannel();
    if (imChannel == null) {
      imChannel = IMChannel.INNO;
    }
    HashMap<IAppEnvironment.Environment, String> channelEnvironments = imChannels.get(imChannel);
    if (channelEnvironments == null) {
      channelEnvironments = innoEnvironments;
    }

    // A null environment selects RELEASE. For example, channel QTT with no environment set
    // resolves to the QTT RELEASE entry.
    IAppEnvironment.Environment environment = ITMessageClient.getEnvironment();
    if (environment == null) {
      return channelEnvironments.get(IAppEnvironment.Environment.RELEASE);
    }
    return channelEnvironments.get(ITMessageClient.getEnvironment());
  }

  /**
   * 获取连接Socket的地址
   */
  public static String getUrlSocketAddr() {
    // Every endpoint path is appended directly to the base URL with no separator, which works
    // because each table entry ends with a slash.
    return getBaseUrl() + "socket_addr";
  }

  /**
   * 获取上传文件的地址
   */
  private static String getUploadUrl() {
    return getBaseUrl() + "c2s/upload";
  }

  /**
   * 获取上线的地址
   */
  private static String getOnlineUrl() {
    return getBaseUrl() + "c2s/cs/online";
  }

  /**
   * 获取设置消息已读的地址
   */
  private static String getOpenMsgUrl() {
    return getBaseUrl() + "c2s/msg/open";
  }

  /**
   * 获取设置消息撤回的地址
   */
  private static String getRecallMsgUrl() {
    return getBaseUrl() + "c2s/msg/recall";
  }

  /**
   * 加入聊天房间
   */
  private static String getJoinRoomUrl() {
    return getBaseUrl() + "c2s/room/join";
  }

  /**
   * 退出聊天房间
   */
  private static String getQuitRoomUrl() {
    return getBaseUrl() + "c2s/room/quit";
  }

  /**
   * 上传文件
   * 
   * @param file 要上传的文件
   * @param type 文件类型
   * @param resizes 缩略图信息
   * @param callback okHttp3异步回调
   */
  public static void uploadFile(final Context context, final File file, final int type,
      final String resizes, final Callback callback) {
    // Every REST call here follows the same pattern. With a valid token (state 1) it sends now.
    // With state 0 or 2 it refreshes the token over the socket and, on success, calls itself again
    // with the same arguments. On refresh failure it logs and reports the failure to the callback.
    int apiTokenValidState = apiTokenValid();// 验证api token是否过期
    if (apiTokenValidState == 1) {// api token有效，正常发起请求
      // The file's absolute path tags the call, so a second upload of the same file cancels any
      // earlier queued or running upload of it. Cancelling must come before the new call is
      // enqueued, or the new call would match the tag and be cancelled too.
      String tag = file.getAbsolutePath();// 请求Id
      cancelRequestByTag(ITMessageClient.okHttpClient, tag);

      // The file part is sent under the form field "stuff", and its file name is the current time
      // in milliseconds, not the file's own name.
      RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
      RequestBody mRequestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
          .addFormDataPart("stuff", String.valueOf(System.currentTimeMillis()), requestBody)
          .addFormDataPart("type", String.valueOf(type))
          .addFormDataPart("resizes", resizes).build();
      // The Authorization header carries the stored token as-is, with no scheme prefix; a missing
      // token yields an empty header value.
      Request request = new Request.Builder().url(getUploadUrl())
          .addHeader("Authorization", SPUtils.getString(context, "api_token", "")) // 默认为请求添加authorization头
          .post(mRequestBody).tag(tag).build();
      // enqueue returns at once; OkHttp calls the callback later on one of its own background
      // threads, not on the caller's thread.
      ITMessageClient.okHttpClient.newCall(request).enqueue(callback);
    } else {// api token过期或不存在
      // 刷新api token
      SocketCmdService.refreshApiTokenRequest(new TCallback<String>() {
        @Override
        public void onSuccess(String result) {
          LogUtils.e("刷新api token成功，自动再次请求接口");
          uploadFile(context, file, type, resizes, callback);
        }

        @Override
        public void onFailure(String message) {
          LogUtils.e("刷新api token失败，原因：" + message);
          // Callback.onFailure needs a Call, so an unexecuted Call carrying the same URL and tag
          // is built just to deliver the refresh error as an IOException.
          callback.onFailure(ITMessageClient.okHttpClient.newCall(new Request.Builder()
              .url(getUploadUrl()).tag(file.getAbsolutePath()).build()), new IOException(message));
        }
      });
    }
  }

  /**
   * 根据请求和响应通道取消网络请求
   * 
   * @param okHttpClient 请求通道
   * @param object 请求Id
   */
  public static void cancelRequestByTag(OkHttpClient okHttpClient, @NonNull Object object) {
    // Tags are compared with equals, so two different String objects holding the same path still
    // match.
    if (okHttpClient != null && object != null) {
      // Both the queued and the running lists are scanned. Cancelling a running call aborts it in
      // flight, and its callback then gets onFailure.
      for (Call call : okHttpClient.dispatcher().queuedCalls()) {
        if (object.equals(call.request().tag()))
          call.cancel();
      }
      for (Call call : okHttpClient.dispatcher().runningCalls()) {
        if (object.equals(call.request().tag()))
          call.cancel();
      }
    }
  }

  /**
   * 上线
   * 
   * @param csid 谁上线
   * @param callback okHttp3异步回调
   */
  public static void online(final Context context, final String csid, final Callback callback) {
    int apiTokenValidState = apiTokenValid();// 验证api token是否过期
    if (apiTokenValidState == 1) {// api token有效，正常发起请求
      JsonObject jsonObject = new JsonObject();
      // The body is the single-field JSON object {"csid": csid}.
      jsonObject.addProperty("csid", csid);
      RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());
      Request request = new Request.Builder().url(getOnlineUrl())
          .addHeader("Authorization", SPUtils.getString(context, "api_token", "")) // 默认为请求添加authorization头
          .post(requestBody).build();
      ITMessageClient.okHttpClient.newCall(request).enqueue(callback);
    } else {// api token过期或不存在
      // 刷新api token
      SocketCmdService.refreshApiTokenRequest(new TCallback<String>() {
        @Override
        public void onSuccess(String result) {
          LogUtils.e("刷新api token成功，自动再次请求接口");
          online(context, csid, callback);
        }

        @Override
        public void onFailure(String message) {
          LogUtils.e("刷新api token失败，原因：" + message);
          // The Call passed to onFailure is never executed; it only supplies the URL of the failed
          // endpoint.
          callback.onFailure(ITMessageClient.okHttpClient.newCall(new Request.Builder()
              .url(getOnlineUrl()).build()), new IOException(message));
        }
      });
    }
  }

  /**
   * 设置消息已读
   * 
   * @param self 当前用户
   * @param csPeer 客服对方用户
   * @param msgId 消息Id
   * @param callback okHttp3异步回调
   */
  public static void openMsg(final Context context, final Peer self, final Peer csPeer,
      final long msgId, final Callback callback) {
    int apiTokenValidState = apiTokenValid();// 验证api token是否过期
    if (apiTokenValidState == 1) {// api token有效，正常发起请求
      // The JSON field names come from how Gson serializes MsgSetOpenInput, not from code in this
      // class.
      MsgSetOpenInput msgSetOpenInput = new MsgSetOpenInput(self, csPeer, msgId);
      RequestBody requestBody =
          RequestBody.create(JSON, new Gson().toJson(msgSetOpenInput));
      Request request = new Request.Builder().url(getOpenMsgUrl())
          .addHeader("Authorization", SPUtils.getString(context, "api_token", ""))
          .post(requestBody).build();
      ITMessageClient.okHttpClient.newCall(request).enqueue(callback);
    } else {// api token过期或不存在
      // 刷新api token
      SocketCmdService.refreshApiTokenRequest(new TCallback<String>() {
        @Override
        public void onSuccess(String result) {
          LogUtils.e("刷新api token成功，自动再次请求接口");
          openMsg(context, self, csPeer, msgId, callback);
        }

        @Override
        public void onFailure(String message) {
          LogUtils.e("刷新api token失败，原因：" + message);
          callback.onFailure(ITMessageClient.okHttpClient.newCall(new Request.Builder()
              .url(getOpenMsgUrl()).build()), new IOException(message));
        }
      });
    }
  }

  /**
   * 设置消息撤回
   *
   * @param self 当前用户
   * @param csPeer 客服对方用户
   * @param msgId 消息Id
   * @param callback okHttp3异步回调
   */
  public static void recallMsg(final Context context, final Peer self, final Peer csPeer,
      final long msgId, final Callback callback) {
    int apiTokenValidState = apiTokenValid();// 验证api token是否过期
    if (apiTokenValidState == 1) {// api token有效，正常发起请求
      // A recall is only built and enqueued when a device id is set; with an empty device this
      // branch sends nothing.
      String device = ITMessageClient.getDevice();
      if (!TextUtils.isEmpty(device)) {
        MsgSetRecallInput msgSetRecallInput = new MsgSetRecallInput(self, csPeer, msgId, device);
        RequestBody requestBody =
            RequestBody.create(JSON, new Gson().toJson(msgSetRecallInput));
        Request request = new Request.Builder().url(getRecallMsgUrl())
            .addHeader("Authorization", SPUtils.getString(context, "api_token", ""))
            .post(requestBody).build();
        ITMessageClient.okHttpClient.newCall(request).enqueue(callback);
      }
    } else {// api token过期或不存在
      // 刷新api token
      SocketCmdService.refreshApiTokenRequest(new TCallback<String>() {
        @Override
        public void onSuccess(String result) {
          LogUtils.e("刷新api token成功，自动再次请求接口");
          recallMsg(context, self, csPeer, msgId, callback);
        }

        @Override
        public void onFailure(String message) {
          LogUtils.e("刷新api token失败，原因：" + message);
          callback.onFailure(ITMessageClient.okHttpClient.newCall(new Request.Builder()
              .url(getRecallMsgUrl()).build()), new IOException(message));
        }
      });
    }
  }

  /**
   * 加入聊天室
   *
   * @param callback okHttp3异步回调
   */
  public static void joinRoom(final Context context, final String roomId,
      final Callback callback) {
    int apiTokenValidState = apiTokenValid();// 验证api token是否过期
    if (apiTokenValidState == 1) {
      JsonObject jsonObject = new JsonObject();
      // joinRoom and quitRoom send the same four fields (app, room_id, uid and the stored
      // device_cookie) and differ only in the endpoint.
      jsonObject.addProperty("app", ITMessageClient.getApp());
      jsonObject.addProperty("room_id", roomId);
      jsonObject.addProperty("uid", ITMessageClient.getUid());
      jsonObject.addProperty("device_cookie", SPUtils.getString(context, "device_cookie", ""));
      RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());

      Request request = new Request.Builder().url(getJoinRoomUrl())
          .addHeader("Authorization", SPUtils.getString(context, "api_token", ""))
          .post(requestBody).build();
      ITMessageClient.okHttpClient.newCall(request).enqueue(callback);
    } else {// api token过期或不存在
      SocketCmdService.refreshApiTokenRequest(new TCallback<String>() {
        @Override
        public void onSuccess(String result) {
          LogUtils.e("刷新api token成功，自动再次请求接口");
          // Re-entering after a refresh repeats the token check, so the request is sent only if
          // the new token now passes apiTokenValid.
          joinRoom(context, roomId, callback);
        }

        @Override
        public void onFailure(String message) {
          LogUtils.e("刷新api token失败，原因：" + message);
          callback.onFailure(ITMessageClient.okHttpClient.newCall(new Request.Builder()
              .url(getJoinRoomUrl()).build()), new IOException(message));
        }
      });
    }
  }

  /**
   * 退出聊天室
   */
  public static void quitRoom(final Context context, final String roomId,
      final Callback callback) {
    int apiTokenValidState = apiTokenValid();// 验证api token是否过期
    if (apiTokenValidState == 1) {
      JsonObject jsonObject = new JsonObject();
      jsonObject.addProperty("app", ITMessageClient.getApp());
      jsonObject.addProperty("room_id", roomId);
      jsonObject.addProperty("uid", ITMessageClient.getUid());
      jsonObject.addProperty("device_cookie", SPUtils.getString(context, "device_cookie", ""));
      RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());

      Request request = new Request.Builder().url(getQuitRoomUrl())
          .addHeader("Authorization", SPUtils.getString(context, "api_token", ""))
          .post(requestBody).build();
      ITMessageClient.okHttpClient.newCall(request).enqueue(callback);
    } else {// api token过期或不存在
      SocketCmdService.refreshApiTokenRequest(new TCallback<String>() {
        @Override
        public void onSuccess(String result) {
          LogUtils.e("刷新api token成功，自动再次请求接口");
          quitRoom(context, roomId, callback);
        }

        @Override
        public void onFailure(String message) {
          LogUtils.e("刷新api token失败，原因：" + message);
          callback.onFailure(ITMessageClient.okHttpClient.newCall(new Request.Builder()
              .url(getQuitRoomUrl()).build()), new IOException(message));
        }
      });
    }
  }

  /**
   * 请求服务器获取Socket连接的地址，同步方式会阻塞线程
   *
   * @return 获取长连接地址
   */
  public static String getSocketAddr() {
    // app and uid are appended to the socket_addr endpoint as query parameters, and no
    // Authorization header is added.
    Request request = new Request.Builder()
        .url(getUrlSocketAddr() + "?app=" + ITMessageClient.getApp() + "&uid="
            + ITMessageClient.getUid())
        .get().build();
    Call call = ITMessageClient.okHttpClient.newCall(request);
    try {
      // execute blocks until the response arrives, so this must run off the Android main thread,
      // where network calls are rejected.
      Response response = call.execute();
      if (response.code() == 200) {
        // Only status 200 counts as success and returns the body text. Any other status, or an
        // IOException, is reported through IMReport and ends in null.
        return response.body().string();
      } else {
        IMReport.getInstance().report("获取长连接出现异常，code:" + response.code());
      }
    } catch (IOException e) {
      IMReport.getInstance().report("获取长连接出现异常，E:" + e.getMessage());
    }
    return null;
  }

  /**
   * api token 有效性验证
   * @return 1 有效，2 过期，0 无token
   */
  private static int apiTokenValid(){
    // Without the client context the stored token can't be read, so this returns 0, the same state
    // as no token, and callers refresh the token.
    if (ITMessageClient.imContext == null){
      return 0;
    }
    String apiToken = SPUtils.getString(ITMessageClient.imContext, "api_token", "");
    if (!TextUtils.isEmpty(apiToken)) {
      // The token is read as a JWT-style value: exactly three dot-separated parts, the middle one
      // holding a JSON payload. Any other part count is treated as expired (2).
      String[] apiTokens = apiToken.split("\\.");
      if (apiTokens.length == 3) {
        // The payload uses the URL-safe base64 alphabet, so '-' and '_' are mapped back to '+' and
        // '/' before the standard decoder runs.
        byte[] apiTokenUrlDecode =
            Base64.decode(apiTokens[1].replace('-', '+').replace('_', '/'), Base64.DEFAULT);
        String tokenContentDecode = new String(apiTokenUrlDecode);
        JSONObject object = null;
        try {
          object = new JSONObject(tokenContentDecode);
          // A payload without expire_at is treated as expired, so the caller refreshes the token
          // instead of sending.
          if (object.opt("expire_at") == null) {
            // 没有这个字段，那就判定过期吧
            return 2;
          } else {
            int expireAt = (int) object.opt("expire_at");
            // expire_at is in seconds and the clock is in milliseconds. Multiplying by 1000L does
            // the math in long, so a value such as 2,000,000,000 can't overflow int; expire_at 100
            // compares against 100,000 ms.
            if (System.currentTimeMillis() < expireAt * 1000L) {
              return 1;
            } else {
              return 2;
            }
          }
        } catch (JSONException e) {
          // 解析json失败，判定过期
          return 2;
        }
      }else {
        return 2;
      }
    }else {
      return 0;
    }
  }
}
