/*
 * Collects the options for one image load in a fluent Builder, freezes them into an
 * ImageLoadConfig, and hands that config to the ImageLoader singleton to display into a view,
 * preload, or fetch a Bitmap. A caller creates a Builder from a Context or a Fragment and picks
 * one source (URL, resource id, Uri or File) and any styling options. It then ends with into,
 * preload or getBitmap, each of which checks that a context or an attached fragment exists, builds
 * the config once and calls the matching ImageLoader method. Every method first offers its call to
 * its class's static MethodTrampoline, if one is installed. It returns the trampoline's payload
 * instead of running its own body when the result has skipCheck set and async clear.
 */
package com.norvarel.qukan.ui.imageloader.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.ImageLoader;
import com.norvarel.qukan.ui.round.RoundCornersTransformation;

import java.io.File;

/**
 * Read-only snapshot of a Builder's options. After construction nothing in it changes except the
 * context, which getContext may fill in from the fragment.
 */
public class ImageLoadConfig {
    /**
     * Hook consulted at the top of every instance method of this class; while it is null each
     * method just runs its own body. The Builder has a separate hook of the same type.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * The Builder constructors set only one of fragment and context, and the other is null;
     * getContext derives the context from the fragment when only the fragment was given.
     */
    private Fragment fragment;
    private Context context;
    private String url;
    // resource id
    private int resourceId = 0;
    private Uri uri;
    private File file;
    /**
     * 0 when no placeholder was given; the Builder only ever stores non-zero ids here.
     */
    private int placeholderResId = 0;
    private int errorResId = 0;
    private boolean animated;
    /**
     * LoadCallback from Builder.setListener, kept apart from the IntCallback in the callback
     * field.
     */
    private LoadCallback listener;
    private boolean centerCrop;
    private boolean circle;
    private boolean skipCache;
    private int animationResId;
    private boolean noFade;
    /**
     * The -1 initializer is always replaced in the constructor by the builder's cornerRadius,
     * which is 0 unless setCornerRadius was called.
     */
    private int cornerRadius = -1;
    private BitmapTransformation transformation;
    private RoundCornersTransformation.CornerType cornerType;

    /**
     * Copies every option from the builder. Later setter calls on the builder do not change this
     * config, but object options such as the listener, view and transformation are the same
     * instances the builder holds.
     */
    public ImageLoadConfig(Builder builder) {
        this.context = builder.context;
        this.fragment = builder.fragment;
        this.targetView = builder.targetView;
        this.url = builder.url;
        this.resourceId = builder.resourceId;
        this.uri = builder.uri;
        this.file = builder.file;
        this.placeholderResId = builder.placeholderResId;
        this.errorResId = builder.errorResId;
        this.animated = builder.animated;
        this.callback = builder.callback;
        this.listener = builder.listener;
        this.centerCrop = builder.centerCrop;
        this.circle = builder.circle;
        this.skipCache = builder.skipCache;
        this.animationResId = builder.animationResId;
        this.width = builder.width;
        this.height = builder.height;
        this.maxWidth = builder.maxWidth;
        this.maxHeight = builder.maxHeight;
        this.noFade = builder.noFade;
        this.cornerRadius = builder.cornerRadius;
        this.transformation = builder.transformation;
        this.cornerType = builder.cornerType;
    }

    /**
     * Runs the display request; Builder.into calls it after storing the target view and building
     * this config.
     */
    private void execute() {
        if (sMethodTrampoline != null) {
            // A void method still receives a PatchSettings; when the body is skipped its payload
            // is not used.
            PatchSettings result = sMethodTrampoline.invoke(2, 11400, this, new Object[0], void.class);
            // Only skipCheck true together with async false replaces the body; any other result
            // falls through to the normal call below.
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        ImageLoader.getInstance().display(this);
    }

    /**
     * Used by Builder.preload; like execute, it passes the whole config to the loader.
     */
    private void preload() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 11401, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        ImageLoader.getInstance().preload(this);
    }

    /**
     * Whatever ImageLoader.loadBitmap returns is passed straight back through Builder.getBitmap to
     * the caller.
     */
    private Bitmap loadBitmap() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 11402, this, new Object[0], Bitmap.class);
            if (result.skipCheck && !result.async) {
                return (Bitmap) result.payload;
            }
        }
        return ImageLoader.getInstance().loadBitmap(this);
    }

    /**
     * Declared as -1, but the constructor overwrites it with the builder's maxWidth, which is 0
     * unless setMaxWidth was called.
     */
    private int maxWidth = -1;

    public int getMaxWidth() {
        if (sMethodTrampoline != null) {
            // For int getters the payload is cast to Integer and unboxed, so a patch that skips
            // the body must supply a non-null Integer or this throws a NullPointerException.
            PatchSettings result = sMethodTrampoline.invoke(1, 11403, this, new Object[0], Integer.TYPE);
            if (result.skipCheck && !result.async) {
                return ((Integer) result.payload).intValue();
            }
        }
        return this.maxWidth;
    }

    /**
     * 0 unless Builder.setMaxHeight was called; any value is stored unchecked.
     */
    private int maxHeight;

    public int getMaxHeight() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11404, this, new Object[0], Integer.TYPE);
            if (result.skipCheck && !result.async) {
                return ((Integer) result.payload).intValue();
            }
        }
        return this.maxHeight;
    }

    /**
     * Set together with height only through Builder.setSize; both are 0 when setSize was never
     * called.
     */
    private int width;

    public int getWidth() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11405, this, new Object[0], Integer.TYPE);
            if (result.skipCheck && !result.async) {
                return ((Integer) result.payload).intValue();
            }
        }
        return this.width;
    }

    private int height;

    public int getHeight() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11406, this, new Object[0], Integer.TYPE);
            if (result.skipCheck && !result.async) {
                return ((Integer) result.payload).intValue();
            }
        }
        return this.height;
    }

    private IntCallback callback;

    /**
     * Returns the IntCallback copied from the builder, or the trampoline's payload when the body
     * is skipped.
     */
    public IntCallback getCallback() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11407, this, new Object[0], IntCallback.class);
            if (result.skipCheck && !result.async) {
                return (IntCallback) result.payload;
            }
        }
        return this.callback;
    }

    /**
     * Returns the same LoadCallback instance given to Builder.setListener, or null.
     */
    public LoadCallback getListener() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11408, this, new Object[0], LoadCallback.class);
            if (result.skipCheck && !result.async) {
                return (LoadCallback) result.payload;
            }
        }
        return this.listener;
    }

    /**
     * Lazily resolves the context for a config built from a Fragment. The first call that finds
     * context null copies fragment.getContext() into the field, and later calls return that cached
     * value. If the fragment still yields null, the field stays null and the lookup repeats on the
     * next call. A config built from a Context never touches the fragment.
     */
    public Context getContext() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11409, this, new Object[0], Context.class);
            if (result.skipCheck && !result.async) {
                return (Context) result.payload;
            }
        }
        if (this.context == null && this.fragment != null) {
            this.context = this.fragment.getContext();
        }
        return this.context;
    }

    /**
     * Null for a config whose Builder was created from a Context.
     */
    public Fragment getFragment() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11410, this, new Object[0], Fragment.class);
            if (result.skipCheck && !result.async) {
                return (Fragment) result.payload;
            }
        }
        return this.fragment;
    }

    /**
     * Copied from the builder only when this config is created, so it holds the view from the into
     * call that built it.
     */
    private View targetView;

    /**
     * Null when preload or getBitmap built this config, because only into stores a view before the
     * config is created.
     */
    public View getTargetView() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11411, this, new Object[0], View.class);
            if (result.skipCheck && !result.async) {
                return (View) result.payload;
            }
        }
        return this.targetView;
    }

    /**
     * An empty string, not null, when the last source setter was setResourceId, setUri or setFile;
     * null when no source setter ran.
     */
    public String getUrl() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11412, this, new Object[0], String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        return this.url;
    }

    /**
     * 0 unless setResourceId was the last source setter, since every other source setter writes 0
     * here.
     */
    public int getResourceId() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11413, this, new Object[0], Integer.TYPE);
            if (result.skipCheck && !result.async) {
                return ((Integer) result.payload).intValue();
            }
        }
        return this.resourceId;
    }

    /**
     * Non-null only when setUri was the last source setter.
     */
    public Uri getUri() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11414, this, new Object[0], Uri.class);
            if (result.skipCheck && !result.async) {
                return (Uri) result.payload;
            }
        }
        return this.uri;
    }

    /**
     * Non-null only when setFile was the last source setter.
     */
    public File getFile() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11415, this, new Object[0], File.class);
            if (result.skipCheck && !result.async) {
                return (File) result.payload;
            }
        }
        return this.file;
    }

    /**
     * Once a non-zero id was given it cannot go back to 0, because Builder.setPlaceholderResId
     * ignores 0.
     */
    public int getPlaceholderResId() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11416, this, new Object[0], Integer.TYPE);
            if (result.skipCheck && !result.async) {
                return ((Integer) result.payload).intValue();
            }
        }
        return this.placeholderResId;
    }

    /**
     * Same rule as the placeholder: 0 only when no non-zero error id was ever given.
     */
    public int getErrorResId() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11417, this, new Object[0], Integer.TYPE);
            if (result.skipCheck && !result.async) {
                return ((Integer) result.payload).intValue();
            }
        }
        return this.errorResId;
    }

    /**
     * boolean getters unbox the payload as Boolean, so a skipping patch must supply a non-null
     * Boolean.
     */
    public boolean isAnimated() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11418, this, new Object[0], Boolean.TYPE);
            if (result.skipCheck && !result.async) {
                return ((Boolean) result.payload).booleanValue();
            }
        }
        return this.animated;
    }

    /**
     * Set only by Builder.setCenterCrop, which has no way to clear it.
     */
    public boolean isCenterCrop() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11419, this, new Object[0], Boolean.TYPE);
            if (result.skipCheck && !result.async) {
                return ((Boolean) result.payload).booleanValue();
            }
        }
        return this.centerCrop;
    }

    /**
     * Set only by Builder.setCircle, which has no way to clear it.
     */
    public boolean isCircle() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11420, this, new Object[0], Boolean.TYPE);
            if (result.skipCheck && !result.async) {
                return ((Boolean) result.payload).booleanValue();
            }
        }
        return this.circle;
    }

    /**
     * Set only by Builder.setSkipCache, which has no way to clear it.
     */
    public boolean isSkipCache() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11421, this, new Object[0], Boolean.TYPE);
            if (result.skipCheck && !result.async) {
                return ((Boolean) result.payload).booleanValue();
            }
        }
        return this.skipCache;
    }

    /**
     * Whatever int Builder.setAnimationResId stored, 0 by default; the value is not checked.
     */
    public int getAnimationResId() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11422, this, new Object[0], Integer.TYPE);
            if (result.skipCheck && !result.async) {
                return ((Integer) result.payload).intValue();
            }
        }
        return this.animationResId;
    }

    /**
     * Set only by Builder.setNoFade, which has no way to clear it.
     */
    public boolean isNoFade() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11423, this, new Object[0], Boolean.TYPE);
            if (result.skipCheck && !result.async) {
                return ((Boolean) result.payload).booleanValue();
            }
        }
        return this.noFade;
    }

    /**
     * Returns the builder's radius, 0 when setCornerRadius was never called; the value is not
     * checked.
     */
    public int getCornerRadius() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11424, this, new Object[0], Integer.TYPE);
            if (result.skipCheck && !result.async) {
                return ((Integer) result.payload).intValue();
            }
        }
        return this.cornerRadius;
    }

    /**
     * Returns the same BitmapTransformation instance the builder was given, or null.
     */
    public BitmapTransformation getTransformation() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11425, this, new Object[0], BitmapTransformation.class);
            if (result.skipCheck && !result.async) {
                return (BitmapTransformation) result.payload;
            }
        }
        return this.transformation;
    }

    /**
     * Null unless Builder.setCornerType was called.
     */
    public RoundCornersTransformation.CornerType getCornerType() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11426, this, new Object[0], RoundCornersTransformation.CornerType.class);
            if (result.skipCheck && !result.async) {
                return (RoundCornersTransformation.CornerType) result.payload;
            }
        }
        return this.cornerType;
    }

    /**
     * Mutable collector of options whose setters return this for chaining, with later calls
     * overwriting earlier ones. It lazily builds one ImageLoadConfig and reuses it for every
     * terminal call, so changes made after the first into, preload or getBitmap do not reach the
     * loader.
     */
    public static final class Builder {
        /**
         * Independent of ImageLoadConfig.sMethodTrampoline; each of the two classes consults only
         * its own hook.
         */
        public static MethodTrampoline sMethodTrampoline = null;

        private Context context;
        private Fragment fragment;
        private String url;
        private int resourceId;
        private Uri uri;
        private File file;
        private int placeholderResId;
        private int errorResId;
        private boolean animated;
        private IntCallback callback;
        private LoadCallback listener;
        private boolean centerCrop;
        private boolean circle;
        private boolean skipCache;
        private int animationResId;
        private int cornerRadius;
        private BitmapTransformation transformation;
        private RoundCornersTransformation.CornerType cornerType;
        private boolean noFade;

        private View targetView;

        /**
         * Starts a request tied to a Context, leaving fragment null. The explicit assignments
         * match the Java defaults and leave config null, so the first terminal call builds the
         * snapshot.
         */
        public Builder(Context context) {
            this.centerCrop = false;
            this.placeholderResId = 0;
            this.errorResId = 0;
            this.animated = false;
            this.skipCache = false;
            this.config = null;
            this.context = context;
        }

        /**
         * Starts a request tied to a Fragment, leaving context null; the terminal methods then
         * require fragment.getActivity() to be non-null at call time.
         */
        public Builder(Fragment fragment) {
            this.centerCrop = false;
            this.placeholderResId = 0;
            this.errorResId = 0;
            this.animated = false;
            this.skipCache = false;
            this.config = null;
            this.fragment = fragment;
        }

        /**
         * Makes the URL the only source: resource id becomes 0 and file and Uri become null. A
         * null url is stored as given.
         */
        public Builder setUrl(String url) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11427, this, new Object[]{url}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            setSource(url, 0, null, null);
            return this;
        }

        public Builder setResourceId(int i) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11428, this, new Object[]{new Integer(i)}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            // Passes an empty string as the URL, so getUrl returns that string rather than null
            // after this call.
            setSource("", i, null, null);
            return this;
        }

        public Builder setUri(Uri uri) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11429, this, new Object[]{uri}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            setSource("", 0, null, uri);
            return this;
        }

        public Builder setFile(File file) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11430, this, new Object[]{file}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            setSource("", 0, file, null);
            return this;
        }

        /**
         * Writes all four source fields at once so only the latest source setter's value survives.
         * Example: setUrl(u) then setFile(f) leaves url as an empty string, resourceId 0, file f
         * and uri null.
         */
        private void setSource(String url, int resourceId, File file, Uri uri) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(2, 11431, this, new Object[]{url, new Integer(resourceId), file, uri}, void.class);
                if (result.skipCheck && !result.async) {
                    return;
                }
            }
            this.url = url;
            this.resourceId = resourceId;
            this.file = file;
            this.uri = uri;
        }

        public Builder setPlaceholderResId(int i) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11432, this, new Object[]{new Integer(i)}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            // 0 is ignored instead of clearing the id: setPlaceholderResId(5) followed by
            // setPlaceholderResId(0) keeps 5.
            if (i != 0) {
                this.placeholderResId = i;
            }
            return this;
        }

        public Builder setErrorResId(int errorDrawableId) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11434, this, new Object[]{new Integer(errorDrawableId)}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            // Same rule as the placeholder: setErrorResId(0) leaves any earlier non-zero id in
            // place.
            if (errorDrawableId != 0) {
                this.errorResId = errorDrawableId;
            }
            return this;
        }
        public Builder setAnimated(boolean animated) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11435, this, new Object[]{new Boolean(animated)}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.animated = animated;
            return this;
        }

        /**
         * Stores the LoadCallback in listener; the separate IntCallback field is not touched here.
         */
        public Builder setListener(LoadCallback callback) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11437, this, new Object[]{callback}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.listener = callback;
            return this;
        }

        /**
         * One-way flag; no method turns centerCrop back off.
         */
        public Builder setCenterCrop() {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11438, this, new Object[0], Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.centerCrop = true;
            return this;
        }

        public Builder setCircle() {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11439, this, new Object[0], Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.circle = true;
            return this;
        }

        /**
         * One-way flag; no method turns skipCache back off.
         */
        public Builder setSkipCache() {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11440, this, new Object[0], Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.skipCache = true;
            return this;
        }

        private int maxWidth;

        /**
         * Stored unchecked, so 0 or negative values pass through to the config.
         */
        public Builder setMaxWidth(int maxWidth) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11441, this, new Object[]{new Integer(maxWidth)}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.maxWidth = maxWidth;
            return this;
        }

        private int maxHeight;

        public Builder setMaxHeight(int maxHeight) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11442, this, new Object[]{new Integer(maxHeight)}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.maxHeight = maxHeight;
            return this;
        }

        /**
         * Stored unchecked, including 0.
         */
        public Builder setAnimationResId(int i) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11443, this, new Object[]{new Integer(i)}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.animationResId = i;
            return this;
        }

        public Builder setTransformation(BitmapTransformation bitmapTransformation) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11444, this, new Object[]{bitmapTransformation}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.transformation = bitmapTransformation;
            return this;
        }

        public Builder setCornerType(RoundCornersTransformation.CornerType cornerType) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11445, this, new Object[]{cornerType}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.cornerType = cornerType;
            return this;
        }

        private int width;

        private int height;

        /**
         * Sets both dimensions in one call; there is no setter for either one alone.
         */
        public Builder setSize(int width, int height) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11446, this, new Object[]{new Integer(width), new Integer(height)}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setNoFade() {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11447, this, new Object[0], Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.noFade = true;
            return this;
        }

        /**
         * Stored unchecked; the config returns exactly this value.
         */
        public Builder setCornerRadius(int i) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11448, this, new Object[]{new Integer(i)}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.cornerRadius = i;
            return this;
        }

        /**
         * Terminal call that displays the image. It needs either a Context or a Fragment whose
         * getActivity() is non-null, plus a non-null targetView; if either check fails it logs at
         * info level and returns without loading. Otherwise it stores the view, builds the config
         * if needed and calls execute.
         */
        public void into(View targetView) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11449, this, new Object[]{targetView}, Void.TYPE);
                if (result.skipCheck && !result.async) {
                    return;
                }
            }
            // The context check comes first; a Builder made from a Fragment that is no longer
            // attached to an activity fails it even though its options are intact.
            if (this.context != null || (this.fragment != null && this.fragment.getActivity() != null)) {
                if (targetView == null) {
                    Log.i("ImageLoaderOptions", "targetView 不能为 null");
                    return;
                }
                // The view must be stored before ensureConfig, because the config copies
                // targetView only when it is created. A config already built by preload or
                // getBitmap keeps its null view.
                this.targetView = targetView;
                ensureConfig();
                this.config.execute();
                return;
            }
            Log.i("ImageLoaderOptions", "context 不能为 null");
        }

        /**
         * Same checks as into but with no target view; the config is built if needed and handed to
         * the loader's preload.
         */
        public void preload() {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11450, this, new Object[0], Void.TYPE);
                if (result.skipCheck && !result.async) {
                    return;
                }
            }
            if (this.context != null || (this.fragment != null && this.fragment.getActivity() != null)) {
                ensureConfig();
                this.config.preload();
                return;
            }
            Log.i("ImageLoaderOptions", "context 不能为 null");
        }

        /**
         * Returns the loader's Bitmap, or logs and returns null when neither a Context nor an
         * attached Fragment is available.
         */
        public Bitmap getBitmap() {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11451, this, new Object[0], Bitmap.class);
                if (result.skipCheck && !result.async) {
                    return (Bitmap) result.payload;
                }
            }

            if (this.context != null || (this.fragment != null && this.fragment.getActivity() != null)) {
                ensureConfig();
                return this.config.loadBitmap();
            }
            Log.i("ImageLoaderOptions", "context 不能为 null");
            return null;
        }

        /**
         * Builds the snapshot at most once per Builder, and later terminal calls reuse it.
         * Example: into(a), then setCircle(), then into(b) stores b on the builder but executes
         * the first config again, still with view a and circle false.
         */
        private void ensureConfig() {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(2, 11452, this, new Object[0], Void.TYPE);
                if (result.skipCheck && !result.async) {
                    return;
                }
            }
            // Creating the config only when it is null is what makes every terminal call after the
            // first share one snapshot.
            if (this.config == null) {
                this.config = new ImageLoadConfig(this);
            }
        }

        /**
         * Null until the first terminal call passes its checks; shared after that by every into,
         * preload and getBitmap on this Builder.
         */
        private ImageLoadConfig config;
    }
}
