/*
 * Keeps locally stored user profiles in step with incoming UserInfo, and reads back the profile of
 * whoever sent the newest unread received message. Writes look the profile up by user id through
 * DbUtils: an existing row is updated in place, otherwise a new row is built from the UserInfo.
 * Both cases are stamped with the current time. The list overload simply runs the single-item path
 * for each element.
 */
package com.brinotia.innotechchat.service;

import android.text.TextUtils;

import com.brinotia.innotechchat.data.UserInfo;
import com.brinotia.innotechchat.db.DbUtils;
import com.brinotia.innotechchat.db.MsgDB;
import com.brinotia.innotechchat.db.UserInfoDB;
import com.brinotia.innotechchat.utils.LogUtils;

import java.util.List;

public class UserService {

    /**
     * 更新用户信息
     */
    public static void refreshUserInfo(UserInfo userInfo) {
        // A null profile or an empty user id is logged and skipped; nothing is written to the
        // database.
        if (userInfo == null) {
            LogUtils.e("用户信息不能为空");
            return;
        }
        if (TextUtils.isEmpty(userInfo.getUserId())) {
            LogUtils.e("用户id不能为空");
            return;
        }

        UserInfoDB userInfoDB = DbUtils.getUserInfoDB(userInfo.getUserId());
        if (userInfoDB != null) {
            userInfoDB.setUserId(userInfo.getUserId());
            userInfoDB.setName(userInfo.getName());
            userInfoDB.setPortraitUrl(userInfo.getPortraitUrl());
            userInfoDB.setExtra(userInfo.getExtra());
            // The update time is the device's wall clock at save time; any time the incoming
            // UserInfo carries is not used.
            userInfoDB.setUpdateTime(System.currentTimeMillis());
            userInfoDB.save();
        } else {
            userInfoDB = new UserInfoDB(userInfo);
            userInfoDB.setUpdateTime(System.currentTimeMillis());
            userInfoDB.save();
        }
    }

    public static void refreshUserInfo(List<UserInfo> userInfos) {
        // A null or empty list does nothing. Null entries inside the list are each logged and
        // skipped by the single-item overload.
        if (userInfos != null && userInfos.size() > 0) {
            for (UserInfo userInfo : userInfos) {
                refreshUserInfo(userInfo);
            }
        }
    }

    /**
     * 获取最后一条接收到的未读消息的发送者信息
     */
    public static UserInfo getLastReceivedUnreadUserInfo() {
        // Returns null if there is no unread received message, its sender id is empty, or no
        // profile is stored for that sender. Otherwise the fields are copied into a new UserInfo
        // instead of handing out the database row.
        UserInfo userInfo = null;
        MsgDB msgDB = DbUtils.getLastReceivedUnreadMsgDB();
        LogUtils.eDebug("getLastReceivedUnreadUserInfo msgDB:" + msgDB);
        if (msgDB != null && !TextUtils.isEmpty(msgDB.getFrom_uid())) {
            LogUtils.eDebug("getLastReceivedUnreadUserInfo getFrom_uid:" + msgDB.getFrom_uid());
            UserInfoDB userInfoDB = DbUtils.getUserInfoDB(msgDB.getFrom_uid());
            LogUtils.eDebug("getLastReceivedUnreadUserInfo userInfoDB:" + userInfoDB);
            if (userInfoDB != null) {
                userInfo = new UserInfo();
                userInfo.setUserId(userInfoDB.getUserId());
                userInfo.setName(userInfoDB.getName());
                userInfo.setPortraitUrl(userInfoDB.getPortraitUrl());
                userInfo.setExtra(userInfoDB.getExtra());
                userInfo.setUpdateTime(userInfoDB.getUpdateTime());
            }
        }
        return userInfo;
    }
}
