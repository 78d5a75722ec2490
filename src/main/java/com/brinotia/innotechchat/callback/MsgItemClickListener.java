package com.brinotia.innotechchat.callback;

import android.view.View;

import com.brinotia.innotechchat.data.Msg;

/**
 * 消息项点击
 */
public interface MsgItemClickListener {
    /**
     * click Item
     */
    void onItemClick(Msg msg, View v, int position, long id);

    /**
     * long click bubble
     */
    void onBubbleLongClick(Msg msg, int position, long id);

    /**
     * click bubble
     */
    void onBubbleClick(Msg msg, int position, long id);

    /**
     * click user head portrait
     */
    void onUserAvatarClick(Msg msg, int position, long id);

    /**
     * click resend
     */
    void onResendClick(Msg msg);
}
