/*
 * Loads short raw sound resources into a SoundPool under names the caller chooses, then plays them
 * by name. loadSound records each pool sound ID in soundIds and playSound looks it up, so a name
 * must be loaded before it can play; names never loaded are ignored. Each public method except the
 * constructors first offers its call to sMethodTrampoline and returns the payload when the
 * PatchSettings has skipCheck true and async false.
 */
package com.norvarel.open.common.utils;

import android.content.Context;
import android.media.SoundPool;
import android.support.annotation.NonNull;
import android.support.annotation.RawRes;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {
    public static MethodTrampoline sMethodTrampoline;
    private SoundPool soundPool;
    private int streamType = 2;
    private Map<String, Integer> soundIds;
    private int remainingLoads;

    public SoundPlayer(int maxStreams, int streamType) {
        // The third argument is the sample-rate converter quality taken by SoundPool's
        // constructor.
        soundPool = new SoundPool(maxStreams, streamType, 1);
        // At most maxStreams sounds can be loaded; the default constructor allows one.
        remainingLoads = maxStreams;
        soundIds = new HashMap<>();
    }

    public SoundPlayer() {
        this(1, 3);
    }

    public SoundPlayer setStreamType(int streamType) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;

            if ((patchSettings = methodTrampoline.invoke(1, 5564, this, new Object[]{new Integer(streamType)}, SoundPlayer.class)).skipCheck && !patchSettings.async)
                return (SoundPlayer) patchSettings.payload;
        }
        this.streamType = streamType;
        return this;
    }

    public SoundPlayer loadSound(Context context, @NonNull String name, @RawRes int resId) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;

            if ((patchSettings = methodTrampoline.invoke(1, 5565, this, new Object[]{context, name, new Integer(resId)}, SoundPlayer.class)).skipCheck && !patchSettings.async)
                return (SoundPlayer) patchSettings.payload;
        }
        // Once the budget is used up, further loads are dropped silently. A repeated name replaces
        // the stored ID but still uses up a load.
        if (remainingLoads == 0) return this;

        remainingLoads--;
        soundIds.put(name, soundPool.load(context, resId, 1));
        return this;
    }

    public void playSound(@NonNull String name, boolean loop) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;
            if ((patchSettings = methodTrampoline.invoke(1, 5567, this, new Object[]{name, new Boolean(loop)}, void.class)).skipCheck && !patchSettings.async)
                return;
        }
        if (soundIds.containsKey(name)) {
            // Plays at volume 1 on both channels with priority 1 and rate 1.0; a loop value of -1
            // repeats until stopped, and 0 plays once.
            soundPool.play(soundIds.get(name), 1, 1, 1, loop ? -1 : 0, 1.0f);
        }
    }
}
