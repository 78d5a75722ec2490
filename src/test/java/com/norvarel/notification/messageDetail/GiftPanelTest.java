package com.norvarel.notification.messageDetail;

import static com.norvarel.friendship.SignedInApp.call;
import static com.norvarel.friendship.SignedInApp.idle;
import static com.norvarel.friendship.SignedInApp.row;
import static com.norvarel.friendship.SignedInApp.signIn;
import static com.norvarel.friendship.SignedInApp.start;
import static com.norvarel.friendship.SignedInApp.user;
import static com.norvarel.friendship.SignedInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import com.norvarel.friendship.R;
import com.norvarel.open.common.utils.PreferenceUtils;
import com.torletor.face.match.dialog.AddCreditDialog;
import org.robolectric.shadows.ShadowDialog;
import java.net.URLEncoder;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The chat screen, opened with the pair's intimacy, and its gift panel: each gift shows its price; a
 * gift dearer than the balance opens recharge and sends nothing; one the balance covers is sent (the
 * server takes the price shown) and the panel shows the new balance.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelTest {

    @Test
    public void giftPanelSendsWhatTheBalanceCoversAndOffersRechargeOtherwise() throws Exception {
        JSONObject me = call("/admin/login?phone=13900000007");
        JSONObject peer = call("/admin/login?phone=13900000008");
        Intent toPeer = chatOpenedBy(me, peer);

        // The peer wrote once: the chat opens with the pair's intimacy.
        String hello = URLEncoder.encode(new JSONObject().put("messageContent", "hi").toString(), "UTF-8");
        call("/v1/chat/send?token=" + peer.getString("token") + "&to_uid=" + me.getString("member_id")
                + "&chat_type_id=10&client_msg_id=peer-1&content=" + hello);
        MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class, toPeer).setup().get();
        TextView name = chat.findViewById(R.id.tv_name);
        waitFor(() -> name.getText().length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("亲密度  1℃", ((TextView) chat.findViewById(R.id.tv_intimacy)).getText().toString());

        chat.findViewById(R.id.img_gift).performClick();
        ViewGroup grid = waitForView(chat, R.id.rcv_gift);
        waitFor(() -> row(grid, "跑车") != null);
        TextView balance = chat.findViewById(R.id.tv_diamond_recharge);
        assertTrue(balance.getText().toString().startsWith("100 "));

        // Each gift shows the price that sending it costs.
        assertEquals("199", price(grid, "跑车"));
        assertEquals("10", price(grid, "爱心"));

        // The sports car (199) costs more than the 100 diamonds held: recharge opens instead.
        row(grid, "跑车").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        chat.findViewById(R.id.tv_send_gift).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AddCreditDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(balance.getText().toString().startsWith("100 "));

        // The heart (10) is sent; the server's answer brings the new balance.
        row(grid, "爱心").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        chat.findViewById(R.id.tv_send_gift).performClick();
        waitFor(() -> balance.getText().toString().startsWith("90 "));
        assertEquals(90, call("/v1/user/info?token=" + me.getString("token")).getInt("diamonds"));
    }

    /** The gift icon tapped before the peer's profile has come opens the panel; once it comes, the panel names the peer. */
    @Test
    public void giftPanelOpenedBeforeTheProfileNamesThePeerOnceItComes() throws Exception {
        Intent toPeer = chatOpenedBy(call("/admin/login?phone=13900000017"), call("/admin/login?phone=13900000018"));

        // The chat is resumed and has asked for the profile; the main looper has not run since, so
        // the answer is not in when the gift icon is tapped.
        ActivityController<MessageDetailActivity> opening = Robolectric.buildActivity(MessageDetailActivity.class, toPeer)
                .create().start().postCreate(null).resume();
        MessageDetailActivity chat = opening.get();
        chat.findViewById(R.id.img_gift).performClick();
        opening.visible().topActivityResumed(true);
        TextView name = chat.findViewById(R.id.tv_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("送给 " + name.getText(), ((TextView) chat.findViewById(R.id.tv_send_who)).getText().toString());
    }

    /** Signs me in and starts the app, whose main screen caches the gift list the panel shows; answers the chat with peer. */
    private static Intent chatOpenedBy(JSONObject me, JSONObject peer) throws Exception {
        signIn(user(me));
        start();
        waitFor(() -> !PreferenceUtils.getString("key_gift_list").isEmpty());
        return new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("friend_uid_key", peer.getString("member_id"));
    }

    private static String price(ViewGroup grid, String gift) {
        return ((TextView) row(grid, gift).findViewById(R.id.tv_item_diamond_num)).getText().toString();
    }

    private static ViewGroup waitForView(MessageDetailActivity chat, int id) throws InterruptedException {
        waitFor(() -> chat.findViewById(id) != null);
        return chat.findViewById(id);
    }
}
