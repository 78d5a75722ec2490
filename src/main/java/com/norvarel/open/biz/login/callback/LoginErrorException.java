/*
 * Exception that carries a numeric login error code and a message; errorCode stays 0 when only a
 * message is given.
 */
package com.norvarel.open.biz.login.callback;

public class LoginErrorException extends Exception {

    public String errorMsg;

    public int errorCode;

    public LoginErrorException(int code) {
        this.errorCode = code;
    }

    public LoginErrorException(String message) {
        super(message);
    }

    public LoginErrorException(int code, String message) {
        super(message);
        this.errorCode = code;
    }


}
