/*
 * Shared image loader that forwards every request to a GlideImageLoader, created lazily into
 * delegate. display, onAttach and onDetach call the delegate directly when already on the main
 * thread; otherwise they wrap the call in a Runnable passed to ThreadUtil.postToMainThread.
 * preload and loadBitmap call the delegate on the caller's thread. Every method and posted
 * Runnable first consults a MethodTrampoline and returns the hook's payload when the returned
 * settings have skipCheck set and async clear; with async set the normal body still runs. The
 * OkHttpClient.Builder is only stored and returned.
 */
package com.norvarel.qukan.ui.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.config.ImageLoadConfig;
import com.norvarel.qukan.ui.imageloader.loader.glide.GlideImageLoader;

import okhttp3.OkHttpClient;

public class ImageLoader implements com.norvarel.qukan.ui.imageloader.loader.ImageLoader {
    /**
     * Built once in the static initializer, so every getInstance call without a hook override
     * returns the same object.
     */
    private static final ImageLoader sInstance;
    /**
     * Hook for this class's own methods only; each posted Runnable declares its own
     * sMethodTrampoline, which shadows this one inside run.
     */
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Starts null and is assigned only by ensureDelegate, so any path that reads it calls
     * ensureDelegate first.
     */
    private com.norvarel.qukan.ui.imageloader.loader.ImageLoader delegate;

    /**
     * Null until setHttpClientBuilder runs, and nothing in this class reads it except the getter.
     */
    private OkHttpClient.Builder httpClientBuilder;

    static {
        sInstance = new ImageLoader();
    }

    public static ImageLoader getInstance() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(9, 11361, null, new Object[0], ImageLoader.class);
            if (invoke.skipCheck && !invoke.async) {
                return (ImageLoader) invoke.payload;
            }
        }
        return sInstance;
    }

    /**
     * Creates the GlideImageLoader on first use and keeps it, so repeat calls change nothing. If
     * the hook short-circuits this method, delegate can remain null, which is why display,
     * onAttach, onDetach and their Runnables test it before calling.
     */
    private void ensureDelegate() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(2, 11363, this, new Object[0], Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        if (delegate == null) {
            delegate = new GlideImageLoader();
        }
    }

    /**
     * 展示图片
     * @param config 加载配置
     */
    @Override
    public void display(ImageLoadConfig config) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11365, this, new Object[]{config}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        ensureDelegate();
        // Detects the main thread by comparing loopers. On a thread without a looper,
        // Looper.myLooper() returns null, which also leads to the posting branch.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (delegate != null) {
                delegate.display(config);
            }
        } else {
            // Off the main thread nothing reaches the delegate here; the call happens inside the
            // Runnable that loadOnMainThread hands to ThreadUtil.
            loadOnMainThread(config);
        }
    }

    /**
     * config is captured as final so the Runnable sees the same object later, and delegate is read
     * when run executes, not when it is posted.
     */
    private void loadOnMainThread(final ImageLoadConfig config) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(2, 11366, this, new Object[]{config}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        ThreadUtil.postToMainThread(new Runnable() {
            // Separate from ImageLoader.sMethodTrampoline, so run can be hooked independently of
            // display.
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    // Here this is the Runnable, not the ImageLoader, so the hook receives the
                    // Runnable as its target.
                    PatchSettings invoke = methodTrampoline.invoke(1, 11374, this, new Object[0], Void.TYPE);
                    if (invoke.skipCheck && !invoke.async) {
                        return;
                    }
                }
                if (delegate != null) {
                    delegate.display(config);
                }
            }
        });
    }

    /**
     * 预加载图片
     * @param config 加载配置
     */
    @Override
    public void preload(ImageLoadConfig config) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11367, this, new Object[]{config}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        ensureDelegate();
        // Runs on the calling thread with no main-thread switch and no null check, relying on
        // ensureDelegate having created the delegate.
        delegate.preload(config);
    }

    @Override
    public Bitmap loadBitmap(ImageLoadConfig config) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11368, this, new Object[]{config}, Bitmap.class);
            if (invoke.skipCheck && !invoke.async) {
                // The payload is returned as the Bitmap result as it is, so a null payload yields
                // null.
                return (Bitmap) invoke.payload;
            }
        }
        ensureDelegate();
        // Synchronous on the calling thread; the result is whatever the delegate returns.
        return delegate.loadBitmap(config);
    }

    /**
     * 在主线程上转发给实际的加载器
     * @param context 上下文
     */
    @Override
    public void onAttach(final Context context) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11370, this, new Object[]{context}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        ensureDelegate();
        // Same thread rule as display: a direct call on the main thread, otherwise a posted
        // Runnable that captures context.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (delegate != null) {
                delegate.onAttach(context);
            }
        } else {
            ThreadUtil.postToMainThread(new Runnable() {
                // This Runnable's own hook field, so run consults it rather than
                // ImageLoader.sMethodTrampoline.
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void run() {
                    MethodTrampoline methodTrampoline = sMethodTrampoline;
                    if (methodTrampoline != null) {
                        PatchSettings invoke = methodTrampoline.invoke(1, 11376, this, new Object[0],
                                Void.TYPE);
                        if (invoke.skipCheck && !invoke.async) {
                            return;
                        }
                    }
                    if (delegate != null) {
                        delegate.onAttach(context);
                    }
                }
            });
        }
    }

    /**
     * 在主线程上转发给实际的加载器
     * @param context 上下文
     */
    @Override
    public void onDetach(final Context context) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11371, this, new Object[]{context}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        ensureDelegate();
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (delegate != null) {
                delegate.onDetach(context);
            }
        } else {
            ThreadUtil.postToMainThread(new Runnable() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void run() {
                    MethodTrampoline methodTrampoline = sMethodTrampoline;
                    if (methodTrampoline != null) {
                        PatchSettings invoke = methodTrampoline.invoke(1, 11377, this, new Object[0],
                                Void.TYPE);
                        if (invoke.skipCheck && !invoke.async) {
                            return;
                        }
                    }
                    if (delegate != null) {
                        delegate.onDetach(context);
                    }
                }
            });
        }
    }


    /**
     * Stores the reference without checking it; null is accepted and is then what
     * getHttpClientBuilder returns.
     */
    public void setHttpClientBuilder(OkHttpClient.Builder httpClientBuilder) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11372, this, new Object[]{httpClientBuilder}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        this.httpClientBuilder = httpClientBuilder;
    }

    public OkHttpClient.Builder getHttpClientBuilder() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11373, this, new Object[0],
                    OkHttpClient.Builder.class);
            if (invoke.skipCheck && !invoke.async) {
                return (OkHttpClient.Builder) invoke.payload;
            }
        }
        return httpClientBuilder;
    }
}
