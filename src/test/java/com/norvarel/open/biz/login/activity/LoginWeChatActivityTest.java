package com.norvarel.open.biz.login.activity;

import static com.norvarel.open.biz.login.ui.activity.LoginScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.TextUtils;
import android.view.View;
import com.norvarel.friendship.R;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.activity.LoginScreens;
import com.norvarel.open.common.utils.LoginHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 8: WeChat sign-in from the login screen; this machine has no WeChat app, so it reports "not installed". */
@RunWith(RobolectricTestRunner.class)
public class LoginWeChatActivityTest {

    @After
    public void closeScreens() {
        // Closes every login screen, so the next test starts with none open.
        LoginScreens.closeAll();
    }

    @Test
    public void weChatSignInWithoutWeChatSaysNotInstalled() throws Exception {
        JFLoginActivity login = LoginScreens.open();
        View phonePage = LoginScreens.page(login, R.id.tv_get_captcha);
        // The protocol box is ticked before another sign-in way is chosen, as a user would.
        phonePage.findViewById(R.id.tv_protocol).performClick();
        LoginScreens.userPause();
        phonePage.findViewById(R.id.tv_other_way_wechat).performClick();

        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(LoginWeChatActivity.class.getName(), started.intent.getComponent().getClassName());
        LoginWeChatActivity weChat = LoginScreens.open(LoginWeChatActivity.class, started.intent);
        assertTrue(weChat.isFinishing());
        // The WeChat screen finishes at once with result code 101.
        assertEquals(101, shadowOf(weChat).getResultCode());
        // Robolectric does not deliver results by itself; receiveResult hands the code to the
        // login screen, which shows the toast.
        shadowOf(login).receiveResult(started.intent, shadowOf(weChat).getResultCode(), null);

        // waitFor turns true once the latest toast carries this text.
        assertTrue(waitFor(() -> "你还没有安装微信".equals(ShadowToast.getTextOfLatestToast())));
        // No token is stored and the login screen stays open: the user remains signed out on the
        // login page.
        assertTrue(TextUtils.isEmpty(LoginHelper.getToken()));
        assertTrue(!login.isFinishing());
    }
}
