package com.norvarel.open.common.start.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 文 件 名: TimerDoubleRewardModel
 * 简    述: 双倍阅读时长
 */
public class TimerDoubleRewardModel implements Serializable{
    // 注册天数
    @SerializedName("register_days")
    public int day = 1;
    // 是否是双倍阶段
    @SerializedName("is_double")
    public int isDouble;
    /**
     * Has no serialized-name annotation, so JSON binds it by the field name itself.
     */
    public String tips;
}
