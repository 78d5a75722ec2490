package com.norvarel.open.biz.login.ui.activity;

import static com.norvarel.open.biz.login.ui.activity.LoginScreens.adminCode;
import static com.norvarel.open.biz.login.ui.activity.LoginScreens.smsCode;
import static com.norvarel.open.biz.login.ui.activity.LoginScreens.tapForCode;
import static com.norvarel.open.biz.login.ui.activity.LoginScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import com.norvarel.friendship.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 6/7: after three SMS codes in ten minutes the server asks for a picture code; the screen
 * shows GraphVerifyDialog, and the typed picture code gets the fourth SMS sent.
 */
@RunWith(RobolectricTestRunner.class)
public class GraphVerifyDialogTest {

    /**
     * Every run sends codes to this one number, so its SMS-count-in-ten-minutes is shared with any
     * other use of it.
     */
    private static final String PHONE = "13800138041";

    @After
    public void closeScreens() {
        LoginScreens.closeAll();
    }

    @Test
    public void fourthCodeNeedsThePictureCode() throws Exception {
        JFFindPwdActivity find = LoginScreens.open(JFFindPwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JFFindPwdActivity.class).putExtra("_tel_key", PHONE));
        // Three codes, each answered with the "sent" toast, use up the free sends for the window.
        for (int sent = 1; sent <= 3; sent++) {
            tapForCode(find.findViewById(R.id.tv_get_captcha));
        }
        // The third code is kept to show that the fourth send made a new one.
        String third = smsCode(PHONE);
        // A plain click rather than tapForCode, because this tap's answer is the dialog, not the
        // toast.
        find.findViewById(R.id.tv_get_captcha).performClick();

        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof GraphVerifyDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The picture code exists only once the dialog has asked for its image, so poll for it.
        assertTrue(waitFor(() -> adminCode("picture", PHONE) != null));
        ImageView picture = dialog.findViewById(R.id.iv_code);
        // A drawable on the image view shows the picture request came back before the answer is
        // typed.
        assertTrue(waitFor(() -> picture.getDrawable() != null));
        // The count is taken before typing, so only a toast caused by the answer counts.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) dialog.findViewById(R.id.rpv_normal)).setText(adminCode("picture", PHONE));

        // wait for what the app does with the fourth code's answer: its toast and the dialog closing
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > toasts && !dialog.isShowing()));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // The fourth send must have made a code different from the third.
        assertFalse(third.equals(smsCode(PHONE)));
    }
}
