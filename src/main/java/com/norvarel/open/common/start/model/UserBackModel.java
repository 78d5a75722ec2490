package com.norvarel.open.common.start.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 文 件 名: UserBackModel
 * 简    述: 回流用户
 */
public class UserBackModel implements Serializable{
    /**
     * Bound from the JSON key "should_refund"; false when the key is absent.
     */
    @SerializedName("should_refund")
    public boolean isBackUser;
    @SerializedName("coins")
    public int backCoin;


}
