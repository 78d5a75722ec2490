package com.norvarel.agile.exception;

/**
 * An error answer of the app's API: the server's error code with its message.
 */
public class ApiException extends Exception {

    /**
     * Holds a server error code, an HTTP status, or ApiCallback.CODE_UNKNOWN (-1).
     */
    public int mErrCode;

    public ApiException(int errCode, String message) {
        super(message);
        this.mErrCode = errCode;
    }
}
