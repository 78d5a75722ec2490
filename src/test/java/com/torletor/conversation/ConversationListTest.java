package com.torletor.conversation;

import static com.norvarel.friendship.SignedInApp.call;
import static com.norvarel.friendship.SignedInApp.connectChat;
import static com.norvarel.friendship.SignedInApp.idle;
import static com.norvarel.friendship.SignedInApp.row;
import static com.norvarel.friendship.SignedInApp.signIn;
import static com.norvarel.friendship.SignedInApp.start;
import static com.norvarel.friendship.SignedInApp.textOf;
import static com.norvarel.friendship.SignedInApp.user;
import static com.norvarel.friendship.SignedInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.norvarel.friendship.R;
import com.norvarel.main.main.MainActivity;
import com.norvarel.notification.messageDetail.MessageDetailActivity;
import com.torletor.conversation.closefriends.CloseFriendsFragment;
import java.net.URLEncoder;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message tab: a peer wrote while the app was closed; after the start the chat SDK logs in,
 * fetches the offline threads, and the conversation list shows the peer (with the pair's intimacy)
 * and the close-friends entry, which opens the close-friends page listing the peer (the chat made
 * them friends). Once the chat is read, the peer's row counts no unread messages, nor after the
 * user's own answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    @Test
    public void messageTabListsOfflineThreadAndCloseFriends() throws Exception {
        JSONObject me = call("/admin/login?phone=13900000003");
        JSONObject peer = call("/admin/login?phone=13900000004");
        String text = new JSONObject().put("messageContent", "are you there").toString();
        call("/v1/chat/send?token=" + peer.getString("token") + "&to_uid=" + me.getString("member_id")
                + "&chat_type_id=10&client_msg_id=peer-1&content=" + URLEncoder.encode(text, "UTF-8"));

        String peerName = peer.getString("nickname");
        Application app = RuntimeEnvironment.getApplication();
        signIn(user(me));
        MainActivity main = start();
        connectChat();

        ((ViewGroup) main.findViewById(R.id.main_bottom_layout)).getChildAt(1).performClick();
        idle();
        ViewGroup list = main.findViewById(R.id.conversation_list);
        waitFor(() -> row(list, peerName) != null);
        assertTrue(textOf(row(list, peerName)).contains("are you there"));
        waitFor(() -> textOf(row(list, peerName)).contains("1.0℃")); // the pair's intimacy
        assertEquals(View.VISIBLE, row(list, peerName).findViewById(R.id.tv_unread).getVisibility());

        // The chat is opened from its row and read: the row's count goes.
        shadowOf(app).clearNextStartedActivities();
        row(list, peerName).performClick();
        idle();
        MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> textOf(chat.findViewById(R.id.rcv_message_detail)).contains("are you there"));
        waitFor(() -> row(list, peerName).findViewById(R.id.tv_unread).getVisibility() != View.VISIBLE);
        // The user answers: the row shows the answer, and no count for the user's own messages.
        ((EditText) chat.findViewById(R.id.edt_message)).setText("on my way");
        chat.findViewById(R.id.fl_send).performClick();
        waitFor(() -> textOf(row(list, peerName)).contains("on my way"));
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(100);
        }
        assertNotEquals(View.VISIBLE, row(list, peerName).findViewById(R.id.tv_unread).getVisibility());

        // The close-friends entry opens its page.
        shadowOf(app).clearNextStartedActivities();
        row(list, "亲密好友").performClick();
        idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        FragmentActivity page = (FragmentActivity) Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(open.getComponent().getClassName()), open).setup().get();
        idle();
        Fragment shown = page.getSupportFragmentManager().getFragments().get(0);
        assertEquals(CloseFriendsFragment.class, shown.getClass());
        ViewGroup friends = shown.getView().findViewById(R.id.conversation_list);
        waitFor(() -> row(friends, peerName) != null);
    }
}
