package com.norvarel.main.hotfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.norvarel.friendship.StubServerListener;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Hot patch (job 32) as the cold start sets it up (HotFixInitializer, PatchManager's poll): the
 * poll asks the stand-in server's /app/getHotFixV2/142 for patches, downloads the published one, checks its md5, unpacks
 * it and reads its manifest; the instant installer then hands the dex to a DexClassLoader, which
 * can load no dex on the JVM: the install fails there (error code 2) and the app's callback gets
 * the failure in its report.
 */
@RunWith(RobolectricTestRunner.class)
public class HotFixInitializerTest {

    @Test
    public void startupFetchesChecksAndUnpacksPatchThenFailsAtDexLoading() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] zip = patchZip();
        // The name fix-7.zip must match the manifest's name and the text failure() looks for.
        StubServerListener.publish("/admin/publish/patch/fix-7.zip?name=fix-7.zip&version=7&pkg_id=7&sid=3&force=1", zip);
        // Drops the cold start's logs, so failure() sees only reports written after this point.
        ShadowLog.clear();

        // The cold start's check (HotFixInitializer.init from MainInitializer) found nothing and its
        // poll now waits out its interval: end the wait as the clock would.
        long end = System.currentTimeMillis() + 30_000;
        while (failure() == null && System.currentTimeMillis() < end) {
            // (the cold start's own check may still be running: end the wait once the poll sleeps)
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                // Only a thread named t-patch whose stack is inside waitPollInterval is
                // interrupted, so a check already under way is left to finish.
                if ("t-patch".equals(t.getKey().getName()) && Arrays.stream(t.getValue())
                        .anyMatch(f -> f.getMethodName().equals("waitPollInterval"))) t.getKey().interrupt();
            }
            // Runs anything posted to the main looper between scans of the log.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String failure = failure();
        assertTrue(String.valueOf(ShadowLog.getLogs()), failure != null);
        assertTrue(failure, failure.contains("action=install") && failure.contains("err_code=2")
                && failure.contains("name=fix-7.zip") && failure.contains("com.norvarel.patch.Entry"));
    }

    private static String failure() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Tag "a" and the reportPatchInstallation prefix select the callback's report; the
            // file name keeps reports on other patches out.
            if ("a".equals(item.tag) && item.msg.startsWith("reportPatchInstallation") && item.msg.contains("fix-7.zip")) return item.msg;
        }
        return null;
    }

    private static byte[] patchZip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Fixed entry times: the same bytes on every run (a patch file of the published name and
            // length already on the device is reused as it is).
            ZipEntry manifest = new ZipEntry("MANIFEST.MF");
            manifest.setTime(0);
            zip.putNextEntry(manifest);
            // The manifest's dex_name must name the second entry, and its entry_class is part of
            // the expected failure text.
            zip.write(("{\"type\":0,\"name\":\"fix-7.zip\",\"version\":\"7\",\"dex_name\":\"classes.dex\","
                    + "\"entry_class\":\"com.norvarel.patch.Entry\",\"entry_method\":\"entries\"}")
                    .getBytes(StandardCharsets.UTF_8));
            ZipEntry dex = new ZipEntry("classes.dex");
            dex.setTime(0);
            zip.putNextEntry(dex);
            // The bytes open like a dex header and the rest is not a dex, so loading it fails.
            zip.write("dex\n035\0 not a real dex".getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
