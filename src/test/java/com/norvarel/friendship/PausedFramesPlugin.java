package com.norvarel.friendship;

import java.time.Duration;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Frames come only as a test moves the clock, one every 16 ms, as on a phone. The app's frame-rate
 * tracer asks for the next frame on every frame; with Robolectric's default, where asking for a
 * frame moves the clock itself, idling the main looper would then never end.
 */
public class PausedFramesPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // Paused, a frame request no longer moves the clock itself; frames fire only as the looper
        // is idled for time.
        ShadowChoreographer.setPaused(true);
        // That is about 60 frames a second: idling 1000 ms runs about 62 frames.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }
}
