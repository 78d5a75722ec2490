/*
 * Abstract FrameLayout base for video controller views that receive player events as a
 * PlayerListener. It keeps the PlaybackStateProvider passed to setMediaControl in a public field
 * for subclasses or callers to query, and leaves building the UI to setupView().
 */
package com.norvarel.open.qbase.videoplayer.core;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.norvarel.qukan.patch.MethodTrampoline;

public abstract class BaseVideoController extends FrameLayout implements PlayerListener {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Null after construction until setMediaControl() stores a value.
     */
    public PlaybackStateProvider mediaControl;

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMediaControl(PlaybackStateProvider mediaControl) {
        MethodTrampoline sMethodTrampoline = BaseVideoController.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6758, this, new Object[]{mediaControl}, void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
        // Stored as given, null included; nothing here checks it.
        this.mediaControl = mediaControl;
    }

    /**
     * No code in this class calls it, so the caller decides when the views are built.
     */
    public abstract void setupView();
}
