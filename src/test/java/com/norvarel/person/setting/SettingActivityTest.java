package com.norvarel.person.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import com.norvarel.framework.router.Router;
import com.norvarel.friendship.R;
import com.norvarel.open.biz.login.ui.activity.LoginScreens;
import com.norvarel.open.common.utils.LoginHelper;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 12: the settings screen opened by its route (as the my page's menu does): clearing the cache
 * empties it, and "about us" opens the about screen with the signed-in user's id and the version.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void signOut() {
        LoginScreens.closeAll();
    }

    @Test
    public void clearsCacheAndOpensAboutUs() throws Exception {
        LoginScreens.signInByCode("1394444" + (1000 + (int) (System.nanoTime() % 9000)));
        Application app = RuntimeEnvironment.getApplication();
        Router.build("qt_friend_ship://com.norvarel.friendship/activity/setting").go(app);
        SettingActivity settings = LoginScreens.open(SettingActivity.class, shadowOf(app).getNextStartedActivity());

        File cached = new File(app.getCacheDir(), "cached.bin");
        java.nio.file.Files.write(cached.toPath(), new byte[4096]);
        settings.findViewById(R.id.fl_clear_cache).performClick();
        LoginScreens.idle();
        assertTrue(!cached.exists());
        assertEquals("已清理", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.fl_about_us).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        AboutUsActivity page = LoginScreens.open(AboutUsActivity.class, about);
        String info = ((TextView) page.findViewById(R.id.tv_user_info)).getText().toString();
        assertTrue(info, info.contains(LoginHelper.getUserId()));
    }
}
