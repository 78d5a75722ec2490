package com.norvarel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import com.norvarel.friendship.R;
import com.norvarel.friendship.SignedInApp;
import com.norvarel.main.deeplink.DepthLinkActivity;
import com.norvarel.main.main.MainActivity;
import com.norvarel.main.privacy.TipsDialog;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.torletor.conversation.conversitionlist.ConversationListFragment;
import java.time.Duration;
import java.util.Properties;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start as the manifest joins it (RZApplication, then the launcher activity), with no
 * server to reach: the privacy dialog on a first start, the main screen's four tabs after agreeing,
 * the message tab's page (asking a signed-out user to sign in, once), no dialog when the launcher
 * activity starts again after agreeing, and, signed in, the links the deep-link router takes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Properties saved = (Properties) System.getProperties().clone();

    /** As on a phone without network: no proxy to the stand-in server (the hosts file points at loopback). */
    @Before
    public void noNetwork() {
        for (String key : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
            System.clearProperty(key);
        }
    }

    @After
    public void restore() {
        System.setProperties(saved);
    }

    @Test
    public void firstStartAsksForAgreementAndSecondStartDoesNot() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.norvarel.main.application.RZApplication", app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<MainActivity> first = start(launch);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TipsDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_agree).performClick();
        idle();
        assertFalse(dialog.isShowing());

        ViewGroup tabs = first.get().findViewById(R.id.main_bottom_layout);
        assertEquals(4, tabs.getChildCount());
        shadowOf(app).clearNextStartedActivities();
        tabs.getChildAt(1).performClick();
        idle();
        assertTrue(visibleFragment(first.get()) instanceof ConversationListFragment);

        // The user leaves the app and opens it again from the launcher: the stored agreement holds.
        first.pause().stop().destroy();
        // The signed-out user was asked to sign in once, not again as the tab left the screen.
        int signIns = 0;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            signIns += JFLoginActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, signIns);
        start(launch);
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest == dialog || !latest.isShowing());

        // Signed in, with the app running, a link goes where the deep-link router says.
        UserModel user = new UserModel();
        user.setMemberId("10001");
        user.setToken("token-10001");
        SignedInApp.signIn(user);
        assertEquals(MainActivity.class.getName(), open(app, "qt_friend_ship://home?tab=message").getComponent().getClassName());
        String page = "https://h5.example/friendship/page.html";
        Intent web = open(app, "qtfriendship://web?url=" + Uri.encode(page));
        assertTrue(Uri.decode(web.toUri(Intent.URI_INTENT_SCHEME)), Uri.decode(web.toUri(Intent.URI_INTENT_SCHEME)).contains(page));

        // A push tapped while the app runs brings its link in the push extra only, with no data URI.
        shadowOf(app).clearNextStartedActivities();
        Intent push = new Intent(app, DepthLinkActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("deep_link_push", "qt_friend_ship://home?tab=message&push_id=p1&push_channel=app");
        Robolectric.buildActivity(DepthLinkActivity.class, push).setup();
        idle();
        Intent pushed = shadowOf(app).getNextStartedActivity();
        assertNotNull("the push link opens nothing", pushed);
        assertEquals(MainActivity.class.getName(), pushed.getComponent().getClassName());
        assertEquals("message", pushed.getStringExtra("field_target_tab"));
    }

    /** Sends the link as a browser does, to the activity whose manifest filter takes it; answers what that starts. */
    private static Intent open(Application app, String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull(link, target);
        assertEquals(DepthLinkActivity.class.getName(), target.activityInfo.name);
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(DepthLinkActivity.class, view.setClassName(app, target.activityInfo.name)).setup();
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(link, started);
        return started;
    }

    private static ActivityController<MainActivity> start(Intent launch) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        idle();
        return controller;
    }

    private static Fragment visibleFragment(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getId() == R.id.fl_home_content) {
                return fragment;
            }
        }
        return null;
    }

    /** Lets the main looper run for a few frames (frames come only as the clock moves). */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
