/*
 * Records the timing of each phase of an OkHttp call into one OkHttpData record, then hands that
 * record to the network tracer when the call ends or fails. PERFFACTORY builds one listener per
 * call and stamps it with a sequential id, a random id and a nanoTime start that every later event
 * is measured against. OkHttp then drives the callbacks in call order. Each callback writes only
 * its own fields, as whole milliseconds since that start, and only while the tracer reports itself
 * active. Every method first offers its arguments to a static MethodTrampoline, if one is
 * installed. It returns at once, with the trampoline's payload for non-void methods, when the
 * result has skipCheck set and async clear.
 */
package com.quaveza.perfmonitor.net.okhttp3;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.quaveza.perfmonitor.net.tracer.NetDataSink;
import com.quaveza.perfmonitor.net.tracer.NetTracer;
import com.quaveza.perfmonitor.net.model.OkHttpData;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class PerfEventListener extends EventListener {
    /**
     * Hook read by every override and by getErrCode. While it is null, each method runs its own
     * body unchanged.
     */
    public static MethodTrampoline sMethodTrampoline;
    public static final EventListener.Factory PERFFACTORY = new EventListener.Factory() {
        // This field is separate from the outer class's field of the same name, and create() reads
        // this one. A hook installed on the listener class therefore does not change how listeners
        // are created.
        public static MethodTrampoline sMethodTrampoline;
        // One Random and one counter are shared by all calls this factory creates, because the
        // factory itself is a single static instance.
        final Random random = new Random();
        final AtomicLong callIdCounter = new AtomicLong();

        @Override
        public EventListener create(Call call) {
            if (sMethodTrampoline != null) {
                PatchSettings ph =
                        sMethodTrampoline.invoke(1, 13044, this, new Object[]{call}, EventListener.class);
                if (ph.skipCheck && !ph.async) {
                    return (EventListener) ph.payload;
                }
            }
            // nextInt(10001) yields 0 to 10000 inclusive, so two calls can get the same value,
            // unlike callId.
            long randomCallId = random.nextInt(10000 + 1); //生成一个0-10000的随机数，作为okhttp请求标识
            // getAndIncrement returns the value from before the increment. The first call gets 0,
            // the next gets 1, and calls created at the same moment on different threads still get
            // distinct ids.
            long callId = callIdCounter.getAndIncrement();//计数，累加
            // The start time is read here, before OkHttp fires callStart, so callStart is itself
            // stored as an offset from this moment.
            return new PerfEventListener(callId, randomCallId, call.request().url(), System.nanoTime());
        }
    };

    private static final String TAG = "QPerf.PerfEventListener";
    /**
     * The tracer is fetched once per listener, but isActive() is asked again on every event. If it
     * turns inactive mid-call, later fields stay unset and no report is sent.
     */
    private NetDataSink mNetWorkPlugin = NetTracer.getInstance();
    /**
     * 保证只上报一次
     */
    private AtomicBoolean reportFlag = new AtomicBoolean();
    /**
     * Mutable record that the callbacks below fill field by field; the same object is passed to
     * report().
     */
    private final OkHttpData mOkHttpData = new OkHttpData();

    public PerfEventListener(long callId, long randomCallId, HttpUrl httpUrl, long callStartNano) {
        mOkHttpData.callId = callId;
        mOkHttpData.randomId = randomCallId;
        // Every stored phase time is measured from this baseline: (nanoTime at the event minus
        // init), converted to milliseconds.
        mOkHttpData.init = callStartNano;
        mOkHttpData.host = httpUrl.host();
        mOkHttpData.url = httpUrl.host() + httpUrl.encodedPath();
    }

    @Override
    public void callStart(Call call) {
        if (sMethodTrampoline != null) {
            PatchSettings ph =
                    sMethodTrampoline.invoke(1, 13023, this, new Object[]{call}, void.class);
            if (ph.skipCheck && !ph.async) {
                return;
            }
        }
        super.callStart(call);
        if (mNetWorkPlugin.isActive()) {
            // Worked example: with init at 1_000_000_000 ns and the event at 1_003_900_000 ns, the
            // difference is 3_900_000 ns, which toMillis truncates to 3.
            mOkHttpData.callStart = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - mOkHttpData.init);
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        if (sMethodTrampoline != null) {
            PatchSettings ph =
                    sMethodTrampoline.invoke(1, 13024, this, new Object[]{call, domainName}, void.class);
            if (ph.skipCheck && !ph.async) {
                return;
            }
        }
        super.dnsStart(call, domainName);
        if (mNetWorkPlugin.isActive()) {
            // When OkHttp reuses a pooled connection, no DNS lookup happens, so dnsStart and
            // dnsEnd keep their defaults while the later phases are set.
            mOkHttpData.dnsStart = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - mOkHttpData.init);
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        if (sMethodTrampoline != null) {
            PatchSettings ph =
                    sMethodTrampoline.invoke(1, 13025, this, new Object[]{call, domainName, inetAddressList}, void.class);
            if (ph.skipCheck && !ph.async) {
                return;
            }
        }
        super.dnsEnd(call, domainName, inetAddressList);
        if (mNetWorkPlugin.isActive()) {
            mOkHttpData.dnsEnd = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - mOkHttpData.init);
        }
    }


    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if (sMethodTrampoline != null) {
            PatchSettings ph =
                    sMethodTrampoline.invoke(1, 13026, this, new Object[]{call, inetSocketAddress, proxy}, void.class);
            if (ph.skipCheck && !ph.async) {
                return;
            }
        }
        super.connectStart(call, inetSocketAddress, proxy);
        // If OkHttp tries another route after a failure, this fires again and the later time
        // overwrites the earlier one.
        if (mNetWorkPlugin.isActive()) {
            mOkHttpData.connectStart = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - mOkHttpData.init);
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        if (sMethodTrampoline != null) {
            PatchSettings ph =
                    sMethodTrampoline.invoke(1, 13027, this, new Object[]{call}, void.class);
            if (ph.skipCheck && !ph.async) {
                return;
            }
        }
        super.secureConnectStart(call);
        // This field stays at its default when the event never arrives, for example on a
        // plain-text connection.
        if (mNetWorkPlugin.isActive()) {
            mOkHttpData.secureConnectStart = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - mOkHttpData.init);
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        if (sMethodTrampoline != null) {
            PatchSettings ph =
                    sMethodTrampoline.invoke(1, 13028, this, new Object[]{call, handshake}, void.class);
            if (ph.skipCheck && !ph.async) {
                return;
            }
        }
        super.secureConnectEnd(call, handshake);
        if (mNetWorkPlugin.isActive()) {
            mOkHttpData.secureConnectEnd = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - mOkHttpData.init);
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        if (sMethodTrampoline != null) {
            PatchSettings ph =
                    sMethodTrampoline.invoke(1, 13029, this, new Object[]{call, inetSocketAddress, proxy, protocol}, void.class);
            if (ph.skipCheck && !ph.async) {
                return;
            }
        }
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        if (mNetWorkPlugin.isActive()) {
            mOkHttpData.connectEnd = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - mOkHttpData.init);
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        if (sMethodTrampoline != null) {
            PatchSettings ph =
                    sMethodTrampoline.invoke(1, 13030, this, new Object[]{call, inetSocketAddress, proxy, protocol, ioe}, void.class);
            if (ph.skipCheck && !ph.async) {
                return;
            }
        }
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        if (mNetWorkPlugin.isActive()) {
            // A failed attempt on one route fills in the error fields. The call may go on over
            // another route, so it reports at callEnd or callFailed.
            mOkHttpData.connectFailed = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - mOkHttpData.init);

            //填充异常相关信息
            mOkHttpData.code = getErrCode(ioe);
            // These error fields describe only the most recent failed route; a later callFailed
            // overwrites code and errType with the final exception.
            mOkHttpData.errType = ioe.getClass().getCanonicalName();
            if (inetSocketAddress != null) {
                // Each null check leaves the matching field untouched rather than writing a
                // null-derived string.
                mOkHttpData.inetSocketAddress = inetSocketAddress.toString();
            }
            if (proxy != null) {
                mOkHttpData.proxyType = proxy.type().name();
                SocketAddress sockaddr = proxy.address();
                if (sockaddr != null) {
                    mOkHttpData.proxySocketAddress = sockaddr.toString();
                }
            }
            if (protocol != null) {
                mOkHttpData.protocol = protocol.toString();
            }
        }
    }

    /**
     * Maps an exception to a negative code, keeping it apart from the HTTP status codes that
     * responseHeadersEnd writes into the same field.
     */
    private int getErrCode(IOException e) {
        if (sMethodTrampoline != null) {
            PatchSettings ph =
                    sMethodTrampoline.invoke(2, 13031, this, new Object[]{e}, int.class);
            if (ph.skipCheck && !ph.async) {
                return (int) ph.payload;
            }
        }
        int code;
        // ConnectException is a subclass of SocketException, so it must be tested first. Otherwise
        // it would fall into the -103 branch. SocketTimeoutException is not a SocketException and
        // ends up as -100.
        if (e instanceof ConnectException) {
            code = -101;
        } else if (e instanceof UnknownHostException) {
            code = -102;
        } else if (e instanceof SocketException) {
            code = -103;
        } else {
            code = -100;
        }
        return code;
    }


    @Override
    public void connectionAcquired(Call call, Connection connection) {
        if (sMethodTrampoline != null) {
            PatchSettings ph =
                    sMethodTrampoline.invoke(1, 13032, this, new Object[]{call, connection}, void.class);
            if (ph.skipCheck && !ph.async) {
                return;
            }
        }
        super.connectionAcquired(call, connection);
        if (mNetWorkPlugin.isActive()) {
            // This can be set without any connect times, when the connection came from the pool.
            mOkHttpData.connectionAcquired = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - mOkHttpData.init);
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        if (sMethodTrampoline != null) {
            PatchSettings ph =
                    sMethodTrampoline.invoke(1, 13033, this, new Object[]{call, connection}, void.class);
            if (ph.skipCheck && !ph.async) {
                return;
            }
        }
        super.connectionReleased(call, connection);
        if (mNetWorkPlugin.isActive()) {
            // This is recorded before callEnd fires, so its offset is normally below callEnd's.
            mOkHttpData.connectionReleased = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - mOkHttpData.init);
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        if (sMethodTrampoline != null) {
            PatchSettings ph =
                    sMethodTrampoline.invoke(1, 13034, this, new Object[]{call}, void.class);
            if (ph.skipCheck && !ph.async) {
                return;
            }
        }
        super.requestHeadersStart(call);
        if (mNetWorkPlugin.isActive()) {
            mOkHttpData.requestHeadersStart = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - mOkHttpData.init);
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        if (sMethodTrampoline != null) {
            PatchSettings ph =
                    sMethodTrampoline.invoke(1, 13035, this, new Object[]{call, request}, void.class);
            if (ph.skipCheck && !ph.async) {
                return;
            }
        }
        super.requestHeadersEnd(call, request);
        if (mNetWorkPlugin.isActive()) {
            mOkHttpData.requestHeadersEnd = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - mOkHttpData.init);
            // byteCount is OkHttp's own size count for the header block, taken from the request as
            // actually sent, including headers OkHttp added.
            Headers headers = request.headers();
            if (headers != null) {
                mOkHttpData.requestHeaderSize = headers.byteCount();
            }
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        if (sMethodTrampoline != null) {
            PatchSettings ph =
                    sMethodTrampoline.invoke(1, 13036, this, new Object[]{call}, void.class);
            if (ph.skipCheck && !ph.async) {
                return;
            }
        }
        super.requestBodyStart(call);
        if (mNetWorkPlugin.isActive()) {
            mOkHttpData.requestBodyStart = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - mOkHttpData.init);
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        if (sMethodTrampoline != null) {
            // The byte count is boxed because the trampoline takes its arguments as an Object
            // array.
            PatchSettings ph =
                    sMethodTrampoline.invoke(1, 13037, this, new Object[]{call, new Long(byteCount)}, void.class);
            if (ph.skipCheck && !ph.async) {
                return;
            }
        }
        super.requestBodyEnd(call, byteCount);
        if (mNetWorkPlugin.isActive()) {
            mOkHttpData.requestBodyEnd = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - mOkHttpData.init);
            // This is the number of body bytes OkHttp reports as written, not a declared
            // Content-Length.
            mOkHttpData.requestBodySize = byteCount;
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        if (sMethodTrampoline != null) {
            PatchSettings ph =
                    sMethodTrampoline.invoke(1, 13038, this, new Object[]{call}, void.class);
            if (ph.skipCheck && !ph.async) {
                return;
            }
        }
        super.responseHeadersStart(call);
        if (mNetWorkPlugin.isActive()) {
            mOkHttpData.responseHeadersStart = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - mOkHttpData.init);
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        if (sMethodTrampoline != null) {
            PatchSettings ph =
                    sMethodTrampoline.invoke(1, 13039, this, new Object[]{call, response}, void.class);
            if (ph.skipCheck && !ph.async) {
                return;
            }
        }
        super.responseHeadersEnd(call, response);
        if (mNetWorkPlugin.isActive()) {
            mOkHttpData.responseHeadersEnd = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - mOkHttpData.init);
            // Here the response's own header count is recorded, which gives the received size.
            Headers headers = response.headers();
            if (headers != null) {
                mOkHttpData.responseHeaderSize = headers.byteCount();
            }
            // The HTTP status replaces any error code that connectFailed stored for an earlier
            // route, so a call that succeeds after a retry reports its status code.
            mOkHttpData.code = response.code();
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        if (sMethodTrampoline != null) {
            PatchSettings ph =
                    sMethodTrampoline.invoke(1, 13040, this, new Object[]{call}, void.class);
            if (ph.skipCheck && !ph.async) {
                return;
            }
        }
        super.responseBodyStart(call);
        if (mNetWorkPlugin.isActive()) {
            mOkHttpData.responseBodyStart = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - mOkHttpData.init);
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        if (sMethodTrampoline != null) {
            PatchSettings ph =
                    sMethodTrampoline.invoke(1, 13041, this, new Object[]{call, new Long(byteCount)}, void.class);
            if (ph.skipCheck && !ph.async) {
                return;
            }
        }
        super.responseBodyEnd(call, byteCount);
        if (mNetWorkPlugin.isActive()) {
            mOkHttpData.responseBodyEnd = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - mOkHttpData.init);
            // This is the count of body bytes OkHttp reports as read, which depends on how much of
            // the body the caller consumed.
            mOkHttpData.responseBodySize = byteCount;
        }
    }

    @Override
    public void callEnd(Call call) {
        if (sMethodTrampoline != null) {
            PatchSettings ph =
                    sMethodTrampoline.invoke(1, 13042, this, new Object[]{call}, void.class);
            if (ph.skipCheck && !ph.async) {
                return;
            }
        }
        super.callEnd(call);
        if (mNetWorkPlugin.isActive()) {
            mOkHttpData.callEnd = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - mOkHttpData.init);
            // The completed record is sent once the call finishes normally; the callEnd time is
            // the total duration from the factory's start stamp.
            mNetWorkPlugin.report(mOkHttpData);
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        if (sMethodTrampoline != null) {
            PatchSettings ph =
                    sMethodTrampoline.invoke(1, 13043, this, new Object[]{call, ioe}, void.class);
            if (ph.skipCheck && !ph.async) {
                return;
            }
        }
        super.callFailed(call, ioe);
        if (mNetWorkPlugin.isActive()) {
            mOkHttpData.callFailed = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - mOkHttpData.init);

            //填充异常相关信息
            mOkHttpData.code = getErrCode(ioe);
            mOkHttpData.errType = ioe.getClass().getCanonicalName();

            // getAndSet returns the old value. Only the first caller that finds it false sends the
            // report; later callers see true and skip it.
            if (!reportFlag.getAndSet(true)) {
                mNetWorkPlugin.report(mOkHttpData);
            }
        }
    }
}
