package com.brinotia.innotechchat.provider;

import com.brinotia.innotechchat.data.UserInfo;

import java.util.List;

/**
 * Description: 好友信息的获取
 */

public interface UserInfoProvider {

    /**
     * 获得好友信息
     *
     * @param uid uid
     * @return UserInfo
     */
    UserInfo getUserInfo(String uid);

    /**
     * Batch form of getUserInfo, taking a list of uids.
     */
    List<UserInfo> getUserInfoList(List<String> uids);

}
