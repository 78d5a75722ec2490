package com.norvarel.person.biz.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.norvarel.friendship.R;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.open.biz.login.ui.activity.LoginScreens;
import com.norvarel.open.common.spi.user.UserService;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.person.dialog.ReportingDialog;
import com.norvarel.person.dialog.UserReportDialog;
import com.torletor.face.StubUsers;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 11: a signed-in user opens another user's page as UserService does; the page loads
 * /v1/user/homepage for that user (name, id, gift wall count, chat panel), and the report menu
 * leads to the reasons dialog and its confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @After
    public void signOut() {
        LoginScreens.closeAll();
    }

    @Test
    public void anotherUsersPageShowsThemAndReportsThem() throws Exception {
        String other = StubUsers.register("1392222" + (1000 + (int) (System.nanoTime() % 9000))).getMemberId();
        LoginScreens.signInByCode("1393333" + (1000 + (int) (System.nanoTime() % 9000)));
        Application app = RuntimeEnvironment.getApplication();
        QKServiceManager.getService(UserService.class).openUserInfo(app, other, "test");
        Intent intent = shadowOf(app).getNextStartedActivity();
        UserInfoActivity page = LoginScreens.open(UserInfoActivity.class, intent);

        TextView id = page.findViewById(R.id.tv_user_id);
        assertTrue("no homepage data", LoginScreens.waitFor(() -> id.getText().toString().contains(other)));
        assertEquals("(0)", ((TextView) page.findViewById(R.id.tv_gift_count)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_chat_pannel).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_edit).getVisibility());

        page.findViewById(R.id.iv_action_edit).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof UserReportDialog && menu.isShowing());
        menu.findViewById(R.id.ll_report).performClick();
        LoginScreens.idle();
        Dialog reasons = ShadowDialog.getLatestDialog();
        assertTrue(reasons instanceof ReportingDialog && reasons.isShowing());
        reasons.findViewById(R.id.ll_report_cheat).performClick();
        LoginScreens.idle();
        assertTrue(!reasons.isShowing());
        ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
        assertEquals("举报成功，我们会尽快处理", ((TextView) toast.getChildAt(0)).getText().toString());
    }

    /** One's own page (the my page's head opens it through UserService.openMyUserInfo): edit links, no chat panel. */
    @Test
    public void ownPageOffersTheEditPageInsteadOfChat() throws Exception {
        LoginScreens.signInByCode("1395555" + (1000 + (int) (System.nanoTime() % 9000)));
        Application app = RuntimeEnvironment.getApplication();
        QKServiceManager.getService(UserService.class).openMyUserInfo(app);
        UserInfoActivity page = LoginScreens.open(UserInfoActivity.class, shadowOf(app).getNextStartedActivity());

        TextView id = page.findViewById(R.id.tv_user_id);
        assertTrue("no own info", LoginScreens.waitFor(() -> id.getText().toString().contains(LoginHelper.getUserId())));
        assertEquals(View.GONE, page.findViewById(R.id.ll_chat_pannel).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_action_edit).getVisibility());

        page.findViewById(R.id.tv_edit).performClick();
        LoginScreens.idle();
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertTrue(String.valueOf(edit), edit != null && edit.getExtras().toString().contains("/userInfo/index.html"));
    }
}
