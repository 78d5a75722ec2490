/*
 * Carries out napi HTTP requests over OkHttp, either asynchronously on a shared thread pool or
 * synchronously on the caller's thread. Asynchronous requests enter through enqueueRequest or
 * executeRequest. These return a CancellableRequest at once, while a pool task applies
 * interceptors, builds a Call through createCall, executes it and reports the result, cancellation
 * or failure to the handler. Synchronous requests go through prepareCall and then executeSync or
 * executeForBody. A single OkHttpClient is built lazily by buildClient and registered with
 * OkHttpUtils, whose builders make most calls, so buildClient runs before those builders are used.
 * Each method except createBuilder first consults the static trampoline hook, which can supply its
 * return value.
 */
package com.norvarel.framework.http.napi.ok;

import android.util.Log;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.AbIdCacheInterceptor;
import com.norvarel.framework.http.SslSessionInterceptor;
import com.norvarel.framework.http.interceptor.HttpsRedirectInterceptor;
import com.norvarel.framework.http.napi.AbstractNapiModule;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequestFactory;
import com.norvarel.framework.http.napi.HttpRequestHandler;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.RequestBuilder;
import com.norvarel.framework.http.napi.HttpBody;
import com.norvarel.framework.http.napi.handler.VoidResponseHandler;
import com.norvarel.framework.http.napi.impl.RequestTimings;
import com.norvarel.framework.http.napi.util.CanceledRuntimeException;
import com.norvarel.framework.http.napi.util.HttpUtils;
import com.norvarel.framework.http.okhttp.OkHttpUtils;
import com.norvarel.framework.http.okhttp.request.RequestCall;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpEngine extends AbstractNapiModule {

	// hot-patch hook: when set, it may replace the result of a method
	public static MethodTrampoline sMethodTrampoline;
	/**
	 * Pool sizes scale with the processor count: with 4 processors, corePoolSize is 4*2+1 = 9 and
	 * maxPoolSize is 4*8+1 = 33.
	 */
	private final static int coreCount = Runtime.getRuntime().availableProcessors();
    private final static int corePoolSize = coreCount * 2 + 1;
    private final static int maxPoolSize = coreCount * 8 + 1;
    /**
     * The queue holds up to Integer.MAX_VALUE tasks, and ThreadPoolExecutor queues a task rather
     * than start a thread beyond corePoolSize, so threads above the core count are created only
     * once this queue refuses a task.
     */
    private final static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE);
    /**
     * Names pool threads OkHttp_NAPI_1, OkHttp_NAPI_2 and so on; the hook can instead supply the
     * Thread to use.
     */
    private final static ThreadFactory threadFactory = new ThreadFactory() {
        public static MethodTrampoline sMethodTrampoline;
        // Atomic so threads created concurrently still get distinct numbers, starting from 1.
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
        	if (sMethodTrampoline != null) {
				PatchSettings settings = sMethodTrampoline.invoke(1, 1914, this, new Object[]{r}, Thread.class);
				if (settings.skipCheck && !settings.async) {
					return (Thread) settings.payload;
				}
			}
            return new Thread(r,"OkHttp_NAPI_" + mCount.getAndIncrement());
        }
    };
    /**
     * Shared by every instance of this class: all asynchronous requests run here, and threads
     * above the core count are let go after one idle second.
     */
    public final static Executor executor = new ThreadPoolExecutor(corePoolSize,
		maxPoolSize, 1L, TimeUnit.SECONDS, workQueue, threadFactory);
    
	/**
	 * Built on first use by buildClient and reused afterwards; createOkCall compares request
	 * timeouts against it and skips that comparison while it is still null.
	 */
	private OkHttpClient okHttpClient = null;
	private final OkRequestFactory defaultRequestFactory = new OkRequestFactory();
	
	@Override
	protected RequestBuilder createBuilder() {
		// The builder handed out is the shared request factory, the same one that enqueueRequest
		// and prepareCall use.
		return getRequestFactory();
	}
	
	/**
	 * build the default Okhttp client
	 */
	private OkHttpClient buildClient() {
		// When the hook returns settings with skipCheck set and async unset, its payload is
		// returned instead of building; the same check opens each method below.
		if (sMethodTrampoline != null) {
			PatchSettings settings = sMethodTrampoline.invoke(2, 1904, this, new Object[]{}, OkHttpClient.class);
			if (settings.skipCheck && !settings.async) {
				return (OkHttpClient) settings.payload;
			}
		}
		// Fast path without locking once the client exists; the block below re-checks the field
		// under the lock, so two threads racing here build only one client.
		if (okHttpClient != null) {
			return okHttpClient;
		}
		
		synchronized (this) {
			if (okHttpClient == null) {
				final Dispatcher dispatcher = new Dispatcher();
				// Caps calls that OkHttp runs through its own enqueue at four at once; calls
				// started with execute() are not queued by the dispatcher.
				dispatcher.setMaxRequests(4);
				// Timeouts come from the module's Configure, in milliseconds; requests whose
				// Configure differs get per-call timeouts in createCall and createOkCall.
				OkHttpClient.Builder builder = (new okhttp3.OkHttpClient()).newBuilder()
					.dispatcher(dispatcher)
					.readTimeout(getConfigure().readTimeout(), TimeUnit.MILLISECONDS)
					.writeTimeout(getConfigure().writeTimeout(), TimeUnit.MILLISECONDS)
					.connectTimeout(getConfigure().connectTimeout(), TimeUnit.MILLISECONDS);
				
				// A custom DNS is installed only when lookup is set. Otherwise OkHttp's
				// default resolver is used.
				if (lookup != null) {
					builder.dns(HttpUtils.createDns(lookup));
				}
				
				// Application interceptors run in the order added, so in debug mode the fault
				// injector, set with the mock delay and failure settings, runs before the other
				// three.
				if (getConfigure().debugMode()) {
					builder.addInterceptor(
						new FaultInjectingInterceptor(getConfigure().debugMockDelay(), getConfigure().debugMockFailed()));
				}
				builder.addInterceptor(new AbIdCacheInterceptor());
				builder.addInterceptor(new SslSessionInterceptor());
				builder.addInterceptor(HttpsRedirectInterceptor.getInstance());
				okHttpClient = builder.build();
				// Registers the client with OkHttpUtils, whose get(), post() and request builders
				// make the calls below.
				OkHttpUtils.initClient(okHttpClient);
			}
		}
		
		return okHttpClient;
	}
	
	/**
	 * get the request factory for default builder.
	 */
	protected OkRequestFactory getRequestFactory() {
		if (sMethodTrampoline != null) {
			PatchSettings settings = sMethodTrampoline.invoke(4, 1905, this, new Object[]{}, OkRequestFactory.class);
			if (settings.skipCheck && !settings.async) {
				return (OkRequestFactory) settings.payload;
			}
		}
		return defaultRequestFactory;
	}
	
	private Call createCall(HttpRequestFactory httpRequestFactory, HttpRequest id, HttpRequestHandler handler) {
		if (sMethodTrampoline != null) {
			PatchSettings settings = sMethodTrampoline.invoke(2, 1906, this, new Object[]{httpRequestFactory, id, handler}, Call.class);
			if (settings.skipCheck && !settings.async) {
				return (Call) settings.payload;
			}
		}
		// Makes sure the client exists and is registered before any OkHttpUtils builder is used;
		// it is also the client for bodies with upload progress.
		OkHttpClient client = buildClient();
		// Requests made by the factory carry their own builder and take the createOkCall path.
		if (AbstractHttpRequest.class.isInstance(id)) {
			return createOkCall((AbstractHttpRequest) id);
		}
		Configure configure = id.configure();
		OkHttpClient defaultClient = OkHttpUtils.getInstance().getOkHttpClient();
		// A request counts as custom when any of its three timeouts differs from the registered
		// client. For example, a readTimeout of 30000 against a client read timeout of 10000 sets
		// all three values per call.
		boolean customConfigure = configure != null && defaultClient != null && (configure.connectTimeout() != defaultClient.connectTimeoutMillis() || configure
			.readTimeout() != defaultClient.readTimeoutMillis() || configure.writeTimeout() != defaultClient.writeTimeoutMillis());
		if (id.method() == Method.Get) {
			final RequestCall callBuilder = OkHttpUtils.get().headers(id.headers()).url(id.url()).tag(id.tag()).build();

			if (customConfigure) {
				return callBuilder.connTimeOut(configure.connectTimeout()).readTimeOut(configure.readTimeout()).writeTimeOut(configure.writeTimeout()).buildCall(null);
			}

			return callBuilder.buildCall(null);
		} else if (id.method() == Method.Post) {
			// A POST without a body goes through the OkHttpUtils post builder like a GET; one with
			// a body is built by hand below.
			HttpBody postBody = id.resource();
			if (postBody == null) {
				final RequestCall callBuilder = OkHttpUtils.post().headers(id.headers()).url(id.url()).tag(id.tag()).build();

				if (customConfigure) {
					return callBuilder.connTimeOut(configure.connectTimeout()).readTimeOut(configure.readTimeout()).writeTimeOut(configure.writeTimeout()).buildCall(null);
				}

				return callBuilder.buildCall(null);
			}
			
			Request.Builder builder = new Request.Builder();
			builder.url(id.url());
			builder.tag(id.tag());
			builder.headers(Headers.of(id.headers()));
			// Wraps the body so upload progress reaches the handler through
			// UploadProgressListener, with the cancellable holder passed in as the factory; this
			// path keeps the client's own timeouts.
			ProgressRequestBody2 progressBody = new ProgressRequestBody2(postBody, new UploadProgressListener(httpRequestFactory, handler));
			builder.method("POST", progressBody);
			
			return client.newCall(builder.build());
		}
		// Any method other than GET or POST is rejected.
		throw new IllegalArgumentException("Method must be one of (get, post)");
	}

	private Call createOkCall(final AbstractHttpRequest request) {
		if (sMethodTrampoline != null) {
			PatchSettings settings = sMethodTrampoline.invoke(2, 1907, this, new Object[]{request}, Call.class);
			if (settings.skipCheck && !settings.async) {
				return (Call) settings.payload;
			}
		}
		final RequestCall callBuilder = request.requestBuilder().build();
		boolean customConfigure = Boolean.FALSE;
		Configure configure = request.configure();

		//trd配置了自定义的超时时间
		if (okHttpClient != null && configure != null && (configure.connectTimeout() != okHttpClient.connectTimeoutMillis() || configure
			.readTimeout() != okHttpClient.readTimeoutMillis() || configure.writeTimeout() != okHttpClient.writeTimeoutMillis())) {
			customConfigure = Boolean.TRUE;
		}

		if (customConfigure) {
			return callBuilder.connTimeOut(configure.connectTimeout()).readTimeOut(configure.readTimeout()).writeTimeOut(configure.writeTimeout()).buildCall(null);
		}

		return callBuilder.buildCall(null);
	}

	@Override
	public HttpRequestFactory enqueueRequest(Method method, String url, Map<String, String> headers,
                                             List<NameValueUtils.NameValuePair> parameters, Configure configure, final HttpRequestHandler handler) {
		if (sMethodTrampoline != null) {
			PatchSettings settings = sMethodTrampoline.invoke(1, 1908, this, new Object[]{method, url, headers, parameters, configure, handler}, HttpRequestFactory.class);
			if (settings.skipCheck && !settings.async) {
				return (HttpRequestFactory) settings.payload;
			}
		}
		final AbstractHttpRequest id;
		
		// A null Configure falls back to the module default, so the factory always receives one.
		if (configure == null) {
			configure = getConfigure();
		}
		if (method == Method.Get) {
			id = getRequestFactory().get(url, headers, parameters, configure);
		} else if (method == Method.Post) {
			id = getRequestFactory().post(url, headers, parameters, configure);
		} else {
			// Only GET and POST are supported; others throw without a message.
			throw new IllegalArgumentException();
        }
		
		return executeRequest(id, handler);
	}
	
	@Override
	public HttpRequestFactory executeRequest(final HttpRequest id, HttpRequestHandler handler) {
		if (sMethodTrampoline != null) {
			PatchSettings settings = sMethodTrampoline.invoke(1, 1909, this, new Object[]{id, handler}, HttpRequestFactory.class);
			if (settings.skipCheck && !settings.async) {
				return (HttpRequestFactory) settings.payload;
			}
		}
		// A null handler is replaced by a VoidResponseHandler, so the notify calls below always
		// have a target.
		final HttpRequestHandler httpRequestHandler = handler != null ? handler : new VoidResponseHandler();
		final RequestTimings journal = new RequestTimings();
		final CancellableRequest httpHolder = new CancellableRequest(id, journal);
		
		// The start is marked on the caller's thread and markConnectEnd on the pool thread, so the
		// span between them covers the time spent waiting for a pool thread.
		journal.markRequestStart();

		executor.execute(new Runnable() {
			public static MethodTrampoline sMethodTrampoline;

			public void run() {
				if (sMethodTrampoline != null) {
					PatchSettings settings = sMethodTrampoline.invoke(1, 1915, this, new Object[]{}, void.class);
					if (settings.skipCheck && !settings.async) {
						return;
					}
				}
				Log.d("ThreadCount", "Thread id " + Thread.currentThread().getId() + ", thread count " + Thread.activeCount());
				journal.markConnectEnd();
				
				// execute  request
				HttpRequest realRequest  = null;
				ResponseWrapper response = null;
				
				Response realResponse = null;
				try {
					
					// Interceptors may return a different request, which is used from here on for
					// the call and for notifications.
					realRequest=applyInterceptors(id);
					
					journal.markSendEnd();
					
					Call call = createCall(httpHolder, realRequest, httpRequestHandler);
					
					// set call
					httpHolder.setCall(call);

					// A cancel that arrived while the request was being prepared stops here,
					// before any network work, by throwing CanceledRuntimeException.
					httpHolder.throwIfCanceled();
					
					journal.markResponseStart();

					realResponse = call.execute();
					
					
					// Checked again after the blocking execute, so a request canceled mid-flight
					// discards its response instead of handling it.
					httpHolder.throwIfCanceled();
					
					response = new ResponseWrapper(realResponse);
					
					httpHolder.setResponse(response);
					
					journal.markResponseEnd();

					// Any throw inside handleResponse falls into the catch blocks below.
					handleResponse(realRequest, response, httpRequestHandler, httpHolder);
				} catch (CanceledRuntimeException ex) {
					// cancel
					if (realResponse != null && realResponse.body() != null) {
						realResponse.body().close();
					}
					HttpUtils.closeQuietly(realRequest);
					HttpUtils.closeQuietly(response);
					notifyCancel(realRequest, httpRequestHandler);
				} catch (Throwable ex) {
					ex.printStackTrace();
					if (realResponse != null && realResponse.body() != null) {
						realResponse.body().close();
					}
					// Guarded so that an IllegalArgumentException while closing cannot keep the
					// handler from being notified.
					try {
						// close realRequest
						HttpUtils.closeQuietly(realRequest);
						HttpUtils.closeQuietly(response);
					} catch (IllegalArgumentException ex2) {
					}
					// A failure after a cancel is reported as a cancel. The original id is passed
					// there because realRequest is still null when applyInterceptors itself threw.
					if (httpHolder.isCanceled()) {
						// cancel
						notifyCancel(id, httpRequestHandler);
					} else {
						// fail
						notifyFailure(realRequest, ex, ex.getMessage(), httpRequestHandler, httpHolder);
					}
				}
				
			}
		});
		
		// Returned before the task runs; the caller uses it to cancel the request.
		return httpHolder;
	}

	private Call prepareCall(Method method, String url, Map<String, String> headers,
							 List<NameValueUtils.NameValuePair> parameters, Configure configure) {
		if (sMethodTrampoline != null) {
			PatchSettings settings = sMethodTrampoline.invoke(2, 1910, this, new Object[]{method, url, headers, parameters, configure}, Call.class);
			if (settings.skipCheck && !settings.async) {
				return (Call) settings.payload;
			}
		}
		AbstractHttpRequest id;

		if (configure == null) {
			configure = getConfigure();
		}

		if (Method.Get == method) {
			id = getRequestFactory().get(url, headers, parameters, configure);
		} else if (Method.Post == method) {
			id = getRequestFactory().post(url, headers, parameters, configure);
		} else {
			throw new IllegalArgumentException("Method must be one of (get, post)");
		}

		// Called only for its side effect: the registered client must exist before the request
		// builder makes the call. No per-request timeout override is applied on this path.
		buildClient();
		return id.requestBuilder().build().buildCall(null);
	}

	@Override
	public HttpResponse executeSync(Method method, String url, Map<String, String> headers,
                                    List<NameValueUtils.NameValuePair> parameters, Configure configure) throws IOException {
		if (sMethodTrampoline != null) {
			PatchSettings settings = sMethodTrampoline.invoke(1, 1911, this, new Object[]{method, url, headers, parameters, configure}, HttpResponse.class);
			if (settings.skipCheck && !settings.async) {
				return (HttpResponse) settings.payload;
			}
		}
		Call call = prepareCall(method, url, headers, parameters, configure);
		Response response = null;
		try {
			response = call.execute();
			// On success the response stays open inside the wrapper, so closing it falls to the
			// caller.
			return new ResponseWrapper(response);
		} catch (Throwable throwable) {
			if (response != null && response.body() != null) {
				response.body().close();
			}
			// Any failure, including runtime exceptions, is rethrown as an IOException wrapping
			// the cause.
			throw new IOException(throwable);
		}
	}

	@Override
	public String executeForBody(Method method, String url, Map<String, String> headers,
                                 List<NameValueUtils.NameValuePair> parameters, Configure configure) throws IOException {
		if (sMethodTrampoline != null) {
			PatchSettings settings = sMethodTrampoline.invoke(1, 1912, this, new Object[]{method, url, headers, parameters, configure}, String.class);
			if (settings.skipCheck && !settings.async) {
				return (String) settings.payload;
			}
		}
		Call call = prepareCall(method, url, headers, parameters, configure);
		Response response = null;
		try {
			response = call.execute();
			// Reads the whole body into memory; a null body gives a NullPointerException, which is
			// rethrown as an IOException.
			return response.body().string();
		} catch (Throwable throwable) {
			throw new IOException(throwable);
		} finally {
			// The body is closed on both success and failure, so the returned string is all the
			// caller gets.
			if (response != null && response.body() != null) {
				response.body().close();
			}
		}
	}

}
