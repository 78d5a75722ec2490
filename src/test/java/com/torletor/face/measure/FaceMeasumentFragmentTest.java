package com.torletor.face.measure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.example.face.R;
import com.google.gson.JsonObject;
import com.norvarel.friendship.SignedInApp;
import com.norvarel.open.biz.login.ui.activity.LoginScreens;
import com.norvarel.open.common.router.RouteNavigator;
import com.norvarel.open.common.utils.PreferenceUtils;
import com.norvarel.open.qbase.account.UserSessionManager;
import com.torletor.face.StubUsers;
import com.torletor.face.measure.widget.FaceMeasureFailDialog;
import com.torletor.oss.ShadowInetAddresses;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.IntBinaryOperator;

/**
 * Face measure as the app opens it: the fragment route in the shared fragment activity, a picture
 * picked from the gallery and cropped, the face service's answer (no face: the fail dialog; a face:
 * its points), the upload, the match request (nobody to match yet: the scan stops), and the report
 * page once the scan loop ends; the measure ends the new-user flow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowInetAddresses.class, ShadowLoopingValueAnimator.class})
public class FaceMeasumentFragmentTest {
    private static final String PHONE = "13900001702";
    private Application app;
    private FragmentActivity activity;
    private FaceMeasumentFragment fragment;

    @Before
    public void openTheScreen() throws Exception {
        // Frames come only as the clock moves (the perf monitor's frame tracer re-posts every frame).
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StubUsers.signIn(PHONE);

        RouteNavigator.openFragmentRoute(app, "qt_friend_ship://uniform/fragment/faceMeasurement?immersive=1");
        Intent host = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends FragmentActivity> hostClass =
                (Class<? extends FragmentActivity>) Class.forName(host.getComponent().getClassName());
        activity = Robolectric.buildActivity(hostClass, host).setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FaceMeasumentFragment) fragment = (FaceMeasumentFragment) f;
        }
        assertNotNull(fragment);
        while (shadowOf(activity).getNextStartedActivityForResult() != null) { }
    }

    @Test
    public void pickedPhotoIsMeasuredUploadedAndOpensTheReport() throws Exception {
        // A flat picture holds no face: the face service's error shows the fail dialog, which picks again.
        pick(fragment.getView().findViewById(R.id.tv_local_pic), picture("flat.jpg", (x, y) -> Color.GRAY));
        idle(() -> ShadowDialog.getLatestDialog() instanceof FaceMeasureFailDialog);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed instanceof FaceMeasureFailDialog);
        assertTrue(failed.isShowing());

        // A light disc on a dark ground.
        File photo = picture("face.jpg", (x, y) -> (x - 200) * (x - 200) + (y - 250) * (y - 250) < 150 * 150
                ? Color.rgb(230, 190, 160) : Color.rgb(30, 30, 40));
        pick(failed.findViewById(R.id.tv_local_pic), photo);

        // Nobody is there to be matched with yet: the match request fails and the scan stops.
        idle(() -> "分析失败，请重新尝试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.scanview).getVisibility());

        StubUsers.register("13900001701"); // someone to be matched with
        pick(fragment.getView().findViewById(R.id.tv_local_pic), photo);
        idle(() -> "正在生成测算报告".equals(ShadowToast.getTextOfLatestToast()));
        boolean[] report = {false};
        idle(() -> report[0] |= opened(app, "/calculation/index.html"));
        assertTrue(report[0]);

        // The server holds the uploaded photo at the address it keeps as the user's avatar.
        JsonObject user = StubUsers.admin("/admin/login?phone=" + PHONE);
        String avatar = user.getAsJsonObject("data").get("avatar").getAsString();
        assertTrue(avatar, avatar.startsWith("http://photo-bucket.example/"));
        try (InputStream in = new URL(avatar).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }

        // The measure ends the new-user flow: signing in again closes the start page and opens no profile page.
        SignedInApp.start();
        while (shadowOf(app).getNextStartedActivity() != null) { }
        LoginScreens.signInByCode(PHONE);
        boolean[] profile = {false};
        idle(() -> (profile[0] |= opened(app, "/userInfo/index.html"))
                || !PreferenceUtils.getBoolean(UserSessionManager.getUserId(), "key_newuser", true));
        assertFalse(profile[0] |= opened(app, "/userInfo/index.html"));
        assertFalse(PreferenceUtils.getBoolean(UserSessionManager.getUserId(), "key_newuser", true));
    }

    /** A 400x500 JPEG with each pixel's colour from the function (set pixel by pixel, so any graphics mode holds it). */
    private File picture(String name, IntBinaryOperator color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 500; y++) {
            for (int x = 0; x < 400; x++) bitmap.setPixel(x, y, color.applyAsInt(x, y));
        }
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Taps a "local picture" button, then answers the gallery and the cropper as they come back. */
    private void pick(View button, File file) throws InterruptedException {
        button.performClick();
        idle(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertNull("one chooser", shadowOf(activity).peekNextStartedActivityForResult());
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("uri", crop.intent.<Uri>getParcelableExtra("output")));
    }

    /** Looks through the activities started since the last look for the page at that path. */
    private static boolean opened(Application app, String page) {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Uri.decode(next.toUri(Intent.URI_INTENT_SCHEME)).contains(page)) return true;
        }
        return false;
    }

    private static void idle(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
