package com.norvarel.account.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import com.norvarel.account.login.WxDialog;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.friendship.R;
import com.norvarel.open.biz.login.ui.activity.LoginScreens;
import com.norvarel.open.common.spi.LoginDialogProvider;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 8: the WeChat login dialog the web bridge asks for through LoginDialogProvider. */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceImplTest {

    @After
    public void closeScreens() {
        // Closes every login screen after each test, so the next test starts with none open.
        LoginScreens.closeAll();
    }

    @Test
    public void loginDialogWithoutWeChatSaysNotInstalledAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QKServiceManager.getService(LoginDialogProvider.class).showLoginDialog(activity);
        // Runs pending main-thread work so the dialog is showing.
        LoginScreens.idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WxDialog);
        assertTrue(dialog.isShowing());
        // The test environment has no WeChat, so the tap shows the not-installed toast and
        // dismisses the dialog.
        dialog.findViewById(R.id.fl_wx_login).performClick();
        LoginScreens.idle();

        assertEquals(activity.getString(R.string.no_install_wx), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }
}
