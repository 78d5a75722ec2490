package com.torletor.modle;

import com.norvarel.agile.exception.ApiException;

/**
 * Result of a request made for a screen: the request path (or file) it answers, with the data on
 * success or the error on failure.
 */
public interface MatchResultListener {

    /**
     * The type of data depends on the request; path tells which request answered.
     */
    void onSuccess(String path, Object data);

    void onFail(String path, ApiException e);
}
