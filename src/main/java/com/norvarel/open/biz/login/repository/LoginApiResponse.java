/*
 * Gson-mapped response envelope pairing a status code and message with a typed data payload.
 */
package com.norvarel.open.biz.login.repository;

import com.google.gson.annotations.SerializedName;

public class LoginApiResponse<T> {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public T data;
}
