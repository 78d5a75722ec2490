package com.brinotia.innotechchat;

import static com.norvarel.friendship.SignedInApp.call;
import static com.norvarel.friendship.SignedInApp.connectChat;
import static com.norvarel.friendship.SignedInApp.idle;
import static com.norvarel.friendship.SignedInApp.signIn;
import static com.norvarel.friendship.SignedInApp.start;
import static com.norvarel.friendship.SignedInApp.textOf;
import static com.norvarel.friendship.SignedInApp.user;
import static com.norvarel.friendship.SignedInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import com.norvarel.friendship.R;
import com.norvarel.notification.messageDetail.MessageDetailActivity;
import com.norvarel.open.common.utils.PreferenceUtils;
import com.norvarel.open.biz.account.UserModel;
import com.brinotia.innotechchat.db.MsgDB;
import com.brinotia.innotechchat.orm.SugarRecord;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Two users chat through the stand-in chat server: the app signed in as one (the SDK started by
 * the main screen, its keep-alive service logging the socket in), the peer a plain socket client
 * speaking the SDK's wire format. A text typed in the app's chat screen (opened once before and
 * closed) reaches the peer; the peer's answer lands in the SDK's tables and shows in the app's
 * conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSdkTest {

    @Test
    public void twoUsersExchangeMessagesThroughTheChatServer() throws Exception {
        JSONObject me = call("/admin/login?phone=13900000001");
        JSONObject peer = call("/admin/login?phone=13900000002");
        String peerUid = peer.getString("member_id");
        UserModel user = user(me);
        user.setAvatar("https://cdn.example/avatar/13900000001.png");
        Application app = RuntimeEnvironment.getApplication();
        signIn(user);

        // The peer is online on its own socket.
        Socket peerSocket = new Socket("127.0.0.1", Integer.parseInt(System.getProperty("stub.im")));
        DataOutputStream peerOut = new DataOutputStream(peerSocket.getOutputStream());
        BlockingQueue<JSONObject[]> peerIn = reader(new DataInputStream(peerSocket.getInputStream()));
        write(peerOut, 1, 0, new JSONObject().put("app", 11).put("uid", peerUid).put("token", peer.getString("token")));
        assertEquals(0, read(peerIn, 1).getInt("err"));

        // The app starts; after the privacy agreement the main screen starts the chat SDK.
        start();
        connectChat();
        // The main screen also caches the gift list that the chat screen's gift panel is built from.
        waitFor(() -> !PreferenceUtils.getString("key_gift_list").isEmpty());

        // The app's chat screen with the peer, as the conversation list opens it; opened once
        // before and closed, which leaves nothing of it listening.
        Bundle bundle = new Bundle();
        bundle.putString("friend_uid_key", peerUid);
        Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent(app, MessageDetailActivity.class).putExtras(bundle)).setup().pause().stop().destroy();
        MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent(app, MessageDetailActivity.class).putExtras(bundle)).setup().get();
        // The friend's and the user's own profiles load first (the diamond check needs both).
        android.widget.TextView name = chat.findViewById(R.id.tv_name);
        waitFor(() -> name.getText().length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        String intimacy = ((android.widget.TextView) chat.findViewById(R.id.tv_intimacy)).getText().toString();
        ((EditText) chat.findViewById(R.id.edt_message)).setText("hello from the app");
        chat.findViewById(R.id.fl_send).performClick();
        JSONObject push = read(peerIn, 10);
        JSONObject delivered = push.getJSONObject("data");
        assertEquals(101, delivered.getInt("type"));
        assertEquals("hello from the app", new JSONObject(delivered.getString("content")).getString("messageContent"));
        assertEquals(user.getMemberId(), delivered.getString("from_uid"));
        // One bubble for the text sent, once the send's answer is in, with the user's own avatar.
        android.view.View list = chat.findViewById(R.id.rcv_message_detail);
        waitFor(() -> !intimacy.equals(((android.widget.TextView) chat.findViewById(R.id.tv_intimacy)).getText().toString()));
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(100);
        }
        assertEquals(textOf(list), textOf(list).indexOf("hello from the app"), textOf(list).lastIndexOf("hello from the app"));
        android.view.View head = ((android.view.ViewGroup) list).getChildAt(((android.view.ViewGroup) list).getChildCount() - 1).findViewById(R.id.img_head);
        assertEquals(user.getAvatar(), org.robolectric.util.ReflectionHelpers.getField(head, "imageUrl"));
        // The emoji panel shows the emojis the app ships.
        chat.findViewById(R.id.img_emoji).performClick();
        waitFor(() -> chat.findViewById(R.id.rcv_emoji) != null && ((android.view.ViewGroup) chat.findViewById(R.id.rcv_emoji)).getChildCount() > 0);

        // The peer answers; the app receives the push, stores it and shows it in the conversation.
        write(peerOut, 2, 4, new JSONObject().put("msg", new JSONObject().put("to_uid", user.getMemberId())
                .put("content", new JSONObject().put("messageContent", "hello from the peer").toString()).put("type", 101).put("client_msg_id", "peer-1")));
        assertEquals(0, read(peerIn, 5).getInt("err"));
        waitFor(() -> SugarRecord.find(MsgDB.class, "FROMUID = ?", peerUid).size() == 1);
        waitFor(() -> android.text.TextUtils.indexOf(textOf(chat.findViewById(R.id.rcv_message_detail)), "hello from the peer") >= 0);
        peerSocket.close();
    }


    private static void write(DataOutputStream out, long nonce, int cmd, JSONObject body) throws Exception {
        byte[] b = body.toString().getBytes(StandardCharsets.UTF_8);
        out.writeInt(12 + b.length);
        out.writeLong(nonce);
        out.writeInt(cmd);
        out.write(b);
        out.flush();
    }

    /** Reads the peer's packets on a thread of its own: {command, body} pairs. */
    private static BlockingQueue<JSONObject[]> reader(DataInputStream in) {
        BlockingQueue<JSONObject[]> queue = new LinkedBlockingQueue<>();
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    int len = in.readInt();
                    in.readLong();
                    int c = in.readInt() & 0xFFFFFF;
                    byte[] body = new byte[len - 12];
                    in.readFully(body);
                    queue.add(new JSONObject[]{new JSONObject().put("cmd", c), new JSONObject(new String(body, StandardCharsets.UTF_8))});
                }
            } catch (Exception closed) {
                // the socket closed
            }
        });
        t.setDaemon(true);
        t.start();
        return queue;
    }

    /** Waits (running the main looper) for the peer's next packet with the given command. */
    private static JSONObject read(BlockingQueue<JSONObject[]> in, int cmd) throws Exception {
        for (int i = 0; i < 100; i++) {
            JSONObject[] p = in.poll(100, TimeUnit.MILLISECONDS);
            if (p != null && p[0].getInt("cmd") == cmd) {
                return p[1];
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        throw new AssertionError("the peer got no packet " + cmd);
    }
}
