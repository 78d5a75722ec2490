package com.torletor.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.brinotia.innotechchat.ChatClientService;
import com.brinotia.innotechchat.ITMessageClient;
import com.google.gson.Gson;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.friendship.R;
import com.norvarel.main.main.MainActivity;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.ui.LoginService;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.open.common.utils.PreferenceUtils;
import com.norvarel.open.qbase.account.UserSessionManager;
import com.torletor.conversation.closefriends.CloseFriendsFragment;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The message tab: a peer wrote while the app was closed; after the start the chat SDK logs in,
 * fetches the offline threads, and the conversation list shows the peer with the close-friends
 * entry, which opens the close-friends page listing the peer (the chat made them friends).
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
        UserModel user = new Gson().fromJson(me.toString(), UserModel.class);
        QKServiceManager.getService(LoginService.class).saveUser(app, user);
        LoginHelper.saveUserInfo(user);
        // A returning user who has been through the new-user guide.
        PreferenceUtils.putBoolean3(UserSessionManager.getUserId(), "key_newuser", false);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.tv_agree).performClick();
        }
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Robolectric.buildService(ChatClientService.class, shadowOf(app).getNextStartedService()).create();
        waitFor(ITMessageClient::inLogin);

        ((ViewGroup) main.findViewById(R.id.main_bottom_layout)).getChildAt(1).performClick();
        idle();
        ViewGroup list = main.findViewById(R.id.p8_conversation_list);
        waitFor(() -> row(list, peerName) != null);
        assertTrue(textOf(row(list, peerName)).contains("are you there"));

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
        ViewGroup friends = shown.getView().findViewById(R.id.p8_conversation_list);
        waitFor(() -> row(friends, peerName) != null);
    }

    /** The list row whose texts hold the given text, or null. */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textOf(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String textOf(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(textOf(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    private static JSONObject call(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("stub.server") + path).openConnection(Proxy.NO_PROXY);
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    /** Frames come only as the clock moves (PausedFramesPlugin): a few of them. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
