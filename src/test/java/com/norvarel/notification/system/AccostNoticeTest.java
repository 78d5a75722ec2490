package com.norvarel.notification.system;

import static com.norvarel.friendship.SignedInApp.call;
import static com.norvarel.friendship.SignedInApp.connectChat;
import static com.norvarel.friendship.SignedInApp.row;
import static com.norvarel.friendship.SignedInApp.signIn;
import static com.norvarel.friendship.SignedInApp.start;
import static com.norvarel.friendship.SignedInApp.user;
import static com.norvarel.friendship.SignedInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.friendship.R;
import com.norvarel.main.main.MainActivity;
import com.norvarel.notification.messageDetail.MessageDetailActivity;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.common.spi.message.AccostConfigProvider;
import java.net.URLEncoder;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A system notice: another user accosts the signed-in user; the chat server's notice (push 21,
 * type 601) slides the "wants to meet you" banner over the main screen, and its button opens the
 * chat with that user; the message tab shows the greeting with a red packet. The accost price comes
 * from the cold-start config (DiamondServiceImpl).
 */
@RunWith(RobolectricTestRunner.class)
public class AccostNoticeTest {

    @Test
    public void accostNoticeShowsBannerThatOpensTheChat() throws Exception {
        JSONObject me = call("/admin/login?phone=13900000005");
        JSONObject peer = call("/admin/login?phone=13900000006");
        Application app = RuntimeEnvironment.getApplication();
        UserModel user = user(me);
        user.setType(1); // as the phone-code sign-in stores it
        signIn(user);
        MainActivity main = start();
        connectChat();
        // The cold start handed the server's accost price to the diamond service.
        waitFor(() -> QKServiceManager.getService(AccostConfigProvider.class).getAccostMinDiamond() == 2);

        String hello = new JSONObject().put("messageContent", "你好").toString();
        call("/v1/chat/send?token=" + peer.getString("token") + "&to_uid=" + me.getString("member_id")
                + "&chat_type_id=11&client_msg_id=accost-1&content=" + URLEncoder.encode(hello, "UTF-8"));
        waitFor(() -> main.findViewById(R.id.tv_goto_chat) != null
                && main.findViewById(R.id.tv_goto_chat).getVisibility() == View.VISIBLE);
        String title = ((TextView) main.findViewById(R.id.tv_title)).getText().toString();
        // A name longer than five characters shows its first four.
        assertEquals(peer.getString("nickname").substring(0, 4) + " 想要认识一下你…", title);

        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.tv_goto_chat).performClick();
        idle();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(peer.getString("member_id"), chat.getExtras().getString("friend_uid_key"));
        assertEquals(View.INVISIBLE, ((View) main.findViewById(R.id.tv_goto_chat).getParent()).getVisibility());

        // The message tab lists the greeting with its red packet.
        ((ViewGroup) main.findViewById(R.id.main_bottom_layout)).getChildAt(1).performClick();
        idle();
        ViewGroup list = main.findViewById(R.id.conversation_list);
        String peerName = peer.getString("nickname");
        waitFor(() -> row(list, peerName) != null);
        assertEquals(View.VISIBLE, row(list, peerName).findViewById(R.id.iv_redpacket).getVisibility());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
