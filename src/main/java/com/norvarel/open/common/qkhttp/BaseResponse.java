/*
 * Gson maps the JSON fields code and data onto this generic response wrapper.
 */
package com.norvarel.open.common.qkhttp;

import com.google.gson.annotations.SerializedName;

public class BaseResponse<T> {

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public T data;
}
