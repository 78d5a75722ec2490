/*
 * Adapts the library player view to the IRenderView interface so callers see one render surface
 * API. Every method first consults the shared static patch hook; when the hook reports skipCheck
 * without async, its result replaces the method body. Otherwise aspect ratio codes are translated
 * to library constants and getView returns the view itself, while the size, rotation and callback
 * setters do nothing further.
 */
package com.norvarel.open.qbase.videoplayer;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.norvarel.open.qbase.videoplayer.ijk.IRenderView;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.qukan.media.player.QkmPlayerView;
import com.qukan.media.player.utils.IQkmPlayer;

/**
 * 在 {@link com.qukan.media.player.QkmPlayerView} 上做简单封装<br>
 * 用于对外归一化接口
 */
public class QkRenderView extends QkmPlayerView implements IRenderView {
    // 热补丁入口，设置后方法调用可被补丁接管
    public static MethodTrampoline sMethodTrampoline;

    public QkRenderView(Context context) {
        super(context);
    }

    public QkRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVideoSize(int w, int h) {
        // The static hook is read once into a local, so a reassignment between the null check and
        // the call cannot switch it.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            // The hook receives a kind code, this method's id, the receiver and boxed arguments,
            // plus the expected return type.
            PatchSettings patchResult = trampoline.invoke(1, 6587, this,
                    new Object[]{new Integer(w), new Integer(h)}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }

    /**
     * @param ratio 0：适应父布局，1：填满父布局，2：包裹内容
     */
    @Override
    public void setAspectRatio(int ratio) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 6589, this, new Object[]{new Integer(ratio)},
                    void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Codes map 0 to fit, 1 to fill and 2 to wrap; any other value, e.g. 5, matches no branch
        // and leaves the current ratio untouched.
        if (ratio == 1)
            QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT);
        if (ratio == 0)
            QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_FIT_PARENT);
        if (ratio == 2)
            QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_WRAP_CONTENT);
    }

    @Override
    public View getView() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 6586, this, new Object[0], View.class);
            if (patchResult.skipCheck && !patchResult.async) {
                // A patch can supply a different view as payload, which is returned through an
                // unchecked cast.
                return (View) patchResult.payload;
            }
        }
        // The player view is its own render surface, so callers add this object directly.
        return this;
    }

    public void setVideoRotation(int degree) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 6588, this, new Object[]{new Integer(degree)},
                    void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }

    @Override
    public void setRenderCallback(@NonNull RenderCallback callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 6590, this, new Object[]{callback}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }


}
