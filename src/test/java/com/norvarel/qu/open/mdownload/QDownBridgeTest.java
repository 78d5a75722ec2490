package com.norvarel.qu.open.mdownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import com.norvarel.qu.open.AbstractWebViewActivity;
import com.norvarel.qu.open.QWebViewActivity;
import com.norvarel.qu.open.mdownload.real.QDown;
import com.norvarel.qu.open.mdownload.status.TaskStatus;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

/**
 * Downloads (job 30) as the app reaches them: a web page calls the bridge's downloadFile, which
 * hands the URL to QDown; the stand-in server serves the file with byte ranges, so it is fetched in
 * three ranges. The page pauses it (downloadFileAsync "pause"), the ranges stop where their meta
 * files say, the page resumes it, and the finished file equals the served one (its status, as the
 * page's progress query reads it, is success).
 */
@RunWith(RobolectricTestRunner.class)
public class QDownBridgeTest {

    private static final String PAGE = "https://h5.app.example/qdown-test/index.html";
    private static final String FILE = "https://cdn.example/qdown-test/big.bin";

    private ShadowWebView web;
    private Object bridge;

    @Test
    public void pageDownloadsInRangesPausesAndResumes() throws Exception {
        // 8 MiB seeded with 7, so every run serves the same bytes.
        byte[] data = new byte[8 * 1024 * 1024];
        new Random(7).nextBytes(data);
        put(FILE, data);
        put(PAGE, "<html><body>download</body></html>".getBytes());

        Application app = RuntimeEnvironment.getApplication();
        // The crash reporter the app installs takes uncaught exceptions of any thread and may end
        // the test JVM; here such an exception is printed, and the download's outcome decides.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        // Registers 1,048,576 blocks, all free, for the downloads directory. At the shadow's
        // 4096-byte block size that is 4 GiB, so a free-space check passes for the 8 MiB file.
        ShadowStatFs.registerStats(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), 1 << 20, 1 << 20, 1 << 20);
        AbstractWebViewActivity.start(app, PAGE);
        Intent intent = shadowOf(app).getNextStartedActivity();
        QWebViewActivity activity = Robolectric.buildActivity(QWebViewActivity.class, intent).setup().get();
        idle();
        web = shadowOf(activity.getWebView());
        bridge = web.getJavascriptInterface("_dsbridge");
        // The bridge is initialised the way the page's script does it, before any API call.
        call("_dsb.dsinit", "{\"data\":null}");

        String sync = (String) call("downloadFile", "{\"data\":{\"url\":\"" + FILE + "\"}}");
        // The id is two levels deep, because the bridge's data wraps the API's own data.
        String id = new JSONObject(sync).getJSONObject("data").getJSONObject("data").getString("downloadId");
        assertFalse(id.isEmpty());

        long end = System.currentTimeMillis() + 10_000;
        while (progress(id).getLong("totalBytesWritten") <= 0 && System.currentTimeMillis() < end) Thread.sleep(5);
        assertEquals(0, control(id, "pause").getInt("errorCode"));
        Thread.sleep(500);
        // Two reads 500 ms apart must agree, which shows the ranges have stopped rather than
        // slowed.
        long stopped = progress(id).getLong("totalBytesWritten");
        Thread.sleep(500);
        assertEquals(stopped, progress(id).getLong("totalBytesWritten"));
        assertTrue(stopped < data.length);
        // Each range keeps a .meta file in the hidden directory named after the id: three ranges,
        // three files.
        File[] metas = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "." + id)
                .listFiles((d, n) -> n.endsWith(".meta"));
        assertEquals(3, metas.length);

        end = System.currentTimeMillis() + 10_000;
        while (control(id, "resume").getInt("errorCode") != 0 && System.currentTimeMillis() < end) Thread.sleep(20);
        end = System.currentTimeMillis() + 60_000;
        // Allows up to 60 seconds to finish, idling the main looper so posted callbacks run.
        while (QDown.getTaskStatus(id).status != TaskStatus.SUCCESS && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(TaskStatus.SUCCESS, QDown.getTaskStatus(id).status);
        // The saved file is named after the URL's last segment.
        File saved = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "big.bin");
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
        assertEquals(data.length, progress(id).getLong("totalBytesExpectedToWrite"));
    }

    private JSONObject progress(String id) throws Exception {
        return control(id, "onProgressUpdate");
    }

    /**
     * Sends an action through downloadFileAsync and reads the answer from the returned script,
     * whose callback is named dscb_ plus the action.
     */
    private JSONObject control(String id, String action) throws Exception {
        call("downloadFileAsync", "{\"data\":{\"action\":\"" + action + "\",\"downloadId\":\"" + id
                + "\"},\"_dscbstub\":\"dscb_" + action + "\"}");
        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("dscb_" + action + "("));
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.indexOf(");delete"))).getJSONObject("data");
    }

    /**
     * Calls the bridge by reflection, then idles so that answers posted to the main looper are
     * evaluated before they are read.
     */
    private Object call(String method, String arg) throws Exception {
        Method m = bridge.getClass().getMethod("call", String.class, String.class);
        Object r = m.invoke(bridge, method, arg);
        idle();
        return r;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void put(String url, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        assertEquals(200, c.getResponseCode());
    }
}
