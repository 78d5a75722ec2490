/*
 * Chooses the start fragment for an activity through the router. A user with no id gets the
 * info-guide fragment. A user whose per-user key_newuser preference is true, also the default when
 * unset, gets a web fragment with a pageUrl argument. Anyone else gets null, so callers must
 * handle a missing fragment.
 */
package com.norvarel.main.startPage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.router.Router;
import com.norvarel.open.common.spi.FragmentProvider;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.open.common.utils.PreferenceUtils;
import com.norvarel.open.qbase.account.UserSessionManager;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

@QkServiceDeclare(api = FragmentProvider.class, singleton = true)
public class StartPageServiceImpl implements FragmentProvider {
    public static MethodTrampoline sMethodTrampoline;



    @Override
    public Fragment createFragment(Activity mineFragment) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 3093, this, new Object[]{mineFragment}, Fragment.class);
            if (settings.skipCheck && !settings.async)
                return (Fragment) settings.payload;
        }
        // TextUtils.isEmpty treats a null id and "" the same way.
        if (TextUtils.isEmpty(LoginHelper.getUserId())) {
            return (Fragment) Router.build("qt_friend_ship://com.norvarel.friendship/fragment/newuser/infoguide")
                    .getFragment(mineFragment);
        }
        // The key is read under UserSessionManager.getUserId(); a missing entry reads as true, so
        // a user with no stored value gets the web page.
        boolean showed = PreferenceUtils.getBoolean(UserSessionManager.getUserId(), "key_newuser", true);
        if (showed) {
            Fragment fragment = (Fragment) Router.build("qt_friend_ship://uniform/fragment/fragment_web")
                    .getFragment(mineFragment);
            Bundle bundle = new Bundle();
            bundle.putString("pageUrl", "https://h5.example/userInfo/index.html?immersive=1");
            fragment.setArguments(bundle);
            return fragment;
        }
        // Reached only when key_newuser is stored as false.
        return null;
    }
}
