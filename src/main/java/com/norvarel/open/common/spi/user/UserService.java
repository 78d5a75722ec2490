package com.norvarel.open.common.spi.user;

import android.content.Context;

/**
 * User login and registration entry points; source identifies the caller.
 */
public interface UserService {

    void init(Context context);

    void login(Context context, String source);

    void register(Context context, String phoneNo, String source);
}
