/*
 * Static entry point for an in-app chat client, holding the signed-in identity (app, uid, device,
 * token), the registered callbacks and listener lists, and the `since` paging cursor as shared
 * process-wide state. `init` stores the identity and keeps trying to start `ChatClientService`
 * every 10 seconds on a main-looper handler. `create` or `createWithOkHttp` prepares
 * `SugarContext`, the reconnect intervals and the HTTP client. Thread and message queries read the
 * local database first and fall back to `SocketCmdService` socket requests. Sends write the
 * message and its thread snapshot locally before handing it to the socket. Online checks, read
 * marks and recalls go through `NetworkService` HTTP calls and report back through caller
 * callbacks.
 */
package com.brinotia.innotechchat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brinotia.innotechchat.callback.GetThreadOffsetCallback;
import com.brinotia.innotechchat.callback.IAppEnvironment;
import com.brinotia.innotechchat.callback.IMChannel;
import com.brinotia.innotechchat.callback.IMEventReceiver;
import com.brinotia.innotechchat.callback.IMNotifyReceiver;
import com.brinotia.innotechchat.callback.IMReceiver;
import com.brinotia.innotechchat.callback.LoadNewestMsgsCallback;
import com.brinotia.innotechchat.callback.OfflineThreadsCallback;
import com.brinotia.innotechchat.callback.OnLineCallback;
import com.brinotia.innotechchat.callback.TCallback;
import com.brinotia.innotechchat.callback.ThreadUpdateCallback;
import com.brinotia.innotechchat.core.IMReport;
import com.brinotia.innotechchat.core.SessionUtil;
import com.brinotia.innotechchat.data.BaseResponse;
import com.brinotia.innotechchat.data.CSOnlineResponse;
import com.brinotia.innotechchat.data.CSThread;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.MsgContentImages;
import com.brinotia.innotechchat.data.MsgContentVoice;
import com.brinotia.innotechchat.data.MsgExt;
import com.brinotia.innotechchat.data.OfflineThreadsResponse;
import com.brinotia.innotechchat.data.OfflineThreadsResult;
import com.brinotia.innotechchat.data.Peer;
import com.brinotia.innotechchat.data.Session;
import com.brinotia.innotechchat.data.Thread;
import com.brinotia.innotechchat.data.ThreadMsgs;
import com.brinotia.innotechchat.data.ThreadMsgsResponse;
import com.brinotia.innotechchat.data.UpdateThreadOffsetRequest;
import com.brinotia.innotechchat.db.CSThreadDB;
import com.brinotia.innotechchat.db.DbUtils;
import com.brinotia.innotechchat.db.MsgDB;
import com.brinotia.innotechchat.db.ThreadDB;
import com.brinotia.innotechchat.orm.SugarContext;
import com.brinotia.innotechchat.provider.AppInfoProvider;
import com.brinotia.innotechchat.provider.IMsgSendProvider;
import com.brinotia.innotechchat.provider.UserInfoProvider;
import com.brinotia.innotechchat.sdk.BitFlags;
import com.brinotia.innotechchat.service.NetworkService;
import com.brinotia.innotechchat.service.SocketCmdService;
import com.brinotia.innotechchat.utils.CommonUtils;
import com.brinotia.innotechchat.utils.LogUtils;
import com.brinotia.innotechchat.utils.SPUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 描述：IM聊天功能的统一接口类
 */

public class ITMessageClient {
    // 客户端所在的应用程序的Context
    public static Context imContext;

    /**
     * Null until `create` builds a logging client or `createWithOkHttp` stores the caller's
     * client.
     */
    public static OkHttpClient okHttpClient;

    // 基本信息
    // 产品线
    private static Integer app;
    // 当前用户的uid，请使用getUid获取
    private static String uid;
    // 当前客户端在该账号下的唯一表示
    private static String device;
    // 登录token
    private static String token;

    // 当前IT消息体系的消息接收对象
    private static IMReceiver imReceiver;
    // 当前IM操作相关Runnable发起的线程
    private static Handler imHandler = new Handler(Looper.getMainLooper());
    //线程分页数据回调
    private static OfflineThreadsCallback offlineThreadsCallback;
    //获取Messages回调
    private static LoadNewestMsgsCallback newestMsgsCallback;
    //事件接收者列表
    private static CopyOnWriteArrayList<IMEventReceiver> imEventReceivers = new CopyOnWriteArrayList<>();
    //通知接收者列表
    private static CopyOnWriteArrayList<IMNotifyReceiver> notifyReceivers = new CopyOnWriteArrayList<>();
    //线程更新回调
    private static ThreadUpdateCallback threadUpdateCallback;
    //获取线程偏移量回调
    private static CopyOnWriteArrayList<GetThreadOffsetCallback> getThreadOffsetCallbacks = new CopyOnWriteArrayList<>();
    //socket服务状态回调
    private static CopyOnWriteArrayList<ChatManager.StatusReceiver> statusReceivers = new CopyOnWriteArrayList<>();
    //已读session列表
    public static CopyOnWriteArrayList<String> peerReadSessionList = new CopyOnWriteArrayList<>();

    //分页偏移量
    public static long since = 0;
    //业务渠道
    private static IMChannel imChannel = IMChannel.INNO;
    //外部应用信息提供器
    private static AppInfoProvider appInfoProvider;
    //外部用户信息提供器
    private static UserInfoProvider userInfoProvider;
    //外部消息发送者
    private static IMsgSendProvider msgSendProvider;
    //环境选择器
    private static IAppEnvironment iAppEnvironment;

    // 服务无法启动时每隔10秒重试
    private static Runnable startServiceRunnable = new Runnable() {
        // Keeps retrying until `startService` returns without throwing. Both the "cannot run"
        // branch and the exception branch reschedule this same runnable on `imHandler` after 10000
        // ms, so the loop only stops after a successful start.
        @Override
        public void run() {
            if(CommonUtils.isCanRunService(imContext, ChatClientService.class.getName())) {
                try {
                    LogUtils.e("try to start service");
                    imContext.startService(new Intent(imContext, ChatClientService.class));
                }catch (Exception e) {
                    LogUtils.e(e.toString());
                    imHandler.postDelayed(startServiceRunnable, 10000);
                }
            }else {
                LogUtils.e("cannot run service,wait");
                imHandler.postDelayed(startServiceRunnable, 10000);
            }
        }
    };

    /**
     * 初始化IM模块的接口
     *
     * @param context 调用者的Context对象
     * @param options 开启IM客户端所有的基本属性对象
     */
    public static void init(Context context, Options options) {
        // In any non-main process this returns before touching state, so there the identity fields
        // stay null and no service start is scheduled.
        if (!CommonUtils.isMainProcess(context)) return;
        imContext = context;

        app = options.app;
        uid = options.uid;
        device = options.device;
        token = options.token;
        // Persisting the uid lets `getUid` recover it from preferences whenever the in-memory
        // field is empty.
        SPUtils.putString(imContext, "uid", uid);
        // Removing pending posts first means calling `init` again restarts the retry loop instead
        // of running two loops in parallel.
        imHandler.removeCallbacks(startServiceRunnable);
        imHandler.post(startServiceRunnable);
    }

    /**
     * Passes a null environment, so `getEnvironment` will return null.
     */
    public static void create(Context context) {
        create(context, null);
    }

    /**
     * Unlike `create`, this path adds no logging interceptor and registers no activity lifecycle
     * callbacks; the caller's client is used as given.
     */
    public static void createWithOkHttp(Context context, OkHttpClient okhttpClient, IAppEnvironment environment) {
        if (!CommonUtils.isMainProcess(context)) return;
        imContext = context;
        iAppEnvironment = environment;
        SugarContext.init(context);
        initConfig();
        okHttpClient = okhttpClient;
    }

    /**
     * 设置业务渠道类型
     * @param channel 业务渠道类型
     */
    public static void setImChannel(IMChannel channel){
        imChannel = channel;
    }

    /**
     * Sets `imContext` before `initConfig`, because `initConfig` reads resources through it.
     */
    public static void create(Context context, IAppEnvironment environment) {
        if (!CommonUtils.isMainProcess(context)) return;
        imContext = context;
        iAppEnvironment = environment;
        SugarContext.init(context);
        initConfig();
        // Every HTTP request and response body is logged through `LogUtils.eDebug`, because the
        // level below is `BODY`.
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtils.eDebug(message);
            }
        });
        //设置 Debug Log 模式
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Only the read and write timeouts are raised to 60 seconds; the connect timeout keeps the
        // `OkHttpClient` default.
        okHttpClient = new OkHttpClient().newBuilder()
                .addInterceptor(logInterceptor)
                .readTimeout(60, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(60, TimeUnit.SECONDS)//设置写的超时时间
                .build();
        // When an Activity or other non-Application context is passed, no lifecycle callbacks are
        // registered.
        if (context instanceof Application) {
            registerActivityLifecycleCallbacks((Application) context);
        }
    }

    /**
     * Registers an observer that acts on activity creation only; every other lifecycle hook is
     * left empty.
     */
    private static void registerActivityLifecycleCallbacks(final Application application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // `SugarContext.init` runs again with the application context each time any
                    // activity is created.
                    SugarContext.init(application);
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }

    /**
     * Loads the reconnect interval table into `BitFlags.powersOfTwo`. A missing array, or one
     * holding a single 0, is replaced by {1, 2, 4, 8, 16}. For example, a resource of {0} yields
     * the default table, while {3, 6} is kept as is.
     */
    private static void initConfig() {
        BitFlags.powersOfTwo = imContext.getResources().getIntArray(R.array.it_reconnect_interval);
        if (BitFlags.powersOfTwo == null || (BitFlags.powersOfTwo.length == 1 && BitFlags.powersOfTwo[0] == 0)) {
            BitFlags.powersOfTwo = new int[]{1, 2, 4, 8, 16};
        }
    }

    /**
     * 结束程序声明周期，需要在application进行销毁
     */
    public static void terminate() {
        SugarContext.terminate();
    }

    /**
     * Converts up to `limit` local thread rows into `Thread` objects and fills their user info.
     * Rows with no csid, group id or room id are logged but still returned. An empty or missing
     * result gives null, not an empty list.
     */
    private static List<Thread> getThreads(String limit) {
        //1.获取本地列表
        List<ThreadDB> dbDataList = DbUtils.getThreads(limit);
        if (dbDataList != null && dbDataList.size() > 0) {
            List<Thread> dataList = new ArrayList<>();
            for (ThreadDB dbData : dbDataList) {
                if (TextUtils.isEmpty(dbData.getCsid()) && TextUtils.isEmpty(dbData.getGroup_id()) && TextUtils.isEmpty(dbData.getRoom_id())) {
                    LogUtils.e("loadLocalThread " + dbData.getUid() + "/" + dbData.getCsid() + "/" + dbData.getGroup_id());
                }
                Thread thread = new Thread(dbData);
                thread.findUserInfo();
                dataList.add(thread);
            }
            return dataList;
        }
        return null;
    }

    /**
     * Same conversion as `getThreads`, but the rows come from `DbUtils.getThreadsBySelfUid`; it
     * also returns null when nothing is found.
     */
    private static List<Thread> getThreadsBySelfUid(String limit) {
        //1.获取本地列表
        List<ThreadDB> dbDataList = DbUtils.getThreadsBySelfUid(limit);
        if (dbDataList != null && dbDataList.size() > 0) {
            List<Thread> dataList = new ArrayList<>();
            for (ThreadDB dbData : dbDataList) {
                if (TextUtils.isEmpty(dbData.getCsid()) && TextUtils.isEmpty(dbData.getGroup_id()) && TextUtils.isEmpty(dbData.getRoom_id())) {
                    LogUtils.e("loadLocalThread " + dbData.getUid() + "/" + dbData.getCsid() + "/" + dbData.getGroup_id());
                }
                Thread thread = new Thread(dbData);
                thread.findUserInfo();
                dataList.add(thread);
            }
            return dataList;
        }
        return null;
    }

    /**
     * Returns the thread row for the csid without calling `findUserInfo`, unlike the list loaders
     * above.
     */
    public static Thread getThreadByCsid(String csid) {
        ThreadDB dbData = DbUtils.getThreadByCsid(csid);
        if (dbData != null) {
            return new Thread(dbData);
        }
        return null;
    }

    /**
     * Wraps each local CS thread row in a `CSThread`; returns null when there are none.
     */
    public static List<CSThread> getCSThreads() {
        //1.获取本地列表
        List<CSThreadDB> dbDataList = DbUtils.getCSThreads();
        if (dbDataList != null && dbDataList.size() > 0) {
            List<CSThread> dataList = new ArrayList<>();
            for (CSThreadDB dbData : dbDataList) {
                dataList.add(new CSThread(dbData));
            }
            return dataList;
        }
        return null;
    }

    /**
     * 重置线程的分页变量
     */
    public static void resetThreadPageOffset() {
        // With `since` back at 0, the next `loadThreads` or `loadThreadsWithGroup` call serves the
        // first page from the local database again.
        since = 0;
    }

    /**
     * 提供给外部使用的所有消息线程的上拉加载操作
     */
    public static void loadThreads() {
        // First page (`since` == 0): up to 20 local threads are read, `since` is set to their
        // smallest `last_update`, and the result is posted to the main handler. Later pages go to
        // the socket. If the local list is empty, `since` stays 0, so every call keeps reading
        // locally and never reaches the socket.
        if (since == 0) {
            final List<Thread> threadList = getThreads(String.valueOf(20));
            setSince(threadList);
            LogUtils.eDebug("获取的会话信息：" + new Gson().toJson(threadList));
            getImHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The callback is looked up when the runnable runs, not when it is posted, so
                    // one cleared in between is skipped. A null `threadList` is still wrapped and
                    // delivered.
                    if (getOfflineThreadsCallback() != null) {
                        OfflineThreadsResponse offlineThreadsResponse = new OfflineThreadsResponse(0, "", new OfflineThreadsResult(threadList));
                        getOfflineThreadsCallback().onResult(offlineThreadsResponse);
                    }
                }
            });
        } else {
            SocketCmdService.offlineThreadsRequest();
        }
    }

    /**
     * 提供给外部使用的所有消息线程的上拉加载操作
     */
    public static void loadThreadsWithGroup() {
        // Same paging as `loadThreads`, except the first page comes from `getThreadsBySelfUid`.
        if (since == 0) {
            final List<Thread> threadList = getThreadsBySelfUid(String.valueOf(20));
            setSince(threadList);
            LogUtils.eDebug("获取的会话信息：" + new Gson().toJson(threadList));
            getImHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (getOfflineThreadsCallback() != null) {
                        OfflineThreadsResponse offlineThreadsResponse = new OfflineThreadsResponse(0, "", new OfflineThreadsResult(threadList));
                        getOfflineThreadsCallback().onResult(offlineThreadsResponse);
                    }
                }
            });
        } else {
            SocketCmdService.offlineThreadsRequest();
        }
    }

    /**
     * 获取未读消息数量统计角标
     */
    public static int getBadgeNum() {
        // Unread count is the snapshot message's useful id minus the thread's read offset, summed
        // over all local threads. Negative or zero differences are ignored. For example, snapshot
        // 105 with offset 100 adds 5, and snapshot 105 with offset 110 adds nothing.
        int count = 0;//默认值
        List<ThreadDB> threadDBList = DbUtils.getThreads();
        if (threadDBList != null && threadDBList.size() > 0) {
            for (ThreadDB threadDB : threadDBList) {
                MsgDB picItem = threadDB.getSnap_msg();
                if (picItem != null) {
                    long tmpCount = MsgDB.getUsefulMsgId(picItem) - threadDB.getOffset();
                    if (tmpCount > 0) {
                        count += tmpCount;
                    }
                }
            }
        }
        return count;
    }

    /**
     * 获取未读消息数量统计角标（只限第一页数据）
     */
    public static int getBadgeNumOnePage() {
        // Same unread arithmetic as `getBadgeNum`, limited to the first 20 local threads.
        int count = 0;//默认值
        List<ThreadDB> threadDBList = DbUtils.getThreads(String.valueOf(20));
        if (threadDBList != null && threadDBList.size() > 0) {
            for (ThreadDB threadDB : threadDBList) {
                MsgDB picItem = threadDB.getSnap_msg();
                if (picItem != null) {
                    long tmpCount = MsgDB.getUsefulMsgId(picItem) - threadDB.getOffset();
                    if (tmpCount > 0) {
                        count += tmpCount;
                    }
                }
            }
        }
        return count;
    }

    /**
     * 获取第一页数据中所有未读消息列表
     */
    public static List<Thread> getUnreadThreadOnePage() {
        // Collects threads among the first 20 whose snapshot id is ahead of their offset, then
        // orders them by `Thread`'s natural ordering. The result is empty rather than null when
        // nothing is unread.
        List<Thread> threadList = new ArrayList<>();
        List<ThreadDB> threadDBList = DbUtils.getThreads(String.valueOf(20));
        if (threadDBList != null && threadDBList.size() > 0) {
            for (ThreadDB threadDB : threadDBList) {
                MsgDB picItem = threadDB.getSnap_msg();
                if (picItem != null) {
                    long tmpCount = MsgDB.getUsefulMsgId(picItem) - threadDB.getOffset();
                    if (tmpCount > 0) {
                        Thread thread = new Thread(threadDB);
                        threadList.add(thread);
                    }
                }
            }
        }
        if (threadList.size() > 1) {
            Collections.sort(threadList);
        }
        return threadList;
    }

    /**
     * Picks where to page older messages from. A null peer ends paging. A null msg asks the server
     * for the newest 20. A msg with both ids 0 reads local rows by creation time. A continuous msg
     * reads 20 local rows before its useful id. Anything else asks the server from that id.
     */
    public static void loadMsgs(Msg msg, Peer peer) {
        if (peer == null) {
            // Every registered receiver gets an error code 0 response with "no more msgs", which
            // signals the end of paging.
            if (imEventReceivers != null && imEventReceivers.size() > 0) {
                for (IMEventReceiver eventReceiver : imEventReceivers) {
                    eventReceiver.onThreadMsgsResponse(new ThreadMsgsResponse(0, "no more msgs"));
                }
            }
            return;
        }
        if (msg == null) {
            LogUtils.e("msg为空，拉取服务器最新一页消息数据");
            SocketCmdService.threadMsgsRequest(peer.getUid(), peer.getCsid(), -1, -1, 20);
        } else {
            LogUtils.e("msg的信息：msg id->" + msg.getMsg_id() + ", left msg id->" + msg.getLeft_msg_id());
            // A message with neither a server id nor a left id has no id to page from, so local
            // rows are selected by session and creation time instead. The response is sent even
            // when it carries no result.
            if (msg.getMsg_id() == 0 && msg.getLeft_msg_id() == 0) {
                List<Msg> msgList = DbUtils.getMsgList(msg.getSession_id(), msg.getCreated());
                ThreadMsgsResponse threadMsgsResponse = new ThreadMsgsResponse(0, "");
                if (msgList != null && msgList.size() > 0) {
                    List<Msg> msgList1 = MsgHelper.filterValidMsgs(msgList);
                    threadMsgsResponse.setResult(new ThreadMsgs(msgList1));
                }
                if (imEventReceivers != null && imEventReceivers.size() > 0) {
                    for (IMEventReceiver eventReceiver : imEventReceivers) {
                        eventReceiver.onThreadMsgsResponse(threadMsgsResponse);
                    }
                }
            } else {
                if (MsgHelper.isMsgContinuous(msg)) {
                    LogUtils.e("拉取本地消息");
                    List<Msg> msgList = DbUtils.getMsgList(msg.getSession_id(), Msg.getUsefulMsgId(msg), String.valueOf(20), false);
                    // When the continuous local query finds nothing, no receiver is notified and
                    // no server request is made.
                    if (msgList != null && msgList.size() > 0) {
                        ThreadMsgsResponse threadMsgsResponse = new ThreadMsgsResponse(0, "");
                        List<Msg> msgList1 = MsgHelper.filterValidMsgs(msgList);
                        threadMsgsResponse.setResult(new ThreadMsgs(msgList1));
                        if (imEventReceivers != null && imEventReceivers.size() > 0) {
                            for (IMEventReceiver eventReceiver : imEventReceivers) {
                                eventReceiver.onThreadMsgsResponse(threadMsgsResponse);
                            }
                        }
                    }
                } else {
                    LogUtils.e("拉取服务器消息");
                    SocketCmdService.threadMsgsRequest(peer.getUid(), peer.getCsid(), Msg.getUsefulMsgId(msg), -1, 20);
                }
            }
        }
    }

    /**
     * `msg` and `peer` must be non-null. The anchor is `msg_id`, or `left_msg_id` when `msg_id` is
     * 0; e.g. ids (0, 42) give 42. It is passed in the second bound, the slot `loadMsgs` leaves at
     * -1.
     */
    public static void loadNewestMsgs(Msg msg, Peer peer) {
        long left = msg.getMsg_id() == 0 ? msg.getLeft_msg_id() : msg.getMsg_id();
        SocketCmdService.threadMsgsRequest(peer.getUid(), peer.getCsid(), -1, left, 20);
    }

    /**
     * 只是把卖家说的话保存到本地数据库，不发起请求
     */
    public static Msg sellerSay(int type, String content, String peerUid, String csid) {
        //csid不能为空
        if (TextUtils.isEmpty(csid)) {
            return null;
        }
        return saveMsg(type, content, peerUid, csid, false);
    }

    /**
     * 只是把买家说的话保存到本地数据库，不发起请求
     */
    public static Msg buyerSay(int type, String content, String peerUid, String csid) {
        return saveMsg(type, content, peerUid, csid, true);
    }

    /**
     * Stores a message locally only, marked read with status 3. The thread row and its snapshot
     * are not touched. `amIBuyer` decides whether the current uid is the sender or the receiver,
     * and peer uid and csid fill the other side only when non-empty.
     */
    private static Msg saveMsg(int type, String content, String peerUid, String csid, boolean amIBuyer) {
        Msg msg = new Msg();
        msg.setType(type);
        msg.setContent(content);
        msg.setApp(getApp());
        msg.setDevice(getDevice());
        msg.setClient_msg_id(MsgHelper.generateRandomId());
        // `created` is milliseconds times 1000000; for example 1000 ms becomes 1000000000.
        msg.setCreated(System.currentTimeMillis() * 1000000);
        msg.setSession_id(SessionUtil.getSessionId(csid, getUid()));
        msg.setRead(true);
        msg.setStatus(3);
        // The left id is the highest message id already stored for this session, which ties the
        // new local message to the last known one.
        msg.setLeft_msg_id(DbUtils.getMaxMsgId(SessionUtil.getSessionId(csid, getUid())));
        if (amIBuyer) {
            msg.setFrom_uid(getUid());
            if (!TextUtils.isEmpty(peerUid))
                msg.setTo_uid(peerUid);
            if (!TextUtils.isEmpty(csid))
                msg.setTo_csid(csid);
        } else {
            msg.setTo_uid(getUid());
            if (!TextUtils.isEmpty(peerUid))
                msg.setFrom_uid(peerUid);
            if (!TextUtils.isEmpty(csid))
                msg.setFrom_csid(csid);
        }
        MsgDB.saveMsg(msg);
        return msg;
    }

    /**
     * Shared save step for outgoing sends. It returns null when the sender uid or target csid is
     * empty, and then nothing is stored. The message gets status 1 and the current maximum session
     * id as its left id.
     */
    private static Msg saveMsgToDB(int type, String content, String ext, String from_uid, String to_csid, String to_uid) {
        if (TextUtils.isEmpty(from_uid)) {
            return null;
        }
        if (TextUtils.isEmpty(to_csid)) {
            return null;
        }
        Msg msg = new Msg();
        msg.setType(type);
        msg.setContent(content);
        msg.setApp(getApp());
        msg.setDevice(getDevice());
        msg.setClient_msg_id(MsgHelper.generateRandomId());
        msg.setCreated(System.currentTimeMillis() * 1000000);
        msg.setSession_id(SessionUtil.getSessionId(to_csid, getUid()));
        msg.setExt(ext);
        msg.setFrom_uid(from_uid);
        msg.setTo_csid(to_csid);
        msg.setTo_uid(TextUtils.isEmpty(to_uid) ? "" : to_uid);
        msg.setStatus(1);
        msg.setLeft_msg_id(DbUtils.getMaxMsgId(SessionUtil.getSessionId(to_csid, getUid())));
        ThreadDB lastThreadDB = DbUtils.getThreadBySessionId(msg.getSession_id());
        // With no thread row for the session, only a new thread built from this message is saved.
        // The message itself goes through `MsgDB.saveMsg` only in the else branch.
        if (lastThreadDB == null) {
            //新建Thread刷新列表
            ThreadDB.save(new Thread(msg, getUid()));
        } else {
            // The returned id is used to reload the stored row so it can become the thread's
            // snapshot.
            long left_msg_id = MsgDB.saveMsg(msg);
            //更新基本信息
            if (!MsgHelper.isSpecialLocalType(type)) {
                lastThreadDB.setSnap_msg(MsgDB.findByIdWithNoException(MsgDB.class, left_msg_id));
                lastThreadDB.save();
            }
        }
        return msg;
    }

    /**
     * 客户端发送消息的实际接口
     *
     * @param sendMsg 用户要发送的消息实体
     * @return 将消息实体保存到数据库，并返回该实体
     */
    public static Msg sendMsg(Msg sendMsg) {
        sendMsg.setApp(getApp());
        sendMsg.setDevice(getDevice());
        sendMsg.setClient_msg_id(MsgHelper.generateRandomId());
        sendMsg.setCreated(System.currentTimeMillis() * 1000000);
        sendMsg.setSession_id(SessionUtil.getSessionId(sendMsg.getTo_csid(), getUid()));
        sendMsg.setStatus(1);
        sendMsg.setLeft_msg_id(DbUtils.getMaxMsgId(SessionUtil.getSessionId(sendMsg.getTo_csid(), getUid())));
        ThreadDB lastThreadDB = DbUtils.getThreadBySessionId(sendMsg.getSession_id());
        if (lastThreadDB == null) {
            //新建Thread刷新列表
            ThreadDB.save(new Thread(sendMsg, getUid()));
        } else {
            long left_msg_id = MsgDB.saveMsg(sendMsg);
            //更新基本信息
            if (!MsgHelper.isSpecialLocalType(sendMsg.getType())) {
                lastThreadDB.setSnap_msg(MsgDB.findByIdWithNoException(MsgDB.class, left_msg_id));
                lastThreadDB.save();
            }
        }
        SocketCmdService.sendRequest(sendMsg);
        return sendMsg;
    }


    /**
     * 用于用户发送文本类型的消息
     *
     * @param content 消息内容文本
     * @param toUid   要发送的对象
     * @param toCsid  要发送的会话csid
     * @return 消息实体
     */
    public static Msg sendText(String content, String toUid, String toCsid) {
        // Type 0 text. When `saveMsgToDB` rejects the input, null is returned and nothing is sent.
        Msg msg = saveMsgToDB(0, content, "", getUid(), toCsid, toUid);
        if (msg != null)
            SocketCmdService.sendRequest(msg);
        return msg;
    }

    /**
     * @param pics            要发送图片的url
     * @param sendCompleteMsg 要发送的图片消息
     */
    public static void sendPictureToServer(Msg sendCompleteMsg, String[] pics) {
        MsgContentImages msgContentImages = new MsgContentImages();
        msgContentImages.setUrls(pics);
        if (sendCompleteMsg != null) {
            sendCompleteMsg.setContent(new Gson().toJson(msgContentImages));
            SocketCmdService.sendRequest(sendCompleteMsg);
        }
    }

    /**
     * @return 返回组合完成的msg，可进行重发操作
     */
    public static Msg sendVoiceToDB(String serverUrl, String path, int voiceLength, long length, String toUid, String toCsid) {
        // Saves a type 3 voice message whose content JSON holds url, local filename, duration and
        // file size, with the voice ext. It is not sent; `sendVoiceToServer` later sends it with
        // the final url.
        MsgContentVoice msgContentVoice = new MsgContentVoice();
        msgContentVoice.setUrl(serverUrl);
        msgContentVoice.setFilename(path);
        msgContentVoice.setLength(voiceLength);
        msgContentVoice.setFile_length(length);
        return saveMsgToDB(3, new Gson().toJson(msgContentVoice), new Gson().toJson(MsgExt.getVoiceExt()), getUid(), toCsid, toUid);
    }

    /**
     * @param httpUrl         要发送Voice的url
     * @param sendCompleteMsg 要发送的voice消息
     */
    public static void sendVoiceToServer(Msg sendCompleteMsg, String httpUrl) {
        // A null message does nothing.
        if (sendCompleteMsg != null) {
            // The existing content must parse as `MsgContentVoice`, for example the JSON written
            // by `sendVoiceToDB`. Only the url is replaced; the other fields keep their values.
            MsgContentVoice msgContentVoice = new Gson().fromJson(sendCompleteMsg.getContent(), MsgContentVoice.class);
            msgContentVoice.setUrl(httpUrl);
            sendCompleteMsg.setContent(new Gson().toJson(msgContentVoice));
            SocketCmdService.sendRequest(sendCompleteMsg);
        }
    }

    /**
     * 将发送失败的消息重新发送
     *
     * @param msg 要重新发送的消息
     */
    public static void reSendMsg(Msg msg) {
        // Sends the message exactly as given, with no new ids, timestamp or database write.
        SocketCmdService.sendRequest(msg);
    }

    /**
     * @return 是否已经登录
     */
    public static boolean inLogin() {
        return ChatManager.getInstance().inLogin();
    }

    /**
     * 登出API
     *
     * @param invoke 是否调用ImReceiver的onLogout方法
     */
    public static void logout(boolean invoke) {
        // The preference entries are cleared and the service stopped only when `imContext` is set.
        // The in-memory identity, `since` and the login flags are reset either way. After this
        // `getUid` returns "-1", because both the field and the stored uid are gone.
        IMReport.getInstance().report("调用登出方法");
        if (imContext != null) {
            SPUtils.remove(imContext, "uid");
            SPUtils.remove(imContext, "device_cookie");
            imContext.stopService(new Intent(imContext, ChatClientService.class));
        }
        app = null;
        uid = null;
        device = null;
        token = null;
        since = 0;
        ChatManager.getInstance().setLoginState(0);
        ChatManager.getInstance().setActiveDisconnect(false);

        // `onLogout` fires only when `invoke` is true and a receiver is set.
        if (imReceiver != null && invoke) {
            imReceiver.onLogout();
            IMReport.getInstance().report("执行登出方法回调");
        }
    }


    /**
     * 重新获取apiToken
     */
    public static void refreshApiToken(TCallback<String> tCallback) {
        SocketCmdService.refreshApiTokenRequest(tCallback);
    }


    /**
     * @param peer 当前阅读到对方的人
     * @param msg  当前阅读到的消息
     */
    public static void updateThreadOffsetRequest(Peer peer, Msg msg) {
        // "-1" is what `getUid` returns when no user is known, so no request is sent then. Peers
        // without csid or group id are logged but still processed.
        String myUid = getUid();
        if ("-1".equals(myUid)) return;
        if (peer == null) return;
        if (TextUtils.isEmpty(peer.getCsid()) && TextUtils.isEmpty(peer.getGroup_id())) {
            LogUtils.e("updateThreadOffset+" + peer.getUid() + "+" + peer.getCsid() + "+" + peer.getGroup_id());
        }
        // Skips requests that would not move the read offset forward. For example, a stored offset
        // of 120 and a message id of 118 return here, while 125 is sent. When no thread row
        // matches the csid, the request is always sent.
        ThreadDB currentThreadDb = DbUtils.getThreadByCsid(peer.getCsid());
        //避免出现同会话过低偏移量设置
        if (currentThreadDb != null && currentThreadDb.getOffset() >= Msg.getUsefulMsgId(msg)) {
            return;
        }
        UpdateThreadOffsetRequest updateThreadOffsetRequest = new UpdateThreadOffsetRequest();
        updateThreadOffsetRequest.setSession(new Session(myUid, peer.getUid(), peer.getCsid()));
        updateThreadOffsetRequest.setMsg_id(Msg.getUsefulMsgId(msg));
        SocketCmdService.updateThreadOffsetRequest(updateThreadOffsetRequest);
    }


    /**
     * 重新连接服务器API
     */
    public static void reConnect() {
        // Clearing the active-disconnect flag before reconnecting undoes a previous `disconnect`.
        ChatManager.getInstance().setActiveDisconnect(false);
        ChatManager.getInstance().reConnect();
    }

    /**
     * 重新连接服务器API(强制重连)
     */
    public static void forceReconnect() {
        ChatManager.getInstance().setActiveDisconnect(false);
        ChatManager.getInstance().forceReconnect();
    }

    /**
     * 手动断开连接
     */
    public static void disconnect() {
        // The flag is set before the socket is ended, so it is already in place while `endSocket`
        // runs.
        ChatManager.getInstance().setActiveDisconnect(true);
        ChatManager.getInstance().endSocket();
    }

    /**
     * 删除用户指定的一条会话
     *
     * @param thread 要删除的会话
     * @return 本地是否删除成功
     */
    public static boolean deleteThread(Thread thread) {
        // The server delete request is sent whether or not a local row was found or removed. The
        // return value reflects only the local delete.
        if (thread == null) return false;
        Peer peer = thread.getPeer();
        if (peer == null) return false;

        boolean flag = false;
        ThreadDB delThread = DbUtils.getThreadByCsid(peer.getCsid());
        if (delThread != null) {
            flag = delThread.deleteWithNoException();
        }
        SocketCmdService.deleteThreadRequest(getUid(), null, peer.getUid(), peer.getCsid());
        return flag;
    }

    /**
     * 请求外部接口判断辅导员是否在线
     */
    public static void online(String csUid, final OnLineCallback onLineCallback) {
        // When `imContext` is null, the method returns without ever calling `onLineCallback`. A
        // non-200 status reports the HTTP message; an `err` other than 0 reports the body's msg,
        // or null if the body did not parse.
        if (imContext == null) return;
        NetworkService.online(imContext, csUid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onLineCallback.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String body = response.body().string();
                    CSOnlineResponse baseResponse = new Gson().fromJson(body, CSOnlineResponse.class);
                    if (baseResponse != null && baseResponse.getErr() == 0) {
                        onLineCallback.onResult(baseResponse.isOnline());
                    } else {
                        onLineCallback.onError(baseResponse != null ? baseResponse.getMsg() : null);
                    }
                } else {
                    onLineCallback.onError(response.message());
                }
            }
        });
    }

    /**
     * 标记消息已读
     *
     * @param uid      自己的uid
     * @param touid    对方的uid
     * @param msgId    消息id
     * @param callback 结果回调
     */
    public static void openMsg(String uid, String touid, final long msgId, final TCallback<String> callback) {
        // The `uid` parameter shadows the static field, so the session id below comes from the
        // caller's uid, not the signed-in one. A null `imContext` returns without calling
        // `callback`.
        if (imContext == null) return;
        final Peer selfPeer = new Peer();
        selfPeer.setUid(uid);
        final Peer toPeer = new Peer();
        toPeer.setUid(touid);
        //http请求成功刷新UI
        NetworkService.openMsg(imContext, selfPeer, toPeer, msgId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure("消息设置失败，异常：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String string = response.body().string();
                    BaseResponse baseResponse = new Gson().fromJson(string, BaseResponse.class);
                    if (baseResponse != null && baseResponse.getErr() == 0) {
                        //刷新对应消息内容
                        final String sessionId = SessionUtil.getSessionIdByUid(uid, touid);
                        MsgDB msgDB = DbUtils.getMsgDBByMsgId(sessionId, msgId);
                        if (msgDB != null) {
                            msgDB.setState(2);
                            msgDB.save();
                        }
                        callback.onSuccess("消息设置成功");
                    } else {
                        callback.onFailure("消息设置失败，信息：" + (baseResponse != null ? baseResponse.getMsg() : "response为空"));
                    }
                } else {
                    callback.onFailure("消息设置失败，信息：" + response.message());
                }
            }
        });
    }

    /**
     * 撤回消息
     *
     * @param uid      自己的uid
     * @param touid    对方的uid
     * @param msg      要撤回的消息
     * @param callback 结果回调
     */
    public static void recallMsg(String uid, String touid, final Msg msg, final TCallback<String> callback) {
        // A message with `msg_id` 0 never got a server id, so it is recalled locally by its client
        // id, set to state 8, and reported as successful without any HTTP call.
        if (imContext == null) {
            callback.onFailure("消息撤回失败，信息：上下文为空");
            return;
        }
        if (msg == null) {
            callback.onFailure("消息撤回失败，信息：msg为空");
            return;
        }
        if (msg.getMsg_id() == 0) {
            final String sessionId = SessionUtil.getSessionIdByUid(uid, touid);
            MsgDB msgDB = DbUtils.getMsgDBByClientMsgId(sessionId, msg.getClient_msg_id());
            if (msgDB != null) {
                msgDB.setState(8);
                msgDB.save();
            }
            callback.onSuccess("消息撤回成功");
        } else {
            final Peer selfPeer = new Peer();
            selfPeer.setUid(uid);
            final Peer toPeer = new Peer();
            toPeer.setUid(touid);
            //http请求成功刷新UI
            NetworkService.recallMsg(imContext, selfPeer, toPeer, msg.getMsg_id(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure("消息撤回失败，异常：" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        String string = response.body().string();
                        BaseResponse baseResponse = new Gson().fromJson(string, BaseResponse.class);
                        if (baseResponse != null && baseResponse.getErr() == 0) {
                            //刷新对应消息内容
                            final String sessionId = SessionUtil.getSessionIdByUid(uid, touid);
                            MsgDB msgDB = DbUtils.getMsgDBByMsgId(sessionId, msg.getMsg_id());
                            if (msgDB != null) {
                                msgDB.setState(8);
                                msgDB.save();
                            }
                            callback.onSuccess("消息撤回成功");
                        } else {
                            callback.onFailure("消息撤回失败，信息：" + (baseResponse != null ? baseResponse.getMsg() : "response为空"));
                        }
                    } else {
                        callback.onFailure("消息撤回失败，信息：" + response.message());
                    }
                }
            });
        }

    }

    /**
     * 获取指定会话的偏移量
     *
     * @param keepThread 要获取偏移量的会话
     * @param isForced   透传给偏移量请求的标记
     */
    public static void getThreadOffsetRequest(Thread keepThread, boolean isForced) {
        // Requests with no csid and no group id are logged but still sent; the null third argument
        // is passed through unchanged.
        if (keepThread == null) return;
        Peer endPoint = keepThread.getPeer();
        if (endPoint == null) return;
        if (TextUtils.isEmpty(endPoint.getCsid()) && TextUtils.isEmpty(endPoint.getGroup_id())) {
            LogUtils.e("getThreadOffsetOutside+" + endPoint.getUid() + "+" + endPoint.getCsid() + "+" + endPoint.getGroup_id() + "+want:" + isForced);
        }

        SocketCmdService.getThreadOffsetRequest(endPoint, isForced, null);
    }

    /**
     * 获取当前会话对方的已读偏移量
     *
     * @param session_id 会话id
     * @return 已读偏移量，会话不存在时为0
     */
    public static long getPeerReadOffset(String session_id) {
        // Returns 0 when no thread row exists for the session id.
        ThreadDB threadDB = DbUtils.getThreadBySessionId(session_id);
        if (threadDB != null) {
            return threadDB.getPeerReadOffset();
        }
        return 0;
    }

    /**
     * 设置偏移量，取当前列表中最小的last_update
     *
     * @param list 当前拉取到的会话列表
     */
    public static void setSince(List<Thread> list) {
        // Keeps the smallest `last_update` seen, treating 0 as unset. For example, starting at 0
        // with threads 300, 200 and 250, `since` becomes 300, then 200, and stays at 200.
        if (list != null && list.size() > 0) {
            for (Thread thread : list) {
                if (ITMessageClient.since == 0) {
                    ITMessageClient.since = thread.getLast_update();
                } else {
                    if (ITMessageClient.since > thread.getLast_update()) {
                        ITMessageClient.since = thread.getLast_update();
                    }
                }
            }
        }
    }


    /**
     * eventReceiver注册方法
     */
    public static void registerEventReceiver(IMEventReceiver receiver) {
        // The lists are created at declaration, so the null check only matters if they are ever
        // cleared to null. `CopyOnWriteArrayList` accepts duplicates, so a receiver registered
        // twice is called twice and needs two unregisters.
        if (imEventReceivers == null) {
            imEventReceivers = new CopyOnWriteArrayList<>();
        }
        imEventReceivers.add(receiver);
    }

    /**
     * eventReceiver注销方法
     */
    public static void unRegisterEventReceiver(IMEventReceiver receiver) {
        // `remove` drops only the first matching entry.
        if (imEventReceivers != null) {
            imEventReceivers.remove(receiver);
        }
    }

    /**
     * notifyReceiver注册方法
     */
    public static void registerNotifyReceiver(IMNotifyReceiver receiver) {
        if (notifyReceivers == null) {
            notifyReceivers = new CopyOnWriteArrayList<>();
        }
        notifyReceivers.add(receiver);
    }

    /**
     * notifyReceiver注销方法
     */
    public static void unRegisterNotifyReceiver(IMNotifyReceiver receiver) {
        if (notifyReceivers != null) {
            notifyReceivers.remove(receiver);
        }
    }

    /**
     * statusReceiver注册方法
     */
    public static void registerStatusReceiver(ChatManager.StatusReceiver receiver) {
        if (statusReceivers == null) {
            statusReceivers = new CopyOnWriteArrayList<>();
        }
        statusReceivers.add(receiver);
    }

    /**
     * statusReceiver注销方法
     */
    public static void unRegisterStatusReceiver(ChatManager.StatusReceiver receiver) {
        if (statusReceivers != null) {
            statusReceivers.remove(receiver);
        }
    }

    /**
     * 偏移量接收类注册方法，目的是在得到线程偏移量时，进行回调
     *
     * @param callback 传入的偏移量接收类对象
     */
    public static void registerGetThreadOffsetCallbacks(GetThreadOffsetCallback callback) {
        if (getThreadOffsetCallbacks == null) {
            getThreadOffsetCallbacks = new CopyOnWriteArrayList<>();
        }
        getThreadOffsetCallbacks.add(callback);
    }

    /**
     * 偏移量接收类注销方法
     *
     * @param callback 传入的偏移量接收类对象
     */
    public static void unRegisterGetThreadOffsetCallbacks(GetThreadOffsetCallback callback) {
        if (getThreadOffsetCallbacks != null) {
            getThreadOffsetCallbacks.remove(callback);
        }
    }

    public static void setThreadUpdateCallback(ThreadUpdateCallback callback) {
        threadUpdateCallback = callback;
    }

    public static ThreadUpdateCallback getThreadUpdateCallback() {
        return threadUpdateCallback;
    }

    /**
     * Package-private, so only classes in this package, such as `ChatManager`, can read the status
     * listener list.
     */
    static CopyOnWriteArrayList<ChatManager.StatusReceiver> getStatusReceivers() {
        return statusReceivers;
    }

    public static Integer getApp() {
        return app;
    }

    /**
     * Falls back from the in-memory uid to the uid stored by `init`, then to "-1" when neither is
     * available.
     */
    public static String getUid() {
        if (!TextUtils.isEmpty(uid)) return uid;
        if (imContext != null) return SPUtils.getString(imContext, "uid", "-1");
        return "-1";
    }

    /**
     * Changes only the in-memory uid; the stored preference keeps whatever `init` wrote.
     */
    public static void setUid(String uid) {
        ITMessageClient.uid = uid;
    }

    public static String getDevice() {
        return device;
    }

    public static String getToken() {
        return token;
    }

    public static IMReceiver getImReceiver() {
        return imReceiver;
    }

    public static void setImReceiver(IMReceiver receiverOut) {
        ITMessageClient.imReceiver = receiverOut;
    }

    public static OfflineThreadsCallback getOfflineThreadsCallback() {
        return offlineThreadsCallback;
    }

    public static void setOfflineThreadsCallback(OfflineThreadsCallback offlineThreadsCallback) {
        ITMessageClient.offlineThreadsCallback = offlineThreadsCallback;
    }

    public static CopyOnWriteArrayList<GetThreadOffsetCallback> getGetThreadOffsetCallbacks() {
        return getThreadOffsetCallbacks;
    }

    public static LoadNewestMsgsCallback getNewestMsgsCallback() {
        return newestMsgsCallback;
    }

    public static void setNewestMsgsCallback(LoadNewestMsgsCallback newestMsgsCallback) {
        ITMessageClient.newestMsgsCallback = newestMsgsCallback;
    }

    public static CopyOnWriteArrayList<IMEventReceiver> getImEventReceivers() {
        return imEventReceivers;
    }

    public static CopyOnWriteArrayList<IMNotifyReceiver> getNotifyReceivers() {
        return notifyReceivers;
    }

    /**
     * Recreates the main-looper handler if the field is ever null, so callers always get a usable
     * handler.
     */
    public static Handler getImHandler() {
        if (imHandler == null) {
            imHandler = new Handler(Looper.getMainLooper());
        }
        return imHandler;
    }

    /**
     * 获取当前业务渠道类型
     * @return IMChannel
     */
    public static IMChannel getImChannel() {
        return imChannel;
    }

    /**
     * Null when `create` got no environment or `createWithOkHttp` was given none.
     */
    public static IAppEnvironment.Environment getEnvironment() {
        if (iAppEnvironment == null) return null;
        return iAppEnvironment.getEnvironment();
    }

    public static AppInfoProvider getAppInfoProvider() {
        return appInfoProvider;
    }

    public static void setAppInfoProvider(AppInfoProvider appInfoProvider) {
        ITMessageClient.appInfoProvider = appInfoProvider;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static void setUserInfoProvider(UserInfoProvider userInfoProvider) {
        ITMessageClient.userInfoProvider = userInfoProvider;
    }

    public static void setMsgSendProvider(IMsgSendProvider msgSendProvider) {
        ITMessageClient.msgSendProvider = msgSendProvider;
    }

    public static IMsgSendProvider getMsgSendProvider() {
        return msgSendProvider;
    }

    /**
     * Identity values copied by `init`; `app` defaults to 0, and the string fields stay null
     * unless their setters are called.
     */
    public static class Options {
        private int app;
        private String uid;
        private String device;
        private String token;

        public void setApp(int app) {
            this.app = app;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
