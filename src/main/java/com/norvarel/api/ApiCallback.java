package com.norvarel.api;

import com.norvarel.agile.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

/**
 * Observer of an API call: every failure reaches onError(ApiException) with the server's error
 * code (ResultException), the HTTP status (HttpException) or -1 for any other failure.
 */
public abstract class ApiCallback<T> implements Observer<T> {

    public static final int CODE_UNKNOWN = -1;

    /**
     * The Disposable is not kept, so the call cannot be cancelled through this callback.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        ApiException apiException;
        // Checked first so an ApiException that is already built passes through unchanged.
        if (e instanceof ApiException) {
            apiException = (ApiException) e;
        } else if (e instanceof ResultException) {
            apiException = new ApiException(((ResultException) e).code, e.getMessage());
        } else if (e instanceof HttpException) {
            // The code is the HTTP status, e.g. 404. No error code is read from the body.
            apiException = new ApiException(((HttpException) e).code(), e.getMessage());
        } else {
            // Also covers a null Throwable, with a null message.
            apiException = new ApiException(CODE_UNKNOWN, e == null ? null : e.getMessage());
        }
        // Goes to the abstract onError(ApiException) overload, not back into this method.
        onError(apiException);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onError(ApiException e);
}
