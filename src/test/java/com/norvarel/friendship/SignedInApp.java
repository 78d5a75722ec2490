package com.norvarel.friendship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.brinotia.innotechchat.ChatClientService;
import com.brinotia.innotechchat.ITMessageClient;
import com.google.gson.Gson;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.main.main.MainActivity;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.ui.LoginService;
import com.norvarel.open.biz.login.ui.activity.LoginScreens;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.open.common.utils.PreferenceUtils;
import com.norvarel.open.qbase.account.UserSessionManager;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app started for a user of the stand-in server, as the chat tests need it. */
public final class SignedInApp {

    private SignedInApp() {
    }

    /** The "data" of a stand-in server page. */
    public static JSONObject call(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("stub.server") + path).openConnection(Proxy.NO_PROXY);
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    /** The server's user as the app's model. */
    public static UserModel user(JSONObject data) {
        return new Gson().fromJson(data.toString(), UserModel.class);
    }

    /** Stores the user as the sign-in screens do: a returning user who has been through the new-user guide. */
    public static void signIn(UserModel user) {
        QKServiceManager.getService(LoginService.class).saveUser(RuntimeEnvironment.getApplication(), user);
        LoginHelper.saveUserInfo(user);
        PreferenceUtils.putBoolean(UserSessionManager.getUserId(), "key_newuser", false);
    }

    /** Launches the app's main screen and agrees to the privacy dialog where it shows. */
    public static MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.tv_agree).performClick();
        }
        return main;
    }

    /** Runs the chat service that the main screen starts, until the chat SDK is logged in. */
    public static void connectChat() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ChatClientService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ChatClientService.class, service).create();
        waitFor(ITMessageClient::inLogin);
    }

    /** The list row whose texts hold the given text, or null. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textOf(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The texts a view shows, a line each. */
    public static String textOf(View v) {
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

    /** Frames come only as the clock moves (PausedFramesPlugin): a few of them. */
    public static void idle() {
        LoginScreens.idle();
    }

    /** Waits up to 10 s, running the main looper, and fails when the condition never holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        assertTrue(LoginScreens.waitFor(condition));
    }
}
