package com.norvarel.open.qbase.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.norvarel.open.qbase.videoplayer.core.PlayerEventAdapter;
import com.norvarel.open.qbase.videoplayer.player.PlayerConfig;
import com.norvarel.open.qbase.videoplayer.utils.UriUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 25: the video player set up as the peer-match page does it (VideoViewManager, QkVideoView,
 * the default player on the Qkm player view). The native decoder is a stand-in that cannot decode:
 * the test follows playback up to the error it reports, and the state the app keeps then.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoViewManagerTest {

    @Test
    public void remoteVideoPlaysUpToTheDecoderAndReportsItsError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        VideoViewManager player = new VideoViewManager(activity);
        player.setPlayerConfig(new PlayerConfig.Builder().setLooping().setMute().hideController()
                .setShowLoading(false).setAutoPlay(false).build());
        player.setUri(UriUtils.buildRemoteUri("https://media.example/friendship/friendship_app/peermatch_bg.mp4"));
        final List<Integer> errors = new ArrayList<>();
        final List<String> sources = new ArrayList<>();
        player.attachTo(container).setPlayerListener(new PlayerEventAdapter() {
            @Override
            public void onError(int code, String msg) {
                errors.add(code);
            }

            @Override
            public void onSourceChanged(android.net.Uri uri) {
                sources.add(uri.toString());
            }
        });
        player.play();
        // A few frames: the view is laid out and its render surface made before playback starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof QkVideoView);
        assertEquals(sources.toString(), 1, sources.size());
        assertEquals(1, errors.size());
        assertEquals(com.qukan.media.player.QkmPlayerView.ERROR_NO_DECODER, (int) errors.get(0));
        assertFalse(player.isPlaying());

        // Releasing the view releases its player: nothing starts playing again.
        ((QkVideoView) container.getChildAt(0)).release();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, errors.size());
    }

    @Test
    public void uriSetAfterAttachingPlaysInTheContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        VideoViewManager player = new VideoViewManager(activity);
        player.attachTo(container);
        android.net.Uri uri = UriUtils.buildRemoteUri("https://media.example/friendship/friendship_app/peermatch_bg.mp4");
        player.setUri(uri);
        player.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The view that plays the uri is the one in the container.
        assertEquals(1, container.getChildCount());
        assertEquals(uri, ((QkVideoView) container.getChildAt(0)).getVideoUri());
    }
}
