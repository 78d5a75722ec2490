package com.norvarel.notification.messageDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.gson.Gson;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.friendship.R;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.ui.LoginService;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.open.common.utils.PreferenceUtils;
import com.norvarel.open.qbase.account.UserSessionManager;
import com.norvarel.main.main.MainActivity;
import android.app.Dialog;
import com.torletor.face.match.dialog.AddCreditDialog;
import org.robolectric.shadows.ShadowDialog;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat screen's gift panel: a gift dearer than the balance opens recharge and sends nothing;
 * one the balance covers is sent (the server takes its price) and the panel shows the new balance.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelTest {

    @Test
    public void giftPanelSendsWhatTheBalanceCoversAndOffersRechargeOtherwise() throws Exception {
        JSONObject me = call("/admin/login?phone=13900000007");
        JSONObject peer = call("/admin/login?phone=13900000008");
        Application app = RuntimeEnvironment.getApplication();
        UserModel user = new Gson().fromJson(me.toString(), UserModel.class);
        QKServiceManager.getService(LoginService.class).saveUser(app, user);
        LoginHelper.saveUserInfo(user);
        PreferenceUtils.putBoolean3(UserSessionManager.getUserId(), "key_newuser", false);
        // The app starts first; its main screen caches the gift list the panel shows.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        idle();
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.tv_agree).performClick();
        }
        waitFor(() -> !PreferenceUtils.getString("key_gift_list").isEmpty());

        MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent(app, MessageDetailActivity.class).putExtra("friend_uid_key", peer.getString("member_id")))
                .setup().get();
        TextView name = chat.findViewById(R.id.tv_name);
        waitFor(() -> name.getText().length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        chat.findViewById(R.id.img_gift).performClick();
        ViewGroup grid = waitForView(chat, R.id.rcv_gift);
        waitFor(() -> row(grid, "跑车") != null);
        TextView balance = chat.findViewById(R.id.tv_diamond_recharge);
        assertTrue(balance.getText().toString().startsWith("100 "));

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

    private static ViewGroup waitForView(MessageDetailActivity chat, int id) throws InterruptedException {
        waitFor(() -> chat.findViewById(id) != null);
        return chat.findViewById(id);
    }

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
