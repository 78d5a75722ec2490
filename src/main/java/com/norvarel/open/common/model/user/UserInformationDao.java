/*
 * Access contract for user rows: bulk insert and lookup by several user IDs.
 */
package com.norvarel.open.common.model.user;

import java.util.List;

/**
 * 房间用户信息接口类
 */
public interface UserInformationDao {
    void insert(UserInformationModel... userInformationModel);

    List<UserInformationModel> queryByUids(String... uids);
}
