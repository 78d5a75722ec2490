package com.norvarel.open.biz.login.ui.activity;

import static com.norvarel.open.biz.login.ui.activity.LoginScreens.smsCode;
import static com.norvarel.open.biz.login.ui.activity.LoginScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.norvarel.friendship.R;
import com.norvarel.open.biz.login.ui.util.LoginUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7: a signed-in user sets a password for the bound phone with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class JFModifyPwdActivityTest {

    private static final String PHONE = "13800138051";

    @After
    public void closeScreens() {
        LoginScreens.closeAll();
    }

    @Test
    public void signedInUserSetsAPasswordTheServerAccepts() throws Exception {
        LoginScreens.signInByCode(PHONE);
        JFModifyPwdActivity modify = LoginScreens.open(JFModifyPwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JFModifyPwdActivity.class));
        // Checks only the last four digits, PHONE.substring(7) = "8051", so a masked middle still
        // passes.
        assertTrue(((TextView) modify.findViewById(R.id.tv_tel)).getText().toString().replace(" ", "").contains(PHONE.substring(7)));

        // A user's pause, so the first tap on this screen is not dropped.
        LoginScreens.userPause();
        LoginScreens.tapForCode(modify.findViewById(R.id.tv_get_captcha));
        ((EditText) modify.findViewById(R.id.edt_modify_sms_captcha)).setText(smsCode(PHONE));
        ((EditText) modify.findViewById(R.id.edt_modify_sms_new_pwd)).setText("mypass77");
        // Keeps the confirm tap 800 ms clear of the code tap.
        LoginScreens.userPause();
        modify.findViewById(R.id.btn_confirm).performClick();
        // The screen changed the password on the server, signed in again with it and closed.
        assertTrue(waitFor(modify::isFinishing));
        assertEquals(PHONE, LoginUtils.getLoginService().getUser().getTelephone());
    }
}
