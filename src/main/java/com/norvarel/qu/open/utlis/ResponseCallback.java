package com.norvarel.qu.open.utlis;

/**
 * Answer of a {@link QAppHttpUtil} request.
 */
public interface ResponseCallback {
    /**
     * @return true when the body is a JSON object with code, message and data.
     */
    boolean isFormatValid();

    /**
     * Called with the code, message and data fields of the body.
     */
    void onSuccess(int code, String message, String data);

    void onFailed(String message);
}
