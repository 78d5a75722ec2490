package com.norvarel.open.qbase.qkhttp;

import com.google.gson.annotations.SerializedName;

/**
 * HTTP 请求结果
 */
public class QkHttpResult<T> {

    /**
     * Result code
     */
    @SerializedName("code")
    public int code;
    /**
     * Result data
     */
    @SerializedName("data")
    public T data;
}
