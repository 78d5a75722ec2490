package com.norvarel.open.biz.login.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.friendship.R;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.open.qbase.account.UserSessionManager;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** What a user does on the sign-in screens, shared by the account tests. */
public final class LoginScreens {

    private LoginScreens() {
    }

    /**
     * Every screen opened by a test, kept so closeAll() can destroy the ones still alive.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** The login screen as JFLoginActivity.start(context) opens it. */
    public static JFLoginActivity open() {
        return open(JFLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), JFLoginActivity.class).putExtra("from", "normal"));
    }

    /** Starts a screen with the intent the app builds; closeAll() closes it. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Registered before settling, so the screen is closed even if a later step fails.
        OPENED.add(controller);
        // Frames come only as the clock moves: let the screen settle for 2 s before a user types
        // (the login screen selects its page, refilling the saved phone, a while after start).
        for (int i = 0; i < 20; i++) {
            idle();
            // Real time passes too: 20 steps of 100 ms of looper clock plus 100 ms of wall time.
            LockSupport.parkNanos(100_000_000L);
        }
        return controller.get();
    }

    /**
     * After each test: screens left open stay registered on the process-wide EventBus and the
     * signed-in user stays in UserSessionManager's statics, so both are cleared between tests.
     */
    public static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            // Screens that already finished and were destroyed are skipped, so none is destroyed
            // twice.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        OPENED.clear();
        UserSessionManager.clearUser();
        // Runs the work the destroys and the sign-out posted before the next test starts.
        idle();
    }

    /** Phone page: type the number, tap "get code", then type the code the stand-in server sent. */
    public static void typePhoneAndCode(JFLoginActivity activity, String phone) throws InterruptedException {
        View page = page(activity, R.id.tv_get_captcha);
        ((EditText) page.findViewById(R.id.edt_login_phone)).setText(phone);
        tapForCode(page.findViewById(R.id.tv_get_captcha));
        ((EditText) page.findViewById(R.id.edt_login_captcha)).setText(smsCode(phone));
    }

    /** Ticks the agreement (unless still ticked from an earlier sign-in) and taps login on the page holding uniqueId. */
    public static void agreeAndConfirm(JFLoginActivity activity, int uniqueId) throws InterruptedException {
        View page = page(activity, uniqueId);
        // The saved preference stays set within a test, so a second sign-in finds the box already
        // ticked.
        if (!PreferenceUtil.getBoolean(activity, "is_agree_protocol", false)) {
            page.findViewById(R.id.tv_protocol).performClick();
        }
        // Keeps the confirm tap clear of the 800 ms drop window after the tick.
        userPause();
        page.findViewById(R.id.btn_confirm).performClick();
    }

    /** Signs in on the login screen by phone and SMS code; returns the screen. */
    public static JFLoginActivity signInByCode(String phone) throws InterruptedException {
        JFLoginActivity activity = open();
        typePhoneAndCode(activity, phone);
        agreeAndConfirm(activity, R.id.tv_get_captcha);
        assertTrue("not signed in", waitFor(() -> !TextUtils.isEmpty(LoginHelper.getToken())));
        return activity;
    }

    /** The pager page (phone, account, ...) holding a view with this id. */
    public static View page(JFLoginActivity activity, int uniqueId) {
        // Fails here if no page the pager holds has a view with this id.
        View view = activity.getVpLogin().findViewById(uniqueId);
        assertNotNull(view);
        // Climbs from the view to the pager's direct child, which is the page.
        while (view.getParent() != activity.getVpLogin()) {
            ViewParent parent = view.getParent();
            view = (View) parent;
        }
        return view;
    }

    /** Taps a "get code" button and waits for the app's own answer to it, its toast "验证码已发送". */
    public static void tapForCode(View button) throws InterruptedException {
        // The count is taken before the click, so an earlier toast is not taken as the answer.
        int toasts = ShadowToast.shownToastCount();
        button.performClick();
        assertTrue("no answer to the code request", waitFor(() -> ShadowToast.shownToastCount() > toasts));
        // The text check tells the "sent" toast apart from an error toast.
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
    }

    /** The last unused SMS code the stand-in server made for the phone (GET /admin/sms). */
    public static String smsCode(String phone) {
        return adminCode("sms", phone);
    }

    /** The last unused code of a kind ("sms", "picture") the stand-in server made for the phone. */
    public static String adminCode(String kind, String phone) {
        // Returns null on any failure (no server, bad reply), so callers can poll it with waitFor.
        try (InputStream in = new URL(System.getProperty("stub.server") + "/admin/" + kind + "?phone=" + phone).openStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Takes the first "captcha" followed in the same object, with no closing brace
            // between, by "used":false; {"captcha":"4821","used":false} gives "4821".
            Matcher m = Pattern.compile("\"captcha\"\\s*:\\s*\"(\\w+)\"[^}]*\"used\"\\s*:\\s*false").matcher(body);
            return m.find() ? m.group(1) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Polls up to 10 s, letting the main looper run. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // 100 rounds of 100 ms looper clock plus 100 ms sleep, about 10 s. Returns false instead
        // of failing, so callers assert with their own message.
        for (int i = 0; i < 100; i++) {
            idle();
            if (done.getAsBoolean()) return true;
            Thread.sleep(100);
        }
        return false;
    }

    /** A user's pause between taps: the screens drop taps that come within 800 ms of the last one. */
    public static void userPause() throws InterruptedException {
        // 900 ms clears the screens' 800 ms drop window with 100 ms to spare.
        Thread.sleep(900);
        idle();
    }

    public static void idle() {
        // Moves the main looper clock 100 ms and runs what falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
