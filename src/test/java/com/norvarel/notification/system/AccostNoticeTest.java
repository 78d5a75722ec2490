package com.norvarel.notification.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.brinotia.innotechchat.ChatClientService;
import com.brinotia.innotechchat.ITMessageClient;
import com.google.gson.Gson;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.friendship.R;
import com.norvarel.main.main.MainActivity;
import com.norvarel.notification.messageDetail.MessageDetailActivity;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.ui.LoginService;
import com.norvarel.open.common.spi.message.AccostConfigProvider;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.open.common.utils.PreferenceUtils;
import com.norvarel.open.qbase.account.UserSessionManager;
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
 * A system notice: another user accosts the signed-in user; the chat server's notice (push 21,
 * type 601) slides the "wants to meet you" banner over the main screen, and its button opens the
 * chat with that user. The accost price comes from the cold-start config (DiamondServiceImpl).
 */
@RunWith(RobolectricTestRunner.class)
public class AccostNoticeTest {

    @Test
    public void accostNoticeShowsBannerThatOpensTheChat() throws Exception {
        JSONObject me = call("/admin/login?phone=13900000005");
        JSONObject peer = call("/admin/login?phone=13900000006");
        Application app = RuntimeEnvironment.getApplication();
        UserModel user = new Gson().fromJson(me.toString(), UserModel.class);
        user.setType(1); // as the phone-code sign-in stores it
        QKServiceManager.getService(LoginService.class).saveUser(app, user);
        LoginHelper.saveUserInfo(user);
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
        // The cold start handed the server's accost price to the diamond service.
        waitFor(() -> QKServiceManager.getService(AccostConfigProvider.class).getAccostInterval() == 2);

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
    }

    private static JSONObject call(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("stub.server") + path).openConnection(Proxy.NO_PROXY);
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
