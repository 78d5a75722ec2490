package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * A server reply: err 0 means success, msg tells why otherwise, result holds the payload.
 */
public class BaseResponse<T> implements Serializable {
    private int err;
    private String msg;
    private T result;

    /**
     * Leaves err at 0, which reads as success, with msg and result null.
     */
    public BaseResponse() {
    }

    /**
     * Leaves result null.
     */
    public BaseResponse(int err, String msg) {
        this.err = err;
        this.msg = msg;
    }

    public BaseResponse(int err, String msg, T result) {
        this.err = err;
        this.msg = msg;
        this.result = result;
    }

    public int getErr() {
        return err;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
