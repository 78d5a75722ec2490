package com.norvarel.open.biz.login.ui.activity;

import static com.norvarel.open.biz.login.ui.activity.LoginScreens.smsCode;
import static com.norvarel.open.biz.login.ui.activity.LoginScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import com.norvarel.friendship.R;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.LoginManager;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.LoginApiResponse;
import com.norvarel.open.biz.login.ui.util.LoginUtils;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7: a signed-in user moves the account to another phone number with that number's SMS code. */
@RunWith(RobolectricTestRunner.class)
public class JFChangeBindPhonenumActivityTest {

    @After
    public void closeScreens() {
        LoginScreens.closeAll();
    }

    @Test
    public void newNumberTakesOverTheAccount() throws Exception {
        LoginScreens.signInByCode("13800138031");
        String memberId = LoginUtils.getLoginService().getUser().getMemberId();
        String newPhone = "13800138032";

        JFChangeBindPhonenumActivity change = LoginScreens.open(JFChangeBindPhonenumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JFChangeBindPhonenumActivity.class)
                        .putExtra("requestway", JFChangeBindPhonenumActivity.REQUEST_CHANGE_PHONENUM));
        ((EditText) change.findViewById(R.id.edt_login_tel_change)).setText(newPhone);
        LoginScreens.userPause();
        LoginScreens.tapForCode(change.findViewById(R.id.tv_get_captcha_change));
        ((EditText) change.findViewById(R.id.ll_inout_captcha_change)).setText(smsCode(newPhone));
        LoginScreens.idle();
        change.findViewById(R.id.btn_confirm_change).performClick();

        assertTrue(waitFor(change::isFinishing));
        assertEquals(newPhone, LoginUtils.getLoginService().getUser().getTelephone());
        // The server moved the account too: its user record now carries the new number.
        AtomicReference<UserModel> server = new AtomicReference<>();
        LoginManager.getInstance().getUserInfo(change, LoginUtils.getLoginService().getUser().getToken(),
                new LoginCallback<LoginApiResponse<UserModel>>() {
                    @Override public void onSuccess(LoginApiResponse<UserModel> response) { server.set(response.data); }
                    @Override public void onFailed(Throwable error) { }
                    @Override public void onCancel() { }
                });
        assertTrue(waitFor(() -> server.get() != null));
        assertEquals(memberId, server.get().getMemberId());
        assertEquals(newPhone, server.get().getTelephone());
    }
}
