package com.norvarel.open.common.spi.user;

import android.content.Context;

/**
 * Opens the user info page; source identifies the caller.
 */
public interface UserService {

    void openMyUserInfo(Context context);

    void openUserInfo(Context context, String memberId);

    void openUserInfo(Context context, String memberId, String source);
}
