/*
 * Shows a sequence of frames in an ImageView, each fetched by its address through DownManager.
 * After setImages it shows the first frame; after play it cycles through all frames every 300 ms.
 * refreshImage drives both. While playing, it posts itself again 300 ms later, with mWait keeping
 * just one tick pending. It derives the frame index from a counter and loads that frame, decoding
 * the file into a bitmap on success. Playback never ends on its own; setImages is the only method
 * here that clears mPlay.
 */
package com.norvarel.qu.open.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norvarel.qu.open.single.download.DownManager;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 动画序列帧图片播放组件
 */
@SuppressLint("AppCompatCustomView")
public class FrameImageView extends ImageView {

    public static MethodTrampoline sMethodTrampoline;

    /**
     * True while a 300 ms tick is pending, so repeated play calls do not stack timers.
     */
    private boolean mWait = false;
    private boolean mPlay = false;
    /**
     * Tick counter; taken modulo the frame count to choose the next frame.
     */
    private long mTime = 0;
    /**
     * Frame currently shown; play sets -1 so the first tick never matches and always loads a
     * frame.
     */
    private int mIndex = 0;
    private List<String> mImages = new ArrayList<>();

    public FrameImageView(Context context) {
        super(context);
    }

    public FrameImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 传入动画序列帧图片的地址
     *
     * @param list 序列图片地址集合
     */
    public void setImages(List<String> list) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 10120, this, new Object[]{list}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // A null list is ignored, while an empty one clears the frames.
        if (list == null) return;
        mImages.clear();
        mImages.addAll(list);
        // Stops playback and shows frame 0 at once, if there is one.
        mIndex = 0;
        mPlay = false;
        refreshImage();
    }

    /**
     * 播放动画，setImages后需要手动执行，间隔300ms播放
     */
    public void play() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 10121, this, new Object[]{}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        mTime = 0;
        mIndex = -1;
        mPlay = true;
        this.refreshImage();
    }

    /**
     * 刷新显示图片
     */
    private void refreshImage() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(2, 10122, this, new Object[]{}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // While a tick is pending this returns at once; the tick itself applies any counters play
        // just reset.
        if (mWait) return;
        if (mPlay) {
            mWait = true;
            postDelayed(new Runnable() {

                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void run() {
                    MethodTrampoline trampoline = sMethodTrampoline;
                    if (trampoline != null) {
                        PatchSettings patchSettings = trampoline.invoke(1, 10123, this, new Object[]{}, void.class);
                        if (patchSettings.skipCheck && !patchSettings.async) {
                            return;
                        }
                    }
                    // Must be cleared before refreshImage, which would otherwise return at once
                    // and stop playback.
                    mWait = false;
                    refreshImage();
                }
            }, 300);
            // With an empty list there is no frame to pick yet; the pending tick retries.
            if (mImages.isEmpty()) return;
            // The cast applies before %, so with 3 frames the counter 0, 1, 2, 3, 4 picks frames
            // 0, 1, 2, 0, 1.
            int idx = (int) mTime % mImages.size();
            // With a single frame, every tick after the first finds the same index, so nothing is
            // reloaded and mTime stops advancing.
            if (mIndex == idx) return;
            mTime += 1;
            mIndex = idx;
        }
        // Covers an index past the end, e.g. setImages with an empty list leaves mIndex 0.
        if (mImages.size() <= mIndex) return;
        // Each frame change starts a new request, and the previous bitmap stays shown until one
        // succeeds.
        DownManager.with(getContext(), mImages.get(mIndex))
                .useUpdate(false)
                .useCache(true)
                .onSuccess(new DownManager.OnSuccessListener() {

                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void onSuccess(File local, boolean fromCache) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patchSettings = trampoline.invoke(1, 10124, this, new Object[]{local, fromCache}, void.class);
                            if (patchSettings.skipCheck && !patchSettings.async) {
                                return;
                            }
                        }
                        try {
                            // decodeFile returns null for an unreadable file, which clears the
                            // image; the catch keeps any exception from escaping.
                            Bitmap bmp = BitmapFactory.decodeFile(local.getAbsolutePath());
                            FrameImageView.this.setImageBitmap(bmp);
                        } catch (Exception e) {
                        }
                    }
                })
                .request();
    }
}
