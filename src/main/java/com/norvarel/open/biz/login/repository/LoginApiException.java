/*
 * Checked exception for login API failures, carrying a message and an optional numeric code.
 */
package com.norvarel.open.biz.login.repository;

public class LoginApiException extends Exception {

    /**
     * Leaves code at its default of 0.
     */
    public LoginApiException(String s) {
        super(s);
    }

    /**
     * 错误码
     */
    public int code;

    public LoginApiException(int code, String s) {
        super(s);
        this.code = code;
    }
}
