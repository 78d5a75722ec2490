package com.norvarel.open.biz.login.ui.activity;

import static com.norvarel.open.biz.login.ui.activity.LoginScreens.agreeAndConfirm;
import static com.norvarel.open.biz.login.ui.activity.LoginScreens.open;
import static com.norvarel.open.biz.login.ui.activity.LoginScreens.page;
import static com.norvarel.open.biz.login.ui.activity.LoginScreens.typePhoneAndCode;
import static com.norvarel.open.biz.login.ui.activity.LoginScreens.userPause;
import static com.norvarel.open.biz.login.ui.activity.LoginScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import com.norvarel.friendship.R;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.ui.util.LoginUtils;
import com.norvarel.open.common.utils.LoginHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 6: the login screen's phone + SMS code and account + password pages against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class JFLoginActivityTest {

    @After
    public void closeScreens() {
        LoginScreens.closeAll();
    }

    @Test
    public void phoneAndSmsCodeSignsIn() throws Exception {
        JFLoginActivity activity = LoginScreens.signInByCode("13800138001");

        UserModel user = LoginUtils.getLoginService().getUser();
        assertEquals("13800138001", user.getTelephone());
        assertFalse(TextUtils.isEmpty(user.getMemberId()));
        // The token the login helper hands out must be the signed-in user's own.
        assertEquals(user.getToken(), LoginHelper.getToken());
        // A successful sign-in closes the login screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongCodeIsRefusedAndNobodyIsSignedIn() throws Exception {
        JFLoginActivity activity = open();
        typePhoneAndCode(activity, "13800138002");
        ((EditText) page(activity, R.id.tv_get_captcha).findViewById(R.id.edt_login_captcha)).setText("0000");
        agreeAndConfirm(activity, R.id.tv_get_captcha);

        assertTrue(waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast())));
        // No token after the refusal: nobody is signed in.
        assertTrue(TextUtils.isEmpty(LoginHelper.getToken()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongPasswordOffersToFindThePassword() throws Exception {
        // The number now exists but has no password, so any password is wrong.
        LoginScreens.signInByCode("13800138003"); // registers the number; it has no password yet
        JFLoginActivity activity = open();
        // Switches to the account + password page from the phone page.
        page(activity, R.id.tv_get_captcha).findViewById(R.id.tv_to_pwd_login).performClick();
        LoginScreens.idle();
        View account = page(activity, R.id.edt_login_pwd);
        ((EditText) account.findViewById(R.id.edt_login_phone)).setText("13800138003");
        ((EditText) account.findViewById(R.id.edt_login_pwd)).setText("secret99");
        userPause();
        agreeAndConfirm(activity, R.id.edt_login_pwd);

        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmResultDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirm on the result dialog starts the find-password screen.
        dialog.findViewById(R.id.du_btn_confirm).performClick(); // "找回密码"
        LoginScreens.idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(JFFindPwdActivity.class.getName(), next.getComponent().getClassName());
        // The typed number goes along, so the find-password screen opens with it filled in.
        assertEquals("13800138003", next.getStringExtra("_tel_key"));
    }

    @Test
    public void fastLoginWithoutCarrierServiceFallsBackToThePhonePage() throws Exception {
        JFLoginActivity activity = open();
        // Ticks the agreement on the phone page before going to the one-step page.
        page(activity, R.id.tv_get_captcha).findViewById(R.id.tv_protocol).performClick();
        // No animation, so the page index changes at once.
        activity.getVpLogin().setCurrentItem(2, false); // the one-step page
        userPause();
        page(activity, R.id.tv_cmcc_login).findViewById(R.id.tv_cmcc_login).performClick();

        // The carrier SDK stand-ins report no one-step token: the screen goes back to SMS sign-in.
        assertTrue(waitFor(() -> activity.getVpLogin().getCurrentItem() == 0));
        assertTrue(TextUtils.isEmpty(LoginHelper.getToken()));
        assertFalse(activity.isFinishing());
    }
}
