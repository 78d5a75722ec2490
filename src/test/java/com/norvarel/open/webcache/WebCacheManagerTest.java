package com.norvarel.open.webcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebResourceResponse;
import com.norvarel.friendship.StubServerListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 22: an offline web package published on the stand-in server is found by the app's update
 * check, downloaded, unzipped into the cache and served to the web view in place of the network.
 */
// A sandbox of its own (as a fresh process): the web cache keeps the first start's context in statics.
@Config(instrumentedPackages = "com.norvarel.open.webcache")
@RunWith(RobolectricTestRunner.class)
public class WebCacheManagerTest {

    private static final String PAGE = "https://h5.app.example/offline-demo/index.html";
    private static final String HTML = "<html><body>offline copy</body></html>";

    @Test
    public void publishedPackageIsDownloadedAndServedFromCache() throws Exception {
        // The host and path in the query match PAGE, so the unzipped index.html lands under
        // h5.app.example/offline-demo in the cache.
        StubServerListener.publish("/admin/publish/offline/offline-demo.zip?host=h5.app.example&path=/offline-demo&version=2&platform=1&preload=1&type=online",
                zip("index.html", HTML));

        // The application start has already set the manager up; this test never initialises it
        // itself.
        assertTrue(WebCacheManager.isInitialized());

        // (the manager keeps the context of the first start in this JVM)
        File cached = new File(WebCacheManager.getCacheFilePath(WebCacheManager.getInstance().getContext(),
                "h5.app.example/offline-demo/index.html"));
        // The start's own check (ColdStartTaskEnum.H5Offline) may still be running: a check while
        // one runs is ignored, so the test asks again until the package is in the cache.
        for (int i = 0; i < 300 && !cached.isFile(); i++) {
            // A new check is asked every 20 rounds, about one second at 50 ms each; 300 rounds
            // give roughly 15 seconds before the assertion fails.
            if (i % 20 == 0) {
                WebCacheManager.getInstance().checkUpdates();
            }
            // Idling runs what the check posted to the main looper, and the sleep lets its other
            // threads go on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(cached.getPath(), cached.isFile());

        // What the web view client's shouldInterceptRequest hands the page for this url.
        WebResourceResponse response = WebCacheInterceptor.interceptRequest(WebCacheManager.getInstance().getContext(), PAGE);
        assertNotNull(response);
        // The response must carry the HTML type and exactly the bytes that were zipped.
        assertEquals("text/html", response.getMimeType());
        assertEquals(HTML, read(response.getData()));
    }

    /**
     * Builds a one-entry zip in memory. Closing the stream writes the zip's end records, so the
     * bytes are taken only after the try block.
     */
    private static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * Reads the whole stream as UTF-8, the charset the content was zipped with.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
