/*
 * Implements UserService by routing to the user info page. Given a Context and a member id, it
 * builds the router URI, attaches memberId and page_source as extras, and starts navigation. Each
 * method first offers the call to the static sMethodTrampoline, and a synchronous skip result ends
 * the call early.
 */
package com.norvarel.person.provider;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.router.Router;
import com.norvarel.open.common.spi.user.UserService;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * Registered as the single UserService; every entry point ends in the three-argument
 * openUserInfo, which opens the user info page.
 */
@QkServiceDeclare(api = UserService.class, singleton = true)
public class PersonServiceImpl implements UserService {
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public void openUserInfo(Context context, String memberId) {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings ps = mt.invoke(1, 7592, this, new Object[]{context, memberId}, void.class);
            if (ps.skipCheck && !ps.async) {
                return;
            }
        }
        // page_source is sent as null.
        if (context != null && !TextUtils.isEmpty(memberId)) {
            openUserInfo(context, memberId, null);
        }
    }

    @Override
    public void openMyUserInfo(Context context) {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings ps = mt.invoke(1, 7593, this, new Object[]{context}, void.class);
            if (ps.skipCheck && !ps.async) {
                return;
            }
        }
        // There is no guard here; if the id from LoginHelper.getUserId() is null or empty, the
        // check in the three-argument method opens nothing.
        openUserInfo(context, LoginHelper.getUserId(), null);
    }

    @Override
    public void openUserInfo(Context context, String memberId, String fromType) {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings ps = mt.invoke(1, 7594, this, new Object[]{context, memberId, fromType}, void.class);
            if (ps.skipCheck && !ps.async) {
                return;
            }
        }
        // A null context or empty member id opens nothing, and the caller gets no error.
        if (context != null && !TextUtils.isEmpty(memberId)) {
            Router.build("qt_friend_ship://com.norvarel.friendship/activity/user/info")
                    .with("memberId", memberId)
                    .with("page_source", fromType)
                    .go(context);
        }
    }
}
