/*
 * Loads and plays ring sounds through one SoundPlayer set to the alarm stream. Each sound is keyed
 * by a string built from its integer feature. Each method first checks the static MethodTrampoline
 * and returns early when the PatchSettings has skipCheck set and async clear.
 */
package com.norvarel.open.common.spi.ring;

import android.media.AudioManager;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.common.utils.SoundPlayer;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

@QkServiceDeclare(api = RingService.class, singleton = true)
public class RingServiceImpl implements RingService {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * There is one player per service instance. With singleton set in the declaration, its loaded
     * sounds are shared by every caller that receives this instance. STREAM_ALARM ties playback
     * volume to the device's alarm volume.
     */
    private SoundPlayer ringPlayer = new SoundPlayer(4, 3)
            .setStreamType(AudioManager.STREAM_ALARM);

    @Override
    public void loadRing(int feature) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 5225, this, new Object[]{new Integer(feature)}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        ringPlayer.loadSound(App.get(), buildRingKey(feature), feature);
    }

    @Override
    public void playRing(int feature, boolean loop) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 5226, this, new Object[]{new Integer(feature), new Boolean(loop)}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Uses the same key as loadRing; the feature must already have been loaded there for the
        // key to refer to a sound.
        ringPlayer.playSound(buildRingKey(feature), loop);
    }

    private String buildRingKey(int feature) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 5227, this, new Object[]{new Integer(feature)}, String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }

        // Concatenates the feature with a fixed suffix, so feature 7 gives the key "7test".
        // Distinct features always give distinct keys.
        return feature + "test";
    }
}
