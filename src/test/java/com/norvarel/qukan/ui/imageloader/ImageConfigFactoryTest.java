package com.norvarel.qukan.ui.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.norvarel.qukan.ui.imageloader.loader.glide.okhttp.progress.ProgressInterceptor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * A picture fetched as a Bitmap at a set size through the app's image loader (as the red-packet
 * rain loads its art, off the main thread), by way of the app's Glide module (its progress
 * interceptor reports the download); an address with no picture gives null.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageConfigFactoryTest {

    @Test
    public void bitmapIsLoadedFromTheServerAtTheSetSize() throws Exception {
        // The timestamp makes the address new on every run, so no picture stored or cached earlier
        // can satisfy the load.
        String url = "https://cdn.example/friendship/test/loader_" + System.nanoTime() + ".png";
        put(url, png(120, 80));

        List<Integer> progress = new CopyOnWriteArrayList<>();
        // Registered under the same url before the load starts, so the download's progress reaches
        // this list.
        ProgressInterceptor.registerListener(url, progress::add);
        // The 120x80 source must come back at exactly the requested 60x40.
        assertEquals("60x40", size(load(url, 60, 40)));
        // 100 is reported once the download has completed.
        assertTrue(progress.toString(), progress.contains(100));
        // A missing picture yields null, not an exception.
        assertNull(load("https://cdn.example/friendship/test/no_such_picture.png", 60, 40));
    }

    private static Bitmap load(String url, int width, int height) throws Exception {
        // getBitmap runs off the main thread. get() throws TimeoutException after 20 s.
        return CompletableFuture.supplyAsync(() -> ImageConfigFactory.fromContext(RuntimeEnvironment.getApplication())
                .setSize(width, height).setUrl(url).getBitmap()).get(20, TimeUnit.SECONDS);
    }

    private static String size(Bitmap bitmap) {
        assertNotNull(bitmap);
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Stores a file on the stand-in server (it keeps PUT uploads under their address). */
    private static void put(String url, byte[] data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(data);
        }
        // The store must answer 200, or the load below has nothing to fetch.
        assertEquals(200, c.getResponseCode());
    }
}
