package com.torletor.face.match.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.example.face.R;
import com.norvarel.friendship.SignedInApp;
import com.norvarel.notification.messageDetail.MessageDetailActivity;
import com.norvarel.open.common.router.RouteNavigator;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.common.utils.PreferenceUtils;
import com.torletor.face.StubUsers;
import com.torletor.face.match.dialog.AddCreditDialog;
import com.torletor.face.measure.ShadowLoopingValueAnimator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Peer match on the main screen's face tab: a tap asks the server for a peer (10 diamonds), shows
 * the match degree and ends in the chat with the peer, which shows the same degree; with too few
 * diamonds the add-credit dialog shows instead and leads to the pay page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLoopingValueAnimator.class)
public class PeerMatchFragmentTest {
    private Application app;
    private UserModel me;
    private PeerMatchFragment fragment;

    @Before
    public void startOnTheFaceTab() throws Exception {
        ShadowChoreographer.setPaused(true); // frames only as the clock moves (the frame tracer re-posts)
        app = RuntimeEnvironment.getApplication();
        StubUsers.register("13900001801"); // someone to be matched with
        // The server keeps each phone's diamonds between tests, so the phone picked here decides
        // how many diamonds a test starts with.
        me = StubUsers.signIn("1390000180" + (2 + (int) (System.nanoTime() % 7)));
        // The face tab's route, opened as a deep link opens a fragment route.
        RouteNavigator.openFragmentRoute(app, "qt_friend_ship://com.norvarel.friendship/fragment/home/face?bottommargin=1");
        // Robolectric only records the host activity the route started; it is built here from that
        // intent, its class read from the component.
        Intent host = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends FragmentActivity> hostClass =
                (Class<? extends FragmentActivity>) Class.forName(host.getComponent().getClassName());
        FragmentActivity activity = Robolectric.buildActivity(hostClass, host).setup().get();
        // The fragment is taken only once it has a view, as the button and texts below are found
        // in it.
        idle(() -> peerMatch(activity) != null);
        fragment = peerMatch(activity);
    }

    @Test
    public void tapMatchesAPeerForTenDiamondsAndOpensTheChat() throws Exception {
        long before = diamonds();
        fragment.getView().findViewById(R.id.peerMatchBtnView).performClick();

        TextView degree = fragment.getView().findViewById(R.id.tv_match_degree);
        // Waits for a whole-number percentage such as 87%, the sign that the match answer has come
        // back.
        idle(() -> degree.getText().toString().matches("\\d+%"));
        assertTrue(degree.getText().toString(), degree.getText().toString().matches("\\d+%"));
        assertEquals(before - 10, diamonds());
        // A one-element array, so the lambda below can store the intent it finds.
        Intent[] chat = {null};
        idle(() -> (chat[0] = chatOpened()) != null);
        assertNotNull(chat[0]);

        // The chat with the matched peer shows the same degree after 夫妻相. Its gift panel shows the
        // gift list that the app's main screen caches.
        SignedInApp.start();
        // The gift list is cached by the main screen in the background, so the chat is built only
        // once it is stored.
        SignedInApp.waitFor(() -> !PreferenceUtils.getString("key_gift_list").isEmpty());
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, chat[0]).setup().get();
        Supplier<String> mate = () -> {
            TextView v = detail.findViewById(com.norvarel.friendship.R.id.tv_mate);
            return v == null ? null : v.getText().toString();
        };
        // Example: a degree shown as 87% is expected as 夫妻相 87 %, with a space before the sign.
        String expected = "夫妻相 " + degree.getText().toString().replace("%", " %");
        idle(() -> expected.equals(mate.get()));
        assertEquals(expected, mate.get());
    }

    @Test
    public void tooFewDiamondsShowsAddCredit() throws Exception {
        // The count is read once: 35 diamonds make three match calls (at 35, 25 and 15), leaving
        // 5, below the 10 a match costs.
        for (long left = diamonds(); left >= 10; left -= 10) {
            StubUsers.admin("/v1/user/match?token=" + me.getToken()); // spent elsewhere
        }
        fragment.getView().findViewById(R.id.peerMatchBtnView).performClick();
        idle(() -> ShadowDialog.getLatestDialog() instanceof AddCreditDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AddCreditDialog);
        assertTrue(dialog.isShowing());

        // "Add credit" opens the pay page.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        // The loop above emptied the record of started activities, so the one read after this
        // click is the dialog's.
        dialog.findViewById(R.id.iv_positive).performClick();
        idle(() -> !dialog.isShowing());
        // toUri escapes the URL inside the intent, so it is decoded before the page address is
        // looked for.
        assertTrue(Uri.decode(shadowOf(app).getNextStartedActivity().toUri(Intent.URI_INTENT_SCHEME))
                .contains("https://pay.app.example/friendship/index.html"));
    }

    private long diamonds() throws Exception {
        return StubUsers.admin("/v1/user/info?token=" + me.getToken()).getAsJsonObject("data").get("diamonds").getAsLong();
    }

    private Intent chatOpened() {
        // Takes started intents off the record one by one until a chat opens; the chat may come as
        // a route URI or as a component.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.toUri(Intent.URI_INTENT_SCHEME).contains("message_detail")
                    || String.valueOf(next.getComponent()).contains("MessageDetail")) return next;
        }
        return null;
    }

    private static PeerMatchFragment peerMatch(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A fragment without a view is not yet ready to be tapped.
            if (f instanceof PeerMatchFragment && f.getView() != null) return (PeerMatchFragment) f;
        }
        return null;
    }

    private static void idle(BooleanSupplier done) throws InterruptedException {
        // Each round moves the main looper's clock 100 ms and sleeps 20 ms for background threads;
        // after 20 s it gives up without failing, so callers assert afterwards.
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
