package com.norvarel.person.biz.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;
import com.norvarel.friendship.R;
import com.norvarel.main.main.MainActivity;
import com.norvarel.main.privacy.TipsDialog;
import com.norvarel.open.biz.login.ui.activity.LoginScreens;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.person.setting.SettingActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 10: a signed-in user opens the "my" tab of the main screen; the page loads
 * /v1/usercenter/index and shows the user's number and the server's menu, whose items open their routes.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {

    /**
     * Runs after every test, so a sign-in never carries into the signed-out test.
     */
    @After
    public void signOut() {
        LoginScreens.closeAll();
    }

    @Test
    public void myTabShowsTheSignedInUserAndOpensMenuItems() throws Exception {
        // A number that changes per run. For example, a remainder of 234 gives 13911111234.
        LoginScreens.signInByCode("1391111" + (1000 + (int) (System.nanoTime() % 9000)));
        String uid = LoginHelper.getUserId();
        MainActivity main = openMain();
        PersonFragment page = openMyTab(main);
        TextView tvUid = page.headView.findViewById(R.id.tv_uid);
        RecyclerView list = page.getView().findViewById(R.id.rcy_person);
        // The page loads asynchronously. Both the uid and more than one row are needed, because
        // the list already holds one row without server data.
        assertTrue("no user center data", LoginScreens.waitFor(() -> tvUid.getText().toString().contains(uid)
                && list.getAdapter().getItemCount() > 1));

        // Nothing is laid out on its own here. Without measure and layout the list has no view
        // holders, and the lookup below finds none.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // Row 0 exists even when signed out. Row 1 is the first server menu item, which must open
        // the settings screen.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        LoginScreens.idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Signed out, the my tab asks nothing of the server and sends the user to no login screen. */
    @Test
    public void signedOutMyTabLoadsNothing() throws Exception {
        MainActivity main = openMain();
        PersonFragment page = openMyTab(main);
        // Gives any request the page might start a second, then runs what it posted.
        Thread.sleep(1000);
        LoginScreens.idle();
        assertEquals("", ((TextView) page.headView.findViewById(R.id.tv_uid)).getText().toString());
        assertEquals(1, ((RecyclerView) page.getView().findViewById(R.id.rcy_person)).getAdapter().getItemCount());
        // Drains every started activity; none of them may be a login screen.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(next), String.valueOf(next.getComponent()).contains("Login"));
        }
    }

    /**
     * Opens the main screen from the launch intent and accepts the tips dialog when it is shown.
     */
    private static MainActivity openMain() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LoginScreens.open(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Dialog tips = ShadowDialog.getLatestDialog();
        if (tips instanceof TipsDialog && tips.isShowing()) {
            tips.findViewById(R.id.tv_agree).performClick();
        }
        return main;
    }

    private static PersonFragment openMyTab(MainActivity main) {
        ViewGroup tabs = main.findViewById(R.id.main_bottom_layout);
        // Child 3 of the bottom bar is the my tab.
        tabs.getChildAt(3).performClick();
        return (PersonFragment) visibleFragment(main);
    }

    /**
     * Returns the visible fragment in the home content frame, or null if there is none.
     */
    private static Fragment visibleFragment(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getId() == R.id.fl_home_content) {
                return fragment;
            }
        }
        return null;
    }
}
