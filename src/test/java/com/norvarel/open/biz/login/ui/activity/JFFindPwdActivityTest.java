package com.norvarel.open.biz.login.ui.activity;

import static com.norvarel.open.biz.login.ui.activity.LoginScreens.agreeAndConfirm;
import static com.norvarel.open.biz.login.ui.activity.LoginScreens.page;
import static com.norvarel.open.biz.login.ui.activity.LoginScreens.smsCode;
import static com.norvarel.open.biz.login.ui.activity.LoginScreens.userPause;
import static com.norvarel.open.biz.login.ui.activity.LoginScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import com.norvarel.friendship.R;
import com.norvarel.open.biz.login.ui.util.LoginUtils;
import com.norvarel.open.common.utils.LoginHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7: a forgotten password is set again by SMS code, then the account + password page takes it. */
@RunWith(RobolectricTestRunner.class)
public class JFFindPwdActivityTest {

    private static final String PHONE = "13800138011";

    @After
    public void closeScreens() {
        LoginScreens.closeAll();
    }

    @Test
    public void newPasswordSignsInHereAndOnTheLoginScreen() throws Exception {
        // Signing in by code creates the account for this number.
        LoginScreens.signInByCode(PHONE); // the account exists, without a password
        // Clears the user, so the find-password screen runs signed out.
        LoginScreens.closeAll();

        JFFindPwdActivity find = LoginScreens.open(JFFindPwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JFFindPwdActivity.class).putExtra("_tel_key", PHONE));
        // Spaces are removed first, so a grouped display such as "138 0013 8011" still matches.
        assertEquals(PHONE, ((EditText) find.findViewById(R.id.edt_find_phone)).getText().toString().replace(" ", ""));
        LoginScreens.tapForCode(find.findViewById(R.id.tv_get_captcha));
        ((EditText) find.findViewById(R.id.edt_find_captcha)).setText(smsCode(PHONE));
        ((EditText) find.findViewById(R.id.edt_find_new_pwd)).setText("newpass88");
        userPause();
        find.findViewById(R.id.btn_confirm).performClick();
        // A token appears only if the reset also signed the user in.
        assertTrue(waitFor(() -> !TextUtils.isEmpty(LoginHelper.getToken())));
        assertEquals(PHONE, LoginUtils.getLoginService().getUser().getTelephone());
        // Clears the user again, so the next sign-in has to come from the new password.
        LoginScreens.closeAll();

        JFLoginActivity login = LoginScreens.open();
        // The phone page's link switches the pager to the account + password page.
        page(login, R.id.tv_get_captcha).findViewById(R.id.tv_to_pwd_login).performClick();
        LoginScreens.idle();
        View account = page(login, R.id.edt_login_pwd);
        ((EditText) account.findViewById(R.id.edt_login_phone)).setText(PHONE);
        ((EditText) account.findViewById(R.id.edt_login_pwd)).setText("newpass88");
        agreeAndConfirm(login, R.id.edt_login_pwd);
        assertTrue(waitFor(() -> !TextUtils.isEmpty(LoginHelper.getToken())));
        assertEquals(PHONE, LoginUtils.getLoginService().getUser().getTelephone());
    }
}
