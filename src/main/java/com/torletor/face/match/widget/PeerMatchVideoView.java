/*
 * A FrameLayout subclass whose one- and two-argument constructors chain to the three-argument one
 * with null attributes and style 0; it adds no behavior of its own.
 */
package com.torletor.face.match.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PeerMatchVideoView extends FrameLayout {
    public PeerMatchVideoView(@NonNull Context context) {
        this(context, null);
    }

    public PeerMatchVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PeerMatchVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
