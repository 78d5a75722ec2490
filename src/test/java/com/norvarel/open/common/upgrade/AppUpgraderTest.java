package com.norvarel.open.common.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import com.norvarel.friendship.StubServerListener;
import com.norvarel.friendship.R;
import com.norvarel.person.setting.SettingActivity;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Upgrade (job 31) from the settings screen's "check update" row against the stand-in server's
 * /app/update/{versionCode}: the newest-version dialog while nothing is published in this run (the
 * server starts afresh); a published APK gives the upgrade dialog, whose button downloads it. The
 * first commit's md5 key ("YOUR_MD5_DECRYPT_KEY", 20 bytes) is no valid AES key, so the downloaded
 * file never passes the check: the app deletes it and shows its download-error dialog. One popup
 * shows at a time: a second answer replaces the dialog that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpgraderTest {

    @Test
    public void manualCheckShowsPublishedApkDownloadsItAndRejectsIt() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Nothing is published in this run: no upgrade is offered.
        activity.findViewById(R.id.fl_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeNewestDialog);
        // A check that answers while its dialog still shows replaces it: one popup at a time.
        Dialog first = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.fl_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != first);
        assertFalse(first.isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        byte[] apk = new byte[300_000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31);
        StubServerListener.publish("/admin/publish/apk/friendship-143.apk?version_code=143&version=1.4.3&title=New&desc=Fixes", apk);

        activity.findViewById(R.id.fl_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeCheckDialog);
        Dialog check = ShadowDialog.getLatestDialog();
        assertTrue(check.isShowing());
        assertEquals("New", ((TextView) check.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("安装包大小：0.3M　版本：1.4.3", ((TextView) check.findViewById(R.id.tv_pkg)).getText().toString());

        check.findViewById(R.id.btn_upgrade).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDownloadErrorDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        File dir = new File(activity.getFilesDir(), "upgrade");
        String[] left = dir.list();
        assertTrue(left == null || left.length == 0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
