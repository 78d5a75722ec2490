package com.norvarel.platform.datatracker;

/**
 * Outcome of a post made by the tracker provider.
 */
public interface HttpRequestCallback {

    /**
     * Gets the status code and body of the answered post.
     */
    void onSuccess(int statusCode, String response);

    void onFailed(String errorMsg, Throwable t);

    void onCancel();
}
