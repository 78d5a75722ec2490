package com.norvarel.api;

/**
 * A response the server answered with an error code (the body parsed, but its code is not 0).
 */
public class ResultException extends RuntimeException {

    /**
     * ApiCallback copies this code into the ApiException it passes on.
     */
    public final int code;

    public ResultException(int code, String message) {
        super(message);
        this.code = code;
    }
}
