package com.norvarel.qu.open.upload;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.norvarel.bridge.base.apimodel.ResponseItem;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.open.qu.upload.R;
import com.norvarel.qu.open.upload.model.UploadImageInfo;
import com.norvarel.qu.open.upload.showimages.QWebImageActivity;
import com.norvarel.qu.open.upload.utils.AlbumUtils;
import com.norvarel.qu.open.upload.utils.ShowImagesUtils;
import com.norvarel.qukan.ui.photoview.PhotoView;
import com.torletor.oss.ShadowInetAddresses;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * A picked picture uploaded for a web page (storage token, then the object upload) and the image
 * viewer opened on the uploaded address, which loads it; an address with no image shows the
 * viewer's failure row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInetAddresses.class)
public class UploadAndShowImagesTest {

    @Test
    public void pickedPictureIsUploadedAndShownInTheViewer() throws Exception {
        ShadowChoreographer.setPaused(true); // frames only as the clock moves (the frame tracer re-posts)
        Application app = RuntimeEnvironment.getApplication();
        // A bare Activity is enough to host both the album result and the viewer start.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 64x48 PNG; PNG ignores the quality of 100.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        AtomicReference<Object> reply = new AtomicReference<>();
        // reply::set receives the bridge answer. The wait below ends as soon as it has been
        // called.
        AlbumUtils.parseActivityAlbumResult(page, Uri.fromFile(picture), 80,
                new UploadImageInfo("1001", "token", "avatar", reply::set, false), app.getPackageName());
        // The upload does not finish inline. The loop pumps the main looper until the reply
        // arrives or 20 s pass.
        idle(() -> reply.get() != null);
        ResponseItem item = (ResponseItem) reply.get();
        // errcode must be 0 before the payload can be read as ImageUrls.
        assertEquals(0, item.errcode);
        String url = ((ApiResponse.ImageUrls) item.payload).url;
        try (InputStream in = new URL(url).openStream()) { // the stored (recompressed) picture
            assertTrue(in.readAllBytes().length > 0);
        }

        View viewer = showImages(page, url);
        PhotoView photo = viewer.findViewById(R.id.photoIm);
        View loading = viewer.findViewById(R.id.ll_loading);
        // The wait returns on timeout as well, so the assertions after it are what report a
        // picture that never loaded.
        idle(() -> loading.getVisibility() == View.GONE);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.ll_download_fail).getVisibility());
        assertNotNull(photo.getDrawable());
    }

    @Test
    public void addressWithNoImageShowsTheFailureRow() throws Exception {
        ShadowChoreographer.setPaused(true);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Nothing was uploaded under this address, so the viewer's load fails.
        View viewer = showImages(page, "https://cdn.example/uploads/none/missing.png");
        View failed = viewer.findViewById(R.id.ll_download_fail);
        idle(() -> failed.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.ll_loading).getVisibility());
    }

    /** Opens the viewer as the bridge does and returns the shown page's view. */
    private static View showImages(Activity page, String url) throws InterruptedException {
        ApiRequest.ImageViewItem item = new ApiRequest.ImageViewItem();
        item.links = new String[]{url};
        ShowImagesUtils.showImages(page, item);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(QWebImageActivity.class.getName(), intent.getComponent().getClassName());
        QWebImageActivity viewer = Robolectric.buildActivity(QWebImageActivity.class, intent).setup().get();
        // photoIm is waited for rather than read at once. Its root view holds the loading and
        // failure rows the tests look up.
        idle(() -> viewer.findViewById(R.id.photoIm) != null);
        return viewer.findViewById(R.id.photoIm).getRootView();
    }

    /**
     * Returns silently on timeout; callers assert afterwards.
     */
    private static void idle(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            // With the choreographer paused, idleFor moves the clock by 100 ms so that frames and
            // delayed posts run. The short sleep gives background threads time between rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
