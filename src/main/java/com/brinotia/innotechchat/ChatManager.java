/*
 * Keeps one long-lived socket connection to a chat server, carrying framed request and response
 * packets, and reconnects after failures with a growing delay. initSocket starts a thread that
 * sleeps for the backoff delay, looks up the server address and calls connect, which opens the
 * socket and starts one reader thread and one writer thread. Callers queue packets through
 * sendJsonToServer; the writer drains writeQueue, and the reader parses each 16-byte header plus
 * body and dispatches it with the request found in requestInfoMap. Any read or write failure sends
 * message 0 to sHandler, which calls endSocketReConnect; that path tears the socket down and
 * either schedules another initSocket or tells status receivers the connection is lost.
 * socket_state, re_connect_time and the single-slot reconnectQueue are shared by all of these
 * threads.
 */
package com.brinotia.innotechchat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brinotia.innotechchat.callback.TCallback;
import com.brinotia.innotechchat.core.IMReport;
import com.brinotia.innotechchat.data.ChatPacket;
import com.brinotia.innotechchat.data.SocketAddressResponse;
import com.brinotia.innotechchat.sdk.BitFlags;
import com.brinotia.innotechchat.service.CommandDispatcher;
import com.brinotia.innotechchat.service.FailedRequestHandler;
import com.brinotia.innotechchat.service.NetworkService;
import com.brinotia.innotechchat.service.SocketCmdService;
import com.brinotia.innotechchat.utils.CommonUtils;
import com.brinotia.innotechchat.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * 长连接管理
 *
 */
public class ChatManager {

    private static ChatManager instance;

    private Socket mSocket;                         //套接字
    /**
     * Volatile because the connect, reader, writer and caller threads all read it without a lock;
     * sendJsonToServer queues packets only while it is 1.
     */
    private volatile int socket_state = 0;          //连接状态 0:未连接，1:已连接，2:停止连接
    private LinkedBlockingQueue<ChatPacket> writeQueue = new LinkedBlockingQueue<ChatPacket>();     // 请求队列
    /**
     * Capacity 1 makes it a single-slot guard: reConnect and forceReconnect start a connect thread
     * only when offer succeeds, and that thread's finally block polls the slot free again, so at
     * most one pending attempt is started through them.
     */
    private LinkedBlockingQueue<Boolean> reconnectQueue = new LinkedBlockingQueue<Boolean>(1);  //重连队列
    private Thread socketThread;            // 获取地址并连接的线程
    private Thread readThread;              // 读线程，接收服务器返回的包数据，根据命令分发处理
    private Thread writeThread;             // 写线程，将请求包数据写到服务器
    /**
     * Keyed by the packet nonce converted with longFrom8Bytes(..., false), the same conversion
     * getRequestIDByData applies to the response header, so a response finds its request; the
     * reader removes each entry it matches.
     */
    private ConcurrentHashMap<Long, ChatPacket> requestInfoMap = new ConcurrentHashMap<Long, ChatPacket>();   // 所有请求数据，用于从返回包数据中找到对应请求
    private DataOutputStream mDataOutputStream;
    private InputStream mInputStream;
    /**
     * Indexes the backoff table in getReConnectDelay and is compared with the retry limit in
     * notifyDisconnect; it is reset to 0 by any successful read or write.
     */
    private int re_connect_time; //已尝试的连接次数
    /**
     * When true, endSocketReConnect stops retrying and only marks the state as stopped.
     */
    private boolean activeDisconnect; //主动断开的

    /**
     * Created in connect just before the writer starts; endSocket sets it so the writer's loop
     * condition ends the loop.
     */
    private AtomicBoolean stopWrite;
    public interface StatusReceiver{
        void onConnect(); //建立长连接
        void onDisConnect(); //超过重连次数，长连接断开
    }

    /**
     * Lazily creates the single shared manager, taking the class lock only while the instance is
     * still null.
     */
    public static ChatManager getInstance() {
        if (instance == null) {
            synchronized (ChatManager.class) {
                if (instance == null) {
                    instance = new ChatManager();
                }
            }
        }
        return instance;
    }
    private ChatManager() {
    }

    //登录状态
    public static final int LOGIN_DEFAULT = 0;
    public static final int LOGIN_SUCCESS = 1;
    public static final int LOGIN_FAIL = 2;
    private int loginState;

    /**
     * 长连接状态变为断开
     */
    class SocketHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Message 0 is what the reader and writer threads send on any failure; it is handled
            // on this handler's thread, which resets login to LOGIN_DEFAULT so the next connection
            // logs in again.
            if (message.what == 0) {
                setLoginState(LOGIN_DEFAULT);
                endSocketReConnect();
            }

        }
    }

    /**
     * Built with the no-argument Handler constructor at field initialisation, so it binds to the
     * Looper of whichever thread first creates the singleton.
     */
    private SocketHandler sHandler = new SocketHandler();

    /**
     * 启动长连接
     * 将连接的操作放到独立线程
     */
    public void initSocket() {
        socketThread = new Thread(new Runnable() {
            // Sleeps for the backoff delay before fetching the address. exitSocket is true unless
            // the address lookup succeeded and connect() left the state connected. A failed lookup, a failed connect or an
            // exception leads into endSocketReConnect and so into the retry counting.
            public void run() {
                boolean exitSocket = false;
                try {
                    // If already connected nothing is done, exitSocket stays false and the finally
                    // block starts no retry.
                    if (socket_state != 1) {
                        long reconnectMill = getReConnectDelay();
                        try {
                            Thread.sleep(reconnectMill);
                        } catch (InterruptedException e) {
                            LogUtils.e("方法:initSocket,sleep exception:" + e.getMessage());
                            IMReport.getInstance().report("方法:initSocket,sleep exception:" + e.getMessage());
                        }
                        if (ITMessageClient.getApp() != null) {
                            exitSocket = true;
                            String socketAddrStr = NetworkService.getSocketAddr();
                            if (!TextUtils.isEmpty(socketAddrStr)) {
                                Gson gson = new Gson();
                                SocketAddressResponse socketAddressResponse = gson.fromJson(socketAddrStr, SocketAddressResponse.class);
                                if (socketAddressResponse != null && socketAddressResponse.getErr() == 0) {
                                    connect(socketAddressResponse.getAddr());
                                    exitSocket = socket_state != 1;
                                }
                            }
                        } else {
                            IMReport.getInstance().report("获取地址时，应用信息为空");
                        }
                    }
                } catch (Exception e) {
                    exitSocket = true;
                    LogUtils.e("方法:initSocket,run exception:" + e.getMessage());
                    IMReport.getInstance().report("方法:initSocket,run exception:" + e.getMessage());
                } finally {
                    // The slot must be freed before endSocketReConnect runs, because that call can
                    // reach reConnect, whose offer fails while the slot is still taken.
                    reconnectQueue.poll();
                    if (exitSocket) {
                        LogUtils.e("获取长连接出现异常，进行重连");
                        IMReport.getInstance().report("获取长连接出现异常，进行重连");
                        endSocketReConnect();
                    }
                }
            }
        });
        socketThread.start();
    }

    /**
     * Synchronized so teardown cannot interleave with endSocketReConnect from another thread;
     * state becomes 2 first so new sendJsonToServer calls go straight to the failure handler.
     */
    public synchronized void endSocket() {
        socket_state = 2;
        if (readThread != null) {
            if (readThread.isAlive()) {
                readThread.interrupt();
            }
            readThread = null;
        }
        if (writeThread != null) {
            // stopWrite is non-null here, because connect assigns it before writeData creates the
            // writer thread.
            stopWrite.compareAndSet(false,true);
            if (writeThread.isAlive()) {
                writeThread.interrupt();
            }
            writeThread = null;
        }
        if (mSocket != null) {
            if (!mSocket.isClosed()) {
                try {
                    // Closing the socket makes a read blocked in readByLen fail, which interrupt
                    // alone would not do for a socket stream.
                    mSocket.close();
                } catch (IOException e) {
                    //ignore
                }
            }
            mSocket = null;
        }
        // Packets still waiting to be written are reported as failed by command; they stay in
        // writeQueue until the next connect clears it.
        if (writeQueue != null && writeQueue.size() > 0) {
            ChatPacket[] requests = writeQueue.toArray(new ChatPacket[0]);
            for (ChatPacket ri : requests) {
                FailedRequestHandler.handle(ri.getCommand(), ri);
            }
        }
    }

    /**
     * 长连接线程结束时，是否要进行重连判断处理
     * 结束本线程并调用连接 || 回调通知ITMessageClient长连接已断开
     * 如果重连次数超标，直接结束长连接，不进行重连动作
     */
    private synchronized void endSocketReConnect() {
        // Reconnect only while login has not failed, the app object exists and the user did not
        // disconnect on purpose; otherwise state becomes 2 and no more connect threads are
        // scheduled.
        if (loginState != LOGIN_FAIL && ITMessageClient.getApp() != null && !activeDisconnect) {
            endSocket();
            notifyDisconnect();
        } else {
            socket_state = 2;
            LogUtils.e("登录失败或登出或主动断开时，不再进行重连");
            IMReport.getInstance().report("登录失败或登出时，不再进行重连");
        }
    }

    /**
     * 建立长连接
     * @param address 服务器地址
     */
    private void connect(String address) {
        // The address is split as host:port; an address without a colon or with a non-numeric port
        // throws, the catch below swallows it, socket_state stays unchanged and initSocket treats
        // the attempt as failed.
        String[] addr = address.split(":");
        try {
            mSocket = new Socket(addr[0], Integer.valueOf(addr[1]));
            LogUtils.eDebug("Successful connection to the server(" + addr[0] + ":" + addr[1] + ")");
            LogUtils.e("Successful connection to the server");
            this.mInputStream = mSocket.getInputStream();
            mDataOutputStream = new DataOutputStream(mSocket.getOutputStream());
            // Leftover packets from an earlier connection were already handed to
            // FailedRequestHandler by endSocket, so they are dropped here instead of being sent on
            // the new socket.
            if (writeQueue != null && writeQueue.size() > 0) {
                writeQueue.clear();
            }
            // The state must be 1 before the reader and writer start and before loginRequest,
            // since sendJsonToServer rejects packets unless it sees 1.
            socket_state = 1;
            notifyConnect();
            read();
            // A fresh flag per connection, because endSocket leaves the previous one set to true
            // and the new writer loop would exit at once.
            stopWrite = new AtomicBoolean(false);
            writeData();
            // Sent last so the writer thread already exists to drain the login packet from
            // writeQueue.
            SocketCmdService.loginRequest();
        } catch (Exception e) {
            LogUtils.e("方法:connect," + " 异常:" + e.getMessage());
            IMReport.getInstance().report("方法:connect," + " 异常:" + e.getMessage());
        }
    }

    /**
     * Each loop pass reads one packet: a 16-byte header, then len minus 12 body bytes, optionally
     * gunzipped, then dispatched by command with its matching request.
     */
    private void read() {
        readThread = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        if (!Thread.currentThread().isInterrupted()) {
                            // Header layout: bytes 0–3 hold len, bytes 4–11 the request nonce, bit
                            // 5 of byte 12 the gzip flag, bytes 13–15 the command.
                            byte[] headerBuf = readByLen(16);
                            if (headerBuf != null) {
                                int len = getLenByData(headerBuf);
                                long maxMemoryNum = Runtime.getRuntime().maxMemory();
                                long totalMemoryNum = Runtime.getRuntime().totalMemory();
                                long freeMemoryNum = Runtime.getRuntime().freeMemory();
                                // Usable heap is max minus used; e.g. max 256 MB, total 100 MB,
                                // free 40 MB gives 256 − 60 = 196 MB, and a larger body triggers
                                // one GC and a recheck before the connection is dropped.
                                long currFreeMemoryNum = maxMemoryNum -
                                        (totalMemoryNum - freeMemoryNum);
                                if ((len - 12) > currFreeMemoryNum) {
                                    System.gc();
                                    currFreeMemoryNum = Runtime.getRuntime().maxMemory() -
                                            (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
                                    if ((len - 12) > currFreeMemoryNum) {
                                        LogUtils.e("方法:read,包长度大于闲置空间");
                                        sHandler.sendEmptyMessage(0);
                                        IMReport.getInstance().report("方法:read,包长度大于闲置空间");
                                        return;
                                    }
                                }

                                long requestNonce = getRequestIDByData(headerBuf);
                                int cmd = getCommandByData(headerBuf);
                                byte[] jsonByte;
                                String clientResString = "";
                                // A len of 12 or less means no body, and the packet is dispatched
                                // with an empty string.
                                if (len - 12 > 0) {
                                    jsonByte = readByLen(len - 12);
                                    if (jsonByte == null) {
                                        LogUtils.e("方法:read,读到-1或者读异常(" + (len - 12) + ")");
                                        sHandler.sendEmptyMessage(0);
                                        IMReport.getInstance().report("方法:read,读到-1或者读异常(" + (len - 12) + ")");
                                        return;
                                    }
                                    boolean isGZip = getGZip(headerBuf);
                                    if(isGZip){
                                        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                                        ByteArrayInputStream in = new ByteArrayInputStream(jsonByte);
                                        boolean exceedsMemory = false;
                                        try {
                                            GZIPInputStream gunzip = new GZIPInputStream(in);
                                            byte[] buffer = new byte[256];
                                            int n;
                                            while ((n = gunzip.read(buffer)) >= 0) {
                                                // Stops inflating once the output would exceed the
                                                // free heap, so a small compressed body cannot
                                                // expand without limit; that case drops the
                                                // connection.
                                                if ((long) outStream.size() + n > getFreeMemory()) {
                                                    exceedsMemory = true;
                                                    break;
                                                }
                                                outStream.write(buffer, 0, n);
                                            }

                                            gunzip.close();
                                            in.close();
                                            outStream.flush();
                                            outStream.close();
                                        } catch (IOException e) {
                                            LogUtils.e("gzip uncompress error." + e);
                                        }
                                        if (exceedsMemory) {
                                            LogUtils.e("方法:read,解压后长度大于闲置空间");
                                            sHandler.sendEmptyMessage(0);
                                            IMReport.getInstance().report("方法:read,解压后长度大于闲置空间");
                                            return;
                                        }
                                        // If gunzip threw an IOException, whatever was inflated up
                                        // to that point is still used; both branches decode with
                                        // the platform default charset.
                                        clientResString = outStream.toString();
                                    }else{
                                        clientResString = new String(jsonByte);
                                    }
                                    LogUtils.eLongDebug("readData json:" + clientResString);
                                }

                                // ri is null for a server push or an unknown nonce;
                                // CommandDispatcher receives it as is.
                                ChatPacket ri = requestInfoMap.get(requestNonce);
                                requestInfoMap.remove(requestNonce);

                                CommandDispatcher.dispatch(cmd, ri, clientResString);

                                //正常接收到数据了，清空重连次数
                                re_connect_time = 0;
                            } else {
                                LogUtils.e("方法:read,读到-1或者读异常(16)");
                                sHandler.sendEmptyMessage(0);
                                IMReport.getInstance().report("方法:read,读到-1或者读异常(16)");
                                return;
                            }
                        } else {
                            LogUtils.e("方法:read,读线程:" + Thread.currentThread().getName() + "终止");
                            IMReport.getInstance().report("方法:read,读线程:" + Thread.currentThread().getName() + "终止");
                            return;
                        }

                    } catch (Exception e) {
                        // Non-interrupt exceptions trigger teardown; the loop keeps running and
                        // exits on the next pass once endSocket has interrupted this thread.
                        if (!(e instanceof InterruptedException)) {
                            sHandler.sendEmptyMessage(0);
                        }
                        LogUtils.e("方法:read,读线程异常:" + e.getMessage());
                        IMReport.getInstance().report("方法:read,读线程异常:" + e.getMessage());
                    }

                }
            }
        });
        readThread.start();

    }

    /**
     * Takes one packet at a time, checks the socket, writes the packet's bytes and reports true or
     * false on the packet's result queue.
     */
    private void writeData() {
        writeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!stopWrite.get()) {
                        if (!Thread.currentThread().isInterrupted()) {
                            // Blocks until a packet arrives; an interrupt from endSocket throws
                            // InterruptedException here, which the outer catch handles without
                            // sending message 0.
                            ChatPacket sending = writeQueue.take();
                            if (isConnecting()) {
                                try {
                                    mDataOutputStream.write(sending.toBytes());
                                    // Whoever waits on the packet's result queue learns the write
                                    // outcome; a failed write puts false and also triggers
                                    // teardown.
                                    sending.getResultQueue().put(true);
                                    re_connect_time = 0;
                                    LogUtils.e("write success");
                                } catch (Exception e) {
                                    sending.getResultQueue().put(false);
                                    if (!(e instanceof InterruptedException)) {
                                        sHandler.sendEmptyMessage(0);
                                    }
                                    LogUtils.e("方法:writeData,写异常:" + e.getMessage());
                                    IMReport.getInstance().report("方法:writeData,写异常:" + e.getMessage());
                                }

                            } else {
                                sending.getResultQueue().put(false);
                                LogUtils.e("方法:writeData,写之前检测到长连接已断开");
                                sHandler.sendEmptyMessage(0);
                                IMReport.getInstance().report("方法:writeData,写之前检测到长连接已断开");
                            }
                        } else {
                            LogUtils.e("方法:writeData,写线程:" + Thread.currentThread().getName() + "终止");
                            IMReport.getInstance().report("方法:writeData,写线程:" + Thread.currentThread().getName() + "终止");
                            return;
                        }
                    }
                }catch (Exception e){
                    if (!(e instanceof InterruptedException)) {
                        sHandler.sendEmptyMessage(0);
                    }
                    LogUtils.e("方法:writeData,写异常:" + e.getMessage());
                    IMReport.getInstance().report("方法:writeData,写异常:" + e.getMessage());
                }
            }
        });
        writeThread.start();
    }

    /**
     * Checks only the socket's local flags: non-null, connected, not closed and input not shut
     * down.
     */
    private boolean isConnecting() {
        return (mSocket != null && mSocket.isConnected() && !mSocket.isClosed() && !mSocket.isInputShutdown());
    }

    /**
     * A null JSON object is sent as an empty string.
     */
    public void sendJsonToServer(int cmd, JSONObject jsonValue) {
        sendJsonToServer(cmd, jsonValue != null ? jsonValue.toString() : "");
    }

    /**
     * Packets made while not connected, or whose queueing throws, go straight to
     * FailedRequestHandler with their command and are never written.
     */
    public void sendJsonToServer(int cmd, String jsonString) {
        LogUtils.eDebug("send " + jsonString + " to server with cmd " + cmd);
        LogUtils.e("send to server with cmd " + cmd);
        ChatPacket request = new ChatPacket(Integer.valueOf(cmd), jsonString);
        if (socket_state == 1) {
            try {
                // Registered before queueing so the reader can match a response even if it arrives
                // right after the write.
                requestInfoMap.put(CommonUtils.longFrom8Bytes(request.getNonce(), 0, false), request);
                writeQueue.put(request);
            } catch (Exception e) {
                LogUtils.e("方法:sendJsonToServer,异常:" + e.getMessage());
                FailedRequestHandler.handle(cmd, request);
                IMReport.getInstance().report("方法:sendJsonToServer,异常:" + e.getMessage());
            }
        } else {
            FailedRequestHandler.handle(cmd, request);
        }
    }

    /**
     * Same flow as the two-argument form, except the packet carries the callback for the
     * dispatcher to use when the response is matched.
     */
    public void sendJsonToServer(int cmd, String jsonString, TCallback callback) {
        LogUtils.eDebug("send " + jsonString + " to server with cmd " + cmd);
        LogUtils.e("send to server with cmd " + cmd);
        ChatPacket request = new ChatPacket(Integer.valueOf(cmd) , jsonString, callback);
        if (socket_state == 1) {
            try {
                requestInfoMap.put(CommonUtils.longFrom8Bytes(request.getNonce(), 0, false), request);
                writeQueue.put(request);
            } catch (Exception e) {
                LogUtils.e("方法:sendJsonToServer,异常:" + e.getMessage());
                FailedRequestHandler.handle(cmd, request);
                IMReport.getInstance().report("方法:sendJsonToServer,异常:" + e.getMessage());
            }
        } else {
            FailedRequestHandler.handle(cmd, request);
        }
    }

    /**
     * Copies header bytes 0–3 and converts them with big_bytesToInt.
     */
    private int getLenByData(byte[] headData) {
        byte[] lenData = new byte[4];
        System.arraycopy(headData, 0, lenData, 0, 4);
        return CommonUtils.big_bytesToInt(lenData);
    }

    private long getRequestIDByData(byte[] headData) {
        byte[] requestIDData = new byte[8];
        System.arraycopy(headData, 4, requestIDData, 0, 8);
        return CommonUtils.longFrom8Bytes(requestIDData, 0, false);
    }

    /**
     * Only three bytes carry the command, with a zero top byte, so the result is between 0 and
     * 16777215.
     */
    private int getCommandByData(byte[] headData) {
        byte[] reqCmdData = new byte[4];
        reqCmdData[0] = 0;
        System.arraycopy(headData, 13, reqCmdData, 1, 3);
        return CommonUtils.big_bytesToInt(reqCmdData);
    }

    private long getFreeMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }

    /**
     * Tests bit 5 of header byte 12: 0x20 gives 1 and gzip, 0x1F gives 0; sign extension of the
     * byte does not affect that bit.
     */
    private  boolean getGZip(byte[] headData){
        byte num = headData[12];
        int cmd = 1 & (num >> 5);
        return (cmd == 1);
    }

    /**
     * Fills exactly len bytes in reads of at most 1024 bytes, looping because a socket read may
     * return fewer; e.g. len 2500 asks for 1024, 1024, then 452 when each read is full. An
     * exception or end of stream returns null.
     */
    private byte[] readByLen(int len) {
        byte[] linkBuf = new byte[len];
        int currentReadCount = 0;
        while (true) {
            int readCount = 0;
            try {
                if (linkBuf.length - currentReadCount < 1024) {
                    readCount = mInputStream.read(linkBuf,
                            currentReadCount, linkBuf.length - currentReadCount);
                } else {
                    readCount = mInputStream.read(linkBuf, currentReadCount, 1024);
                }
            } catch (Exception e) {
                return null;
            }
            currentReadCount += readCount;
            if (currentReadCount == len) {
                break;
            }
            if (readCount == -1) {
                linkBuf = null;
                break;
            }
        }
        return linkBuf;
    }

    /**
     * 根据重连次数获取重连间隔
     */
    private int getReConnectDelay(){
        int ms = 0;
        // The delay is the table entry at re_connect_time times 1000, so an entry of 3 gives 3000
        // ms; past the table's end, or with no table, it is 5000 ms.
        if(BitFlags.powersOfTwo != null) {
            if (re_connect_time < BitFlags.powersOfTwo.length) {
                ms = BitFlags.powersOfTwo[re_connect_time] * 1000;
                LogUtils.e("delay：" + ms + ",re_connect_time:" + re_connect_time);
            } else {
                ms = 5000;
            }
        }else{
            LogUtils.e("error:delay null");
            ms = 5000;
        }
        return ms;
    }

    /**
     * Answers from loginState, not the socket; the socket state is only logged.
     */
    public boolean inLogin(){
        LogUtils.e("inLogin: +" + socket_state);
        return loginState == LOGIN_SUCCESS;
    }

    /**
     * Starts a connect thread only if no other attempt holds the reconnectQueue slot; otherwise
     * the call does nothing.
     */
    public void reConnect(){
        if(reconnectQueue.offer(true)){
            initSocket();
        }
    }

    /**
     * Like reConnect but restarts the backoff at the first delay; the counter is reset only when
     * the slot was free.
     */
    public void forceReconnect(){
        if(reconnectQueue.offer(true)){
            re_connect_time = 0;
            initSocket();
        }
    }

    /**
     * 通知已连接到服务器
     */
    private void notifyConnect(){
        // Receivers are invoked on the client's IM handler thread, not on the connect thread that
        // called this.
        ITMessageClient.getImHandler().post(new Runnable() {
            @Override
            public void run() {
                if(ITMessageClient.getStatusReceivers() != null && ITMessageClient.getStatusReceivers().size() > 0){
                    for(StatusReceiver sr : ITMessageClient.getStatusReceivers()){
                        sr.onConnect();
                    }
                }
            }
        });
    }

    /**
     * 通知无法连接到服务器
     */
    private synchronized void notifyDisconnect(){
        // Below the limit, the counter is incremented before reConnect so the next attempt uses
        // the next, longer delay; at the limit, receivers get onDisConnect and no more retries are
        // started from here.
        if(BitFlags.powersOfTwo != null) {
            if (re_connect_time >= BitFlags.powersOfTwo.length) {
                LogUtils.e("已重连次数：" + re_connect_time + "，不再重连，进入onDisConnect回调。");
                ITMessageClient.getImHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (ITMessageClient.getStatusReceivers() != null && ITMessageClient.getStatusReceivers().size() > 0) {
                            for (StatusReceiver sr : ITMessageClient.getStatusReceivers()) {
                                sr.onDisConnect();
                            }
                        }
                    }
                });
            } else {
                LogUtils.e("已重连次数：" + re_connect_time + "，进行下次重连。");
                re_connect_time++;
                reConnect();
            }
        }else{
            // Without the table, the limit is five retries and getReConnectDelay returns 5000 ms
            // for each of them.
            if (re_connect_time >= 5) {
                LogUtils.e("已重连次数：" + re_connect_time + "，不再重连，进入onDisConnect回调。");
                ITMessageClient.getImHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (ITMessageClient.getStatusReceivers() != null && ITMessageClient.getStatusReceivers().size() > 0) {
                            for (StatusReceiver sr : ITMessageClient.getStatusReceivers()) {
                                sr.onDisConnect();
                            }
                        }
                    }
                });
            } else {
                LogUtils.e("已重连次数：" + re_connect_time + "，进行下次重连。");
                re_connect_time++;
                reConnect();
            }
        }
    }

    /**
     * LOGIN_FAIL makes endSocketReConnect stop retrying; sHandler resets the value to
     * LOGIN_DEFAULT on each failure.
     */
    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    /**
     * Must be set to true before a deliberate disconnect, or the teardown path schedules another
     * connect.
     */
    public void setActiveDisconnect(boolean activeDisconnect) {
        this.activeDisconnect = activeDisconnect;
    }
}
