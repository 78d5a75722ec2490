/*
 * Supplies the function for RxJava's retryWhen: apply receives the stream of upstream errors, and
 * a flatMap turns each one into either a delayed timer, which makes retryWhen resubscribe, or an
 * error, which ends the sequence. The retry count is kept on the instance and never reset, so two
 * chains sharing one instance share one count. Both methods first ask the static sMethodTrampoline
 * hook and return its payload instead when skipCheck is set and async is not.
 */
package com.norvarel.framework.http.download;

import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 自定义rxjava2重试方法（用于retryWhen操作符）
 */
public class RetryOnErrorFunction implements Function<Observable<Throwable>, ObservableSource<?>> {
    public static MethodTrampoline sMethodTrampoline;
    // 最大重试次数，默认1次
    private int maxRetries = 1;
    // 当前重试次数
    private int retryCount = 0;
    // 每次等待的间隔时间（单位：毫秒）
    private long retryDelay = 1000;


    public RetryOnErrorFunction() {

    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
        // Delegates so that the hook in retryOnError is also checked for calls coming from
        // retryWhen.
        return retryOnError(throwableObservable);
    }

    public ObservableSource<?> retryOnError(Observable<Throwable> throwableObservable) throws Exception {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1699, this, new Object[]{throwableObservable},
                    ObservableSource.class);
            if (patch.skipCheck && !patch.async) {
                return (ObservableSource) patch.payload;
            }
        }
        // flatMap handles each error as it arrives, and the inner Observable it returns decides
        // whether retryWhen retries or stops.
        return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patch = trampoline.invoke(1, 1700, this, new Object[]{throwable},
                            ObservableSource.class);
                    if (patch.skipCheck && !patch.async) {
                        return (ObservableSource) patch.payload;
                    }
                }
                // The count goes up before the check, and for any error type. With maxRetries 1,
                // the first ConnectException gives retryCount 1 and is retried after 1000 ms. A
                // second one gives 2 and is passed on as an error.
                retryCount++;
                // 仅对连接类异常且未超过最大重试次数时重试，否则按普通的onError进行处理
                if ((throwable instanceof ConnectException
                        || throwable instanceof SocketTimeoutException
                        || throwable instanceof TimeoutException)
                        && retryCount <= maxRetries) {
                    AppLogger.debug("发生错误:" + throwable.getMessage() + ", 尝试等待时间=" + retryDelay + ", 当前重试次数=" + retryCount);
                    // 返回一个延时的Observable，在指定时长后触发重试
                    return Observable.timer(retryDelay, TimeUnit.MILLISECONDS);
                }
                // Emitting an error from the inner Observable makes retryWhen end the whole
                // sequence with this same throwable.
                return Observable.error(throwable);
            }
        });
    }
}
