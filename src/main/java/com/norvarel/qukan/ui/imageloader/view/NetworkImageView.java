/*
 * Shows one image source (a URL, resource id, file or Uri) in this ImageView, handing the source
 * and display options to an ImageLoadConfig builder that loads into the view. The fluent setters
 * only record options. A load starts from setImageSource, which is reached from the setImage
 * overloads, setImageFilePath, the constructor when an imageResourceId attribute is set, and the
 * three border setters, so options must be set before the source to take effect. setImageBuilder
 * turns the stored fields into builder calls, and getImageBuilder picks the fragment or context
 * factory and the source. The view can also start and stop a GifDrawable it shows, and can place
 * the drawable with its own matrix in setFrame.
 */
package com.norvarel.qukan.ui.imageloader.view;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.ui.R;
import com.norvarel.qukan.ui.imageloader.ImageConfigFactory;
import com.norvarel.qukan.ui.imageloader.config.ImageLoadConfig;
import com.norvarel.qukan.ui.imageloader.config.LoadCallback;
import com.norvarel.qukan.ui.round.RoundCornersTransformation;

import java.io.File;

public class NetworkImageView extends ImageView {

    /**
     * When non-null, each method first passes its id, receiver and arguments to this object. If
     * the returned settings have skipCheck set and async clear, the method returns the payload
     * cast to its return type and skips its own body; otherwise the body runs as written.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Only one of these four source fields is meant to be set at a time: setImageSource overwrites
     * all four together, so a new source clears the previous one.
     */
    private String imageUrl;
    private File imageFile;
    private Uri imageUri;
    private int imageResourceId;

    private int placeHolderResourceId;
    private int errorResourceId;
    private boolean isCrossFade;
    private Fragment fragment;
    private Context context;
    private boolean isBitmap;
    private boolean isGif;
    /**
     * When true, setImageBuilder fills a zero placeholder or error id with the two color defaults
     * below, and writes them into the fields, so they persist for later loads.
     */
    private boolean hasDefaultLoadImage = true;
    private final int defaultPlaceHolderId = R.color.color_image_loading;
    private final int defaultErrorId = R.color.color_image_load_error;
    private int roundingRadius;
    private RoundCornersTransformation.CornerType cornerType;
    private boolean isCircle = false;
    /**
     * -1 means no width was given; setImageBuilder forwards the value only when it is greater than
     * -1, so 0 is still passed on.
     */
    private int borderWidth = -1;
    private int borderColor;
    /**
     * These start as WRAP_CONTENT (-2) but become the XML layout size when attributes are present,
     * and asCircle reads them.
     */
    private int imageWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int imageHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean isBlur;
    private LoadCallback imageLoadListener;
    private BitmapTransformation transformation;
    /**
     * -1 means unset; only positive counts reach the builder.
     */
    private int gifLoopCount = -1;
    /**
     * Value checked by setFrame; any other non-empty custom scale type switches the view to MATRIX
     * scaling without setting a matrix here.
     */
    public static final String SCALE_TYPE_TOP_CROP = "scale_type_top_crop";
    private String mCustomScaleType;

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. The layout size is read first, then the view's own styleable
     * attributes, and a load is started only when imageResourceId is non-zero; the other options
     * must therefore already be in XML.
     */
    public NetworkImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if (attrs != null) {
            // Indexes 2 and 3 below refer to positions in this array, so reordering it changes
            // which attributes are read as width and height.
            final int[] attrsArray = new int[]{
                    android.R.attr.id,
                    android.R.attr.background,
                    android.R.attr.layout_width,
                    android.R.attr.layout_height
            };
            final TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);
            // getLayoutDimension is used because it returns the WRAP_CONTENT and MATCH_PARENT
            // constants as well as pixel sizes.
            imageWidth = ta.getLayoutDimension(2, ViewGroup.LayoutParams.MATCH_PARENT);//获取宽-getLayoutDimension否则无法获取wrap和match
            imageHeight = ta.getLayoutDimension(3, ViewGroup.LayoutParams.MATCH_PARENT);//获取高
            ta.recycle();
        }
        // Runs even when attrs is null, in which case every read falls back to its default value,
        // for example 0 for the resource ids.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NetworkImageView);
        imageResourceId = ta.getResourceId(R.styleable.NetworkImageView_imageResourceId, 0);
        placeHolderResourceId = ta.getResourceId(R.styleable.NetworkImageView_placeHolderResourceId, 0);
        errorResourceId = ta.getResourceId(R.styleable.NetworkImageView_errorResourceId, 0);
        isCrossFade = ta.getBoolean(R.styleable.NetworkImageView_isCrossFade, false);
        isGif = ta.getBoolean(R.styleable.NetworkImageView_isGif, false);
        hasDefaultLoadImage = ta.getBoolean(R.styleable.NetworkImageView_showDefaultImage, hasDefaultLoadImage);
        isCircle = ta.getBoolean(R.styleable.NetworkImageView_isCircle, false);
        ta.recycle();
        // Passing an empty URL and null file and Uri makes the resource id the only source that
        // getImageBuilder can choose.
        if (imageResourceId != 0) {
            setImageSource("", imageResourceId, null, null);
        }
    }

    /**
     * Decodes the raw stream of a resource into a Bitmap; BitmapFactory returns null when the data
     * cannot be decoded.
     */
    private Bitmap getDrawable(Resources resources, int resourceId) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 11685, this, new Object[]{resources, resourceId}, Bitmap.class);
            if (result.skipCheck && !result.async) {
                return (Bitmap) result.payload;
            }
        }

        return BitmapFactory.decodeStream(resources.openRawResource(resourceId));
    }

    /**
     * A fragment set here makes getImageBuilder use the fragment factory instead of the stored
     * context.
     */
    public NetworkImageView setFragment(Fragment fragment) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11686, this, new Object[]{fragment}, NetworkImageView.class);
            if (result.skipCheck && !result.async) {
                return (NetworkImageView) result.payload;
            }
        }

        this.fragment = fragment;
        return this;
    }

    public NetworkImageView setBitmapTransformation(BitmapTransformation transformation) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11687, this, new Object[]{transformation}, NetworkImageView.class);
            if (result.skipCheck && !result.async) {
                return (NetworkImageView) result.payload;
            }
        }

        this.transformation = transformation;
        return this;
    }

    /**
     * Common entry to a load, also re-run by the border setters. It does nothing when no source is
     * set, so border changes made before any setImage call are only stored.
     */
    private void initLoadImage() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 11688, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }


        // A URL of "empty" passes this check, because setImage(String) maps a null or blank URL to
        // that marker, so clearing the URL still triggers a load.
        if (TextUtils.isEmpty(imageUrl) && imageResourceId == 0 && (imageFile == null) && imageUri == null) {
            return;
        }
        setImageBuilder();
    }

    /**
     * Builds and runs one load from the current fields, so every load applies the options recorded
     * at that moment.
     */
    private void setImageBuilder() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 11689, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }


        // The builder already carries the chosen source before any option is added.
        ImageLoadConfig.Builder imageBuilder = getImageBuilder();
        // Gif wins over bitmap, so at most one mode is requested (the config names them center
        // crop and circle).
        if (isGif) {
            imageBuilder.setCenterCrop();
        } else if (isBitmap) {
            imageBuilder.setCircle();
        }

        if (imageLoadListener != null) {
            imageBuilder.setListener(imageLoadListener);
        }

        // Defaults are applied before the final chain, so an explicit setPlaceHolder or setError
        // value other than 0 always wins.
        if (hasDefaultLoadImage) {
            if (placeHolderResourceId == 0) {
                placeHolderResourceId = defaultPlaceHolderId;
            }
            if (errorResourceId == 0) {
                errorResourceId = defaultErrorId;
            }
        }

        // Each of the following options is forwarded only when it differs from its unset value:
        // radius above 0, a non-null corner type, isCircle true, a border color other than 0, a
        // border width above -1, blur on and a loop count above 0.
        if (roundingRadius > 0) {
            imageBuilder.setAnimationResId(roundingRadius);
        }

        if (cornerType != null) {
            imageBuilder.setCornerType(cornerType);
        }

        if (isCircle) {
            imageBuilder.setSkipCache();
        }

        if (borderColor != 0) {
            imageBuilder.setMaxHeight(borderColor);
        }

        if (borderWidth > -1) {
            imageBuilder.setMaxWidth(borderWidth);
        }

        if (isBlur) {
            imageBuilder.setNoFade();
        }

        if (gifLoopCount > 0) {
            imageBuilder.setCornerRadius(gifLoopCount);
        }

        // Always forwarded, so WRAP_CONTENT (-2) or MATCH_PARENT (-1) reach the builder unchanged
        // when no pixel size is known.
        imageBuilder.setSize(imageWidth, imageHeight);

        if (transformation != null) {
            imageBuilder.setTransformation(transformation);
        }

        // into(this) comes last, so everything above is already on the builder when the load
        // targets this view.
        imageBuilder.setPlaceholderResId(placeHolderResourceId)
                .setErrorResId(errorResourceId)
                .setAnimated(isCrossFade)
                .into(this);
    }

    /**
     * Public, so callers get a builder with only the factory and source applied, without the
     * options that setImageBuilder adds.
     */
    public ImageLoadConfig.Builder getImageBuilder() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11690, this, new Object[0], ImageLoadConfig.Builder.class);
            if (result.skipCheck && !result.async) {
                return (ImageLoadConfig.Builder) result.payload;
            }
        }

        ImageLoadConfig.Builder builder;
        // The fragment takes priority over the context whenever one was set, even if the view is
        // later shown elsewhere.
        if (fragment != null) {
            builder = ImageConfigFactory.fromFragment(fragment);
        } else {
            builder = ImageConfigFactory.fromContext(context);
        }
        // Sources are chosen in fixed order: URL, resource id, existing file, then Uri. A file
        // that does not exist falls through, and with no Uri the builder is returned with no
        // source.
        if (!TextUtils.isEmpty(imageUrl)) {
            // Converts the "empty" marker to "" and stores it. For example, setImage(null) gives
            // "empty", which passes initLoadImage, and then calls setUrl(""). After that the field
            // is empty, so a later border setter alone will not reload.
            imageUrl = TextUtils.equals(imageUrl, "empty") ? "" : imageUrl;
            return builder.setUrl(imageUrl);
        } else if (imageResourceId != 0) {
            return builder.setResourceId(imageResourceId);
        } else if (imageFile != null && imageFile.exists()) {
            return builder.setFile(imageFile);
        } else if (imageUri != null) {
            return builder.setUri(imageUri);
        }
        return builder;
    }

    /**
     * Trims surrounding spaces before storing, so " a.png " and "a.png" load the same URL.
     */
    public void setImage(String url) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11691, this, new Object[]{url}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        url = TextUtils.isEmpty(url) ? "empty" : url;
        setImageSource(url.trim(), 0, null, null);
    }

    public void setImage(@DrawableRes int imageResId) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11692, this, new Object[]{imageResId}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        setImageSource("", imageResId, null, null);
    }

    /**
     * A File is built from the path even if nothing exists there; getImageBuilder then skips it as
     * a source.
     */
    public void setImageFilePath(String path) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11693, this, new Object[]{path}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        setImageSource("", 0, new File(path), null);
    }

    public void setImage(File file) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11694, this, new Object[]{file}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        setImageSource("", 0, file, null);
    }

    public void setImage(Uri uri) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11695, this, new Object[]{uri}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        setImageSource("", 0, null, uri);
    }

    /**
     * Replaces all four source fields together and starts a load immediately, which is why option
     * setters must be called before this.
     */
    private void setImageSource(String imageUrl, int imageResourceId, File imageFile, Uri imageUri) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 11696, this, new Object[]{imageUrl, imageResourceId, imageFile, imageUri}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }


        this.imageUrl = imageUrl;
        this.imageResourceId = imageResourceId;
        this.imageFile = imageFile;
        this.imageUri = imageUri;
        initLoadImage();
    }

    /**
     * Only stores the id; it takes effect on the next load.
     */
    public NetworkImageView setPlaceHolder(@DrawableRes int placeHolder) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11697, this, new Object[]{placeHolder}, NetworkImageView.class);
            if (result.skipCheck && !result.async) {
                return (NetworkImageView) result.payload;
            }
        }

        placeHolderResourceId = placeHolder;
        return this;
    }

    public NetworkImageView setError(@DrawableRes int error) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11698, this, new Object[]{error}, NetworkImageView.class);
            if (result.skipCheck && !result.async) {
                return (NetworkImageView) result.payload;
            }
        }

        errorResourceId = error;
        return this;
    }

    public NetworkImageView setIsCrossFade(boolean isCrossFade) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11699, this, new Object[]{isCrossFade}, NetworkImageView.class);
            if (result.skipCheck && !result.async) {
                return (NetworkImageView) result.payload;
            }
        }

        this.isCrossFade = isCrossFade;
        return this;
    }

    /**
     * Uses one id for both the loading and the error state, so the error image looks the same as
     * the placeholder.
     */
    public NetworkImageView setPlaceHolderAndError(@DrawableRes int placeHolderAndError) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11700, this, new Object[]{placeHolderAndError}, NetworkImageView.class);
            if (result.skipCheck && !result.async) {
                return (NetworkImageView) result.payload;
            }
        }

        placeHolderResourceId = placeHolderAndError;
        errorResourceId = placeHolderAndError;
        return this;
    }

    public NetworkImageView setRoundingRadius(int roundingRadius) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11701, this, new Object[]{roundingRadius}, NetworkImageView.class);
            if (result.skipCheck && !result.async) {
                return (NetworkImageView) result.payload;
            }
        }

        this.roundingRadius = roundingRadius;
        return this;
    }

    public NetworkImageView setCornerType(RoundCornersTransformation.CornerType cornerType) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11702, this, new Object[]{cornerType}, NetworkImageView.class);
            if (result.skipCheck && !result.async) {
                return (NetworkImageView) result.payload;
            }
        }

        this.cornerType = cornerType;
        return this;
    }

    /**
     * asGif and asBitmap each clear the other flag; the later call wins, and setImageBuilder also
     * checks isGif first.
     */
    public NetworkImageView asGif() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11703, this, new Object[0], NetworkImageView.class);
            if (result.skipCheck && !result.async) {
                return (NetworkImageView) result.payload;
            }
        }

        isGif = true;
        isBitmap = false;
        return this;
    }

    public NetworkImageView asBitmap() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11704, this, new Object[0], NetworkImageView.class);
            if (result.skipCheck && !result.async) {
                return (NetworkImageView) result.payload;
            }
        }

        isBitmap = true;
        isGif = false;
        return this;
    }

    /**
     * Turns off the fallback to the two default color ids, so a zero placeholder or error id is
     * passed to the builder as 0.
     */
    public NetworkImageView noDefaultLoadImage() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11705, this, new Object[0], NetworkImageView.class);
            if (result.skipCheck && !result.async) {
                return (NetworkImageView) result.payload;
            }
        }

        this.hasDefaultLoadImage = false;
        return this;
    }

    public NetworkImageView setImageLoadListener(LoadCallback imageLoadListener) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11706, this, new Object[]{imageLoadListener}, NetworkImageView.class);
            if (result.skipCheck && !result.async) {
                return (NetworkImageView) result.payload;
            }
        }

        this.imageLoadListener = imageLoadListener;
        return this;
    }

    /**
     * Circle mode is refused, with a log line, when the stored size or the current layout params
     * are WRAP_CONTENT in both dimensions. Call setImageWidthAndHeight first if the size comes
     * from code.
     */
    public NetworkImageView asCircle() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11707, this, new Object[0], NetworkImageView.class);
            if (result.skipCheck && !result.async) {
                return (NetworkImageView) result.payload;
            }
        }


        // The stored size is checked first. Only when it is not both WRAP_CONTENT are the live
        // layout params checked, which may be null before the view is attached.
        if (imageWidth == ViewGroup.LayoutParams.WRAP_CONTENT && imageHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            Log.i("image", "宽高不能同时为 wrap");
            isCircle = false;
            return this;
        } else {
            if (getLayoutParams() != null && getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT
                    && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                Log.i("image", "宽高不能同时为 wrap");
                isCircle = false;
                return this;
            }
        }

        isCircle = true;
        return this;
    }

    /**
     * Unlike most setters, the three border setters reload right away when a source is already
     * set, so each call costs a new load.
     */
    public NetworkImageView setBorder(int borderWidth, int borderColor) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11708, this, new Object[]{borderWidth, borderColor}, NetworkImageView.class);
            if (result.skipCheck && !result.async) {
                return (NetworkImageView) result.payload;
            }
        }

        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        initLoadImage();
        return this;
    }

    public NetworkImageView setBorderWidth(int borderWidth) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11709, this, new Object[]{borderWidth}, NetworkImageView.class);
            if (result.skipCheck && !result.async) {
                return (NetworkImageView) result.payload;
            }
        }

        this.borderWidth = borderWidth;
        initLoadImage();
        return this;
    }

    public NetworkImageView setBorderColor(int borderColor) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11710, this, new Object[]{borderColor}, NetworkImageView.class);
            if (result.skipCheck && !result.async) {
                return (NetworkImageView) result.payload;
            }
        }

        this.borderColor = borderColor;
        initLoadImage();
        return this;
    }

    /**
     * Only stores the size; it affects the next load and the check in asCircle.
     */
    public NetworkImageView setImageWidthAndHeight(int width, int height) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11711, this, new Object[]{width, height}, NetworkImageView.class);
            if (result.skipCheck && !result.async) {
                return (NetworkImageView) result.payload;
            }
        }

        this.imageWidth = width;
        this.imageHeight = height;
        return this;
    }

    public NetworkImageView asBlur() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11712, this, new Object[0], NetworkImageView.class);
            if (result.skipCheck && !result.async) {
                return (NetworkImageView) result.payload;
            }
        }

        this.isBlur = true;
        return this;
    }

    /**
     * 设置默认gif循环播放次数
     */
    public NetworkImageView setGifLoopCount(int loopCount) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11713, this, new Object[]{loopCount}, NetworkImageView.class);
            if (result.skipCheck && !result.async) {
                return (NetworkImageView) result.payload;
            }
        }

        // Stored only; a value of 0 or below leaves the builder untouched.
        this.gifLoopCount = loopCount;
        return this;
    }

    /**
     * 手动播放GIF动画——需要手动开启
     */
    public void startGif(boolean isFirstFrame) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11714, this, new Object[]{isFirstFrame}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }


        // Does nothing when the current drawable is not a GifDrawable or is already running, so
        // calling it twice does not restart playback.
        GifDrawable gifDrawable = getGifDrawable();
        if (gifDrawable == null || gifDrawable.isRunning()) {
            return;
        }
        // true restarts from the first frame; false resumes from the current frame.
        if (isFirstFrame) {
            gifDrawable.startFromFirstFrame();
        } else {
            gifDrawable.start();
        }
    }

    /**
     * 手动停止GIF动画
     */
    public void stopGif() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11715, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }


        // Stops only a running GIF; other drawables are left as they are.
        GifDrawable gifDrawable = getGifDrawable();
        if (gifDrawable == null || !gifDrawable.isRunning()) {
            return;
        }
        gifDrawable.stop();
    }

    /**
     * @return gif是否播放中
     */
    public boolean isGifRunning() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11716, this, new Object[0], boolean.class);
            if (result.skipCheck && !result.async) {
                return (boolean) result.payload;
            }
        }

        // Returns false for any drawable that is not a GifDrawable, including null.
        GifDrawable gifDrawable = getGifDrawable();
        if (gifDrawable != null) {
            return gifDrawable.isRunning();
        }
        return false;
    }

    /**
     * Reads the drawable the view currently shows, so it returns null until a GIF load has
     * finished.
     */
    private GifDrawable getGifDrawable() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 11717, this, new Object[0], GifDrawable.class);
            if (result.skipCheck && !result.async) {
                return (GifDrawable) result.payload;
            }
        }

        if (getDrawable() instanceof GifDrawable) {
            return (GifDrawable) getDrawable();
        }
        return null;
    }

    /**
     * A non-empty value switches to MATRIX scaling, which setFrame needs; a null or empty value
     * keeps the current scale type rather than restoring an earlier one.
     */
    public void setCustomScaleType(String customScaleType) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11718, this, new Object[]{customScaleType}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }


        this.mCustomScaleType = customScaleType;

        if(!TextUtils.isEmpty(mCustomScaleType)) {
            setScaleType(ScaleType.MATRIX);
        }
    }

    /**
     * Recomputes the image matrix on each frame change, before the superclass applies the new
     * bounds, when the custom scale type is SCALE_TYPE_TOP_CROP.
     */
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(4, 11719, this, new Object[]{l, t, r, b}, boolean.class);
            if (result.skipCheck && !result.async) {
                return (boolean) result.payload;
            }
        }


        if(!TextUtils.equals(mCustomScaleType, SCALE_TYPE_TOP_CROP)) {
            return super.setFrame(l, t, r, b);
        }

        // With no drawable there is no intrinsic size to scale from, so layout goes ahead
        // unchanged.
        Drawable drawable = getDrawable();
        if(drawable == null) {
            return super.setFrame(l, t, r, b);
        }

        // The view's own matrix is changed and set back, which only shows on screen in MATRIX
        // scale type.
        Matrix matrix = getImageMatrix();

        // view的宽高
        int vwidth = (r - l) - getPaddingLeft() - getPaddingRight();
        int vheight = (b - t) - getPaddingTop() - getPaddingBottom();


        // Scales so the image width fills the padded view width, keeping its aspect ratio.
        float scale1 = (float) vwidth / (float) drawable.getIntrinsicWidth();
        // The gap between the view height and the scaled image height. For example, a view of
        // 300x200 and a 100x100 image give scale 3, a scaled height of 300 and a value of -100.
        float targetHeight = vheight - scale1 * drawable.getIntrinsicHeight();

        matrix.setScale(scale1, scale1, 0, 0);
        // Moves the image vertically by that gap. In the example it shifts up by 100, so the
        // image's bottom meets the view's bottom and the top 100 pixels fall outside.
        matrix.postTranslate(0, targetHeight);
        setImageMatrix(matrix);
        invalidate();

        return super.setFrame(l, t, r, b);
    }
}
