package com.norvarel.open.common.start.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 文 件 名: TimerConfigModel
 * 简    述: 阅读时长倒计时
 */
public class TimerConfigModel implements Serializable {
    // 静默倒计时
    @SerializedName("quiet_still_limit")
    public int timerCountDown;
    // 双倍阅读
    @SerializedName("double_reward")
    public TimerDoubleRewardModel timerDoubleRewardModel;
}
