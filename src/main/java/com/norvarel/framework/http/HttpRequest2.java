/*
 * Wraps a Retrofit RxJava stream and delivers its outcome to caller callbacks. enqueue stores the
 * callback and checks the network. It then subscribes on an IO thread with results on the main
 * thread, tied to an Activity or Fragment lifecycle when the provider is one, and handleResponse
 * and handleError turn the outcome into success, response or failure calls reported to the shared
 * HttpConfig. request forwards bodies straight to a SubscribedCallback, and download writes a body
 * to a temp file and copies it to its save path; each subscribing path overwrites the observer
 * field.
 */
package com.norvarel.framework.http;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.http.basic.DownloadHelper;
import com.norvarel.framework.http.basic.HttpConfig;
import com.norvarel.framework.http.basic.HttpRequestHelper;
import com.norvarel.framework.http.callback.DownloadCallback;
import com.norvarel.framework.http.callback.ResultCallback;
import com.norvarel.framework.http.callback.SubscribedCallback;
import com.norvarel.framework.http.dns.DnsManager;
import com.norvarel.framework.http.download.RetryOnErrorFunction;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.DownloadInfo;
import com.norvarel.framework.http.model.JFError;
import com.norvarel.framework.http.model.ResponseHolder;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

public class HttpRequest2<T> {

    /**
     * When installed and its returned settings have skipCheck set and async clear, a method
     * returns the payload, or just returns, instead of running its body; this check opens each
     * method and anonymous callback in this file.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Receives onSuccess for each response handled by parseResponse or handleResponse and onError
     * for failed ones; its sslEnabled flag gates the DNS switch in handleError.
     */
    private HttpConfig basicConfig;

    /**
     * Set only by the two-argument constructor; enqueue and request subscribe to it.
     */
    private Observable<Response<T>> responseObservable;

    /**
     * Set only by the download constructor and subscribed by download.
     */
    private Observable<ResponseBody> downloadObservable;

    /**
     * Written by checkCallback before the network check; handleError and handleResponse report
     * through it, so it must be set before they run.
     */
    private ResultCallback callback;

    /**
     * Taken from builder.context; bindLifecycle inspects its runtime type and checkCallback passes
     * it to the network check.
     */
    private LifecycleProvider lifecycle;

    /**
     * Static, so failures from all instances add up; nothing in this class lowers it.
     */
    private static int failureCount;

    /**
     * Holds the latest subscriber; download, request, subscribeWithLifecycle and subscribeDefault
     * each overwrite it.
     */
    private io.reactivex.observers.DisposableObserver observer;

    public HttpRequest2() {
        this.basicConfig = HttpConfig.getInstance();
    }

    /**
     * Leaves downloadObservable null, so this object serves enqueue or request.
     */
    public HttpRequest2(RequestUtils.Builder builder, Observable<Response<T>> observable) {
        this();
        this.lifecycle = builder.context;
        this.responseObservable = observable;
    }

    /**
     * Leaves responseObservable null, so this object serves download.
     */
    public HttpRequest2(RequestUtils.Builder builder, Observable<ResponseBody> observable, boolean isDownload) {
        this();
        this.lifecycle = builder.context;
        this.downloadObservable = observable;
    }

    /**
     * Returns null without subscribing when checkCallback fails; otherwise returns this at once,
     * and the callback fires later on the main thread.
     */
    public HttpRequest2 enqueue(ResultCallback callback) {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 1467, this, new Object[]{callback}, HttpRequest2.class);
            if (setting.skipCheck && !setting.async) {
                return (HttpRequest2) setting.payload;
            }
        }

        if (!checkCallback(callback)) {
            return null;
        }

        // A null transformer means the provider is neither an Activity nor a Fragment, so the
        // stream is tied to no lifecycle.
        LifecycleTransformer<Response<T>> lifecycleTransformer = bindLifecycle();
        if (lifecycleTransformer != null) {
            subscribeWithLifecycle(lifecycleTransformer);
        } else {
            subscribeDefault();
        }
        return this;
    }

    /**
     * Reports a finished string response to resultCallback and returns the body parsed as cls, or
     * null on any failure; the method's own T shadows the class's T. basicConfig.onSuccess runs
     * first for every response, each failing branch also calls basicConfig.onError, and an
     * exception anywhere, a callback's included, is printed and yields null.
     */
    public <T> T parseResponse(Response<String> response, final Class<T> cls, final ResultCallback resultCallback) {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 1468, this, new Object[]{response, cls, resultCallback}, Object.class);
            if (setting.skipCheck && !setting.async) {
                return (T) setting.payload;
            }
        }

        try {
            basicConfig.onSuccess(new ResponseHolder(response));
            int code = response.code();
            String body = response.body();
            // Retrofit gives a null body() for non-2xx responses, so those arrive here with only
            // the status code, e.g. a 404 becomes APIStatus.failed(404).
            if (TextUtils.isEmpty(body)) {
                basicConfig.onError(new JFError(response));
                resultCallback.onFailed(APIStatus.failed(code));
                return null;
            } else if (response.isSuccessful()) {
                T result = JSONUtils.fromJson(body, cls);
                if (result == null) {
                    basicConfig.onError(new JFError(response));
                    resultCallback.onFailed(APIStatus.failed(code));
                }
                return result;
            } else {
                basicConfig.onError(new JFError(response));
                resultCallback.onFailed(APIStatus.failed(code, body));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null without subscribing when checkCallback fails. The source emits a ResponseBody,
     * map writes it to down.tempPath and passes on down itself, and the observer copies that temp
     * file to down.savePath. The DownloadCallback is passed to checkCallback as a ResultCallback,
     * so it also becomes the callback field.
     */
    public HttpRequest2 download(final DownloadInfo down, final DownloadCallback callback) {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 1470, this, new Object[]{down, callback}, HttpRequest2.class);
            if (setting.skipCheck && !setting.async) {
                return (HttpRequest2) setting.payload;
            }
        }

        if (!checkCallback(callback)) {
            return null;
        }
        // onNext reports success or a -10000 failure and onComplete then calls onCompleted
        // regardless, so a failed copy is followed by onCompleted.
        observer = new io.reactivex.observers.DisposableObserver<DownloadInfo>() {

            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onNext(DownloadInfo info) {
                if (sMethodTrampoline != null) {
                    PatchSettings setting = sMethodTrampoline.invoke(1, 1480, this, new Object[]{info}, void.class);
                    if (setting.skipCheck && !setting.async) {
                        return;
                    }
                }
                // Both temp files are deleted in finally whether the copy worked or threw, so none
                // outlives a finished download.
                File tmpFile = new File(info.tempPath);
                File tmpProgressFile = new File(info.tempProgressPath);
                try {
                    File file = new File(info.savePath);
                    FileUtil.copyFile(tmpFile, file);
                    AppLogger.debug("onSuccess.");
                    callback.onSuccess(info);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed(new APIStatus<DownloadInfo>(-10000, e));
                } finally {
                    FileUtil.deleteFile(tmpFile);
                    FileUtil.deleteFile(tmpProgressFile);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (sMethodTrampoline != null) {
                    PatchSettings setting = sMethodTrampoline.invoke(1, 1481, this, new Object[]{e}, void.class);
                    if (setting.skipCheck && !setting.async) {
                        return;
                    }
                }
                // Errors that outlast RetryOnErrorFunction, and write failures from map, end here
                // as code -10000 with the Throwable attached.
                AppLogger.debug("onError." + e.getMessage());
                callback.onFailed(new APIStatus<DownloadInfo>(-10000, e));
            }

            @Override
            public void onComplete() {
                if (sMethodTrampoline != null) {
                    PatchSettings setting = sMethodTrampoline.invoke(1, 1482, this, new Object[0], void.class);
                    if (setting.skipCheck && !setting.async) {
                        return;
                    }
                }
                AppLogger.debug("onComplete.");
                callback.onCompleted();
            }
        };

        // With sync set no schedulers are applied, so the retry, the file write and the observer
        // callbacks all run on whatever thread the source emits on.
        if (down.sync) {
            // retryWhen sits above map, so RetryOnErrorFunction decides re-subscription only for
            // source errors; a failure while writing the file goes straight to onError.
            downloadObservable.retryWhen(new RetryOnErrorFunction())
                    .map(new Function<ResponseBody, DownloadInfo>() {

                        public static MethodTrampoline sMethodTrampoline;

                        @Override
                        public DownloadInfo apply(ResponseBody responseBody) throws Exception {

                            if (sMethodTrampoline != null) {
                                PatchSettings setting = sMethodTrampoline.invoke(1, 1483, this, new Object[]{responseBody}, DownloadInfo.class);
                                if (setting.skipCheck && !setting.async) {
                                    return (DownloadInfo) setting.payload;
                                }
                            }
                            // An IOException from the write is logged and rethrown as a plain
                            // Exception carrying only its message.
                            try {
                                DownloadHelper.writeDownloadFile(responseBody, new File(down.tempPath), down);
                            } catch (IOException ex) {
                                AppLogger.error(ex.toString());
                                throw new Exception(ex.getMessage());
                            }
                            // Passing on the same DownloadInfo lets onNext read the tempPath and
                            // savePath it was given.
                            return down;
                        }
                    })
                    .subscribe(observer);
        } else {
            // The request and unsubscription run on IO threads, the first observeOn moves the file
            // write to an IO thread, and the last one puts onNext, its file copy included, on the
            // Android main thread.
            downloadObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .retryWhen(new RetryOnErrorFunction())
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(new Function<ResponseBody, DownloadInfo>() {

                        public static MethodTrampoline sMethodTrampoline;

                        @Override
                        public DownloadInfo apply(ResponseBody responseBody) throws Exception {

                            if (sMethodTrampoline != null) {
                                PatchSettings setting = sMethodTrampoline.invoke(1, 1484, this, new Object[]{responseBody}, DownloadInfo.class);
                                if (setting.skipCheck && !setting.async) {
                                    return (DownloadInfo) setting.payload;
                                }
                            }
                            try {
                                DownloadHelper.writeDownloadFile(responseBody, new File(down.tempPath), down);
                            } catch (IOException ex) {
                                AppLogger.error(ex.toString());
                                throw new Exception(ex.getMessage());
                            }
                            return down;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
        return this;
    }


    /**
     * Unlike enqueue, this path is tied to no lifecycle and bypasses handleResponse and
     * handleError, so basicConfig hears nothing and failureCount is unchanged. Returns null
     * without subscribing when checkCallback fails.
     */
    public HttpRequest2 request(final SubscribedCallback callback) {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 1471, this, new Object[]{callback}, HttpRequest2.class);
            if (setting.skipCheck && !setting.async) {
                return (HttpRequest2) setting.payload;
            }
        }

        if (!checkCallback(callback)) {
            return null;
        }

        observer = new io.reactivex.observers.DisposableObserver<Response<T>>() {

            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onNext(Response<T> response) {
                if (sMethodTrampoline != null) {
                    PatchSettings setting = sMethodTrampoline.invoke(1, 1485, this, new Object[]{response}, void.class);
                    if (setting.skipCheck && !setting.async) {
                        return;
                    }
                }
                // Forwards the body as is, with no status check, so a non-2xx response arrives as
                // onSuccess(null).
                callback.onSuccess(response.body());
            }

            @Override
            public void onError(Throwable e) {
                if (sMethodTrampoline != null) {
                    PatchSettings setting = sMethodTrampoline.invoke(1, 1486, this, new Object[]{e}, void.class);
                    if (setting.skipCheck && !setting.async) {
                        return;
                    }
                }
                // Every error, HttpException included, is reduced to code -10000 and its message
                // text.
                callback.onFailed(new APIStatus<Response<T>>(-10000, e.getMessage()));
            }

            @Override
            public void onComplete() {
                if (sMethodTrampoline != null) {
                    PatchSettings setting = sMethodTrampoline.invoke(1, 1487, this, new Object[0], void.class);
                    if (setting.skipCheck && !setting.async) {
                        return;
                    }
                }
                callback.onCompleted();
            }
        };

        responseObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

        return this;
    }

    /**
     * The transformer is applied after observeOn, so the stream ends when the bound lifecycle
     * event arrives; that end comes through onComplete, which passes nothing on, so the callback
     * then gets no call at all.
     */
    private void subscribeWithLifecycle(LifecycleTransformer<Response<T>> transformer) {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(2, 1472, this, new Object[]{transformer}, void.class);
            if (setting.skipCheck && !setting.async) {
                return;
            }
        }

        observer = new io.reactivex.observers.DisposableObserver<Response<T>>() {

            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onError(Throwable e) {
                if (sMethodTrampoline != null) {
                    PatchSettings setting = sMethodTrampoline.invoke(1, 1488, this, new Object[]{e}, void.class);
                    if (setting.skipCheck && !setting.async) {
                        return;
                    }
                }
                handleError(e);
            }

            // Completion is not passed to the callback; only onNext and onError reach it.
            @Override
            public void onComplete() {
                if (sMethodTrampoline != null) {
                    PatchSettings setting = sMethodTrampoline.invoke(1, 1489, this, new Object[0], void.class);
                    if (setting.skipCheck && !setting.async) {
                        return;
                    }
                }
            }

            @Override
            public void onNext(Response<T> response) {
                if (sMethodTrampoline != null) {
                    PatchSettings setting = sMethodTrampoline.invoke(1, 1490, this, new Object[]{response}, void.class);
                    if (setting.skipCheck && !setting.async) {
                        return;
                    }
                }
                handleResponse(response);
            }
        };

        responseObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(transformer)
                .subscribe(observer);
    }

    /**
     * Same observer as subscribeWithLifecycle without the lifecycle binding, so the request runs
     * to its end even after the provider's lifecycle ends.
     */
    private void subscribeDefault() {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(2, 1473, this, new Object[0], void.class);
            if (setting.skipCheck && !setting.async) {
                return;
            }
        }

        observer = new io.reactivex.observers.DisposableObserver<Response<T>>() {

            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onError(Throwable e) {
                if (sMethodTrampoline != null) {
                    PatchSettings setting = sMethodTrampoline.invoke(1, 1491, this, new Object[]{e}, void.class);
                    if (setting.skipCheck && !setting.async) {
                        return;
                    }
                }
                handleError(e);
            }

            @Override
            public void onComplete() {
                if (sMethodTrampoline != null) {
                    PatchSettings setting = sMethodTrampoline.invoke(1, 1492, this, new Object[0], void.class);
                    if (setting.skipCheck && !setting.async) {
                        return;
                    }
                }
            }

            @Override
            public void onNext(Response<T> response) {
                if (sMethodTrampoline != null) {
                    PatchSettings setting = sMethodTrampoline.invoke(1, 1493, this, new Object[]{response}, void.class);
                    if (setting.skipCheck && !setting.async) {
                        return;
                    }
                }
                handleResponse(response);
            }
        };
        responseObservable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Stores the callback before checking, so the field is set even when false is returned; the
     * result of HttpRequestHelper.checkNetwork decides whether the caller subscribes at all.
     */
    private boolean checkCallback(ResultCallback callback) {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(2, 1476, this, new Object[]{callback}, boolean.class);
            if (setting.skipCheck && !setting.async) {
                return (boolean) setting.payload;
            }
        }

        this.callback = callback;
        return HttpRequestHelper.checkNetwork(lifecycle, callback);
    }

    /**
     * Counts the failure, may switch on DnsManager, and reports an APIStatus to the callback. With
     * sslEnabled, the fifth failure across all instances (failureCount 5) enables DNS if it is
     * off; later failures only enable it again if it is off.
     */
    public void handleError(Throwable e) {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 1477, this, new Object[]{e}, void.class);
            if (setting.skipCheck && !setting.async) {
                return;
            }
        }

        e.printStackTrace();
        failureCount++;
        if (basicConfig.sslEnabled) {
            DnsManager dns = DnsManager.getInstance(App.get());
            if (failureCount >= 5 && !dns.isEnabled()) {
                dns.enable(App.get());
            }
        }
        // Errors other than HttpException map to 500 with the exception message; an HttpException
        // keeps its HTTP status, e.g. 404.
        APIStatus apiResult = new APIStatus(500, e.getMessage());
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            apiResult = new APIStatus(httpException.code(), httpException.getMessage());
        }
        callback.onFailed(apiResult);
    }

    /**
     * Returns false only for a null body; true covers both success and a non-2xx response reported
     * as a failure.
     */
    public boolean handleResponse(Response<T> response) {

        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 1478, this, new Object[]{response}, boolean.class);
            if (setting.skipCheck && !setting.async) {
                return (boolean) setting.payload;
            }
        }

        basicConfig.onSuccess(new ResponseHolder(response));
        int code = response.code();
        T body = response.body();
        if (body == null) {
            basicConfig.onError(new JFError(response));
            callback.onFailed(APIStatus.failed(code));
            return false;
        } else if (response.isSuccessful()) {
            // Which of onSuccess or onResponse is called depends only on the body's runtime type
            // being String.
            if (body instanceof String) {
                callback.onSuccess(body);
            } else {
                callback.onResponse(body);
            }
        } else {
            basicConfig.onError(new JFError(response));
            callback.onFailed(APIStatus.failed(code, body));
        }
        return true;
    }

    /**
     * Activity providers stop at DESTROY and support-library Fragment providers at DESTROY_VIEW;
     * any other provider, or null, yields null and enqueue falls back to subscribeDefault.
     */
    private LifecycleTransformer<Response<T>> bindLifecycle() {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(2, 1479, this, new Object[0], LifecycleTransformer.class);
            if (setting.skipCheck && !setting.async) {
                return (LifecycleTransformer) setting.payload;
            }
        }

        if (lifecycle instanceof Activity) {
            return lifecycle.bindUntilEvent(ActivityEvent.DESTROY);
        } else if (lifecycle instanceof Fragment) {
            return lifecycle.bindUntilEvent(FragmentEvent.DESTROY_VIEW);
        } else {
            return null;
        }
    }

}
