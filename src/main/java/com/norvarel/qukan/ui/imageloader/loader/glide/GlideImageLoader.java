/*
 * Implements ImageLoader on top of Glide. display, preload and loadBitmap each turn an
 * ImageLoadConfig into a RequestBuilder through buildRequest, which picks a RequestManager
 * (resolveManager, getManager), a decode type and a model (createRequestBuilder), then adds
 * placeholders, transformations, size override, transition, progress registration and a result
 * listener. display delivers the result into an ImageView or into another view's background,
 * preload only fills Glide's caches, and loadBitmap blocks until the result is ready. onAttach and
 * onDetach pause and resume a context's request manager, and the listener reports each outcome
 * through ImageLoadReporter. Each method first passes its arguments to the static
 * sMethodTrampoline when it is set, and returns at once (with the settings' payload as its result,
 * if it has one) when skipCheck is true and async is false.
 */
package com.norvarel.qukan.ui.imageloader.loader.glide;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.config.BooleanResources;
import com.norvarel.qukan.ui.imageloader.config.ImageLoadConfig;
import com.norvarel.qukan.ui.imageloader.config.IntCallback;
import com.norvarel.qukan.ui.imageloader.config.LoadOptions;
import com.norvarel.qukan.ui.imageloader.loader.ImageLoader;
import com.norvarel.qukan.ui.imageloader.loader.glide.okhttp.progress.ProgressInterceptor;
import com.norvarel.qukan.ui.imageloader.loader.glide.transformation.BlurTransformation;
import com.norvarel.qukan.ui.imageloader.loader.glide.transformation.BorderTransformation;
import com.norvarel.qukan.ui.imageloader.loader.report.ImageLoadReporter;
import com.norvarel.qukan.ui.round.RoundCornersTransformation;
import com.norvarel.qukan.ui.round.RoundCornersTransformation.CornerType;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class GlideImageLoader implements ImageLoader {

    /**
     * Shared by all instances and by the static collectFragments. While it is null, the
     * early-return checks are skipped and every method of this class runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;
    public static boolean debugEnabled;

    /**
     * Loads the config's image into its target view. A local resource id is set directly when
     * centerCrop is off; every other case goes through a Glide request whose decode type depends
     * on the config's flags.
     */
    @Override
    public void display(ImageLoadConfig config) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings = sMethodTrampoline.invoke(1, 11461, this,
                    new Object[]{config}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        try {
            // Fast path: a non-zero resource id with isCenterCrop() false is applied at once on
            // the calling thread and Glide is never involved. If getDrawable or the view call
            // throws, the exception is printed and execution falls through to the Glide path
            // below, so the resource still gets a request.
            if (config.getResourceId() != 0 && !config.isCenterCrop()) {
                Drawable drawable = config.getContext().getResources().getDrawable(config.getResourceId());
                if (config.getTargetView() instanceof ImageView) {
                    ((ImageView) config.getTargetView()).setImageDrawable(drawable);
                } else {
                    config.getTargetView().setBackgroundDrawable(drawable);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBuilder request;
        // The type follows createRequestBuilder's mapping: isCenterCrop() selects 3 (gif),
        // isCircle() selects 0 (bitmap), and anything else selects 2 (drawable). When both flags
        // are set, centerCrop wins because it is tested first.
        if (config.isCenterCrop()) {
            request = buildRequest(config, 3);
        } else if (config.isCircle()) {
            request = buildRequest(config, 0);
        } else {
            request = buildRequest(config, 2);
        }
        // buildRequest yields null when no live RequestManager was found, for example when the
        // config's activity is no longer alive, so nothing is loaded.
        if (request == null) {
            return;
        }
        final View view = config.getTargetView();
        // Checked after building because buildRequest accepts a null view (it then skips the
        // layout-based placeholders), but there is no target to deliver into.
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            request.into((ImageView) config.getTargetView());
        } else {
            // A view that is not an ImageView gets the result as its background through a
            // SimpleTarget. A bitmap (circle) result is wrapped in a BitmapDrawable first; drawable
            // and gif results are used as they are.
            request.into(new SimpleTarget() {
                // A separate early-return slot for this anonymous target, independent of the outer
                // class's field of the same name.
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void onResourceReady(Object resource, Transition transition) {
                    applyDrawable(resource instanceof Bitmap
                            ? new BitmapDrawable(view.getResources(), (Bitmap) resource)
                            : (Drawable) resource, transition);
                }

                public void applyDrawable(Drawable drawable, @Nullable Transition transition) {
                    if (sMethodTrampoline != null) {
                        final PatchSettings patchSettings = sMethodTrampoline.invoke(1, 11484, this, new Object[]{drawable, transition}, void.class);
                        if (patchSettings.skipCheck && !patchSettings.async) {
                            return;
                        }
                    }
                    // setBackgroundDrawable replaces the whole background, so whatever background
                    // the view had is gone once the image arrives.
                    view.setBackgroundDrawable(drawable);
                }
            });
        }
    }

    /**
     * Always builds a drawable (type 2) request, whatever the circle or centerCrop flags say.
     * preload() with no size loads at Glide's original size unless buildRequest applied an
     * override from the config's width and height.
     */
    @Override
    public void preload(ImageLoadConfig config) {
        MethodTrampoline sMethodTrampoline = GlideImageLoader.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings = sMethodTrampoline.invoke(1, 11462, this,
                    new Object[]{config}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        RequestBuilder request = buildRequest(config, 2);
        if (request == null) {
            return;
        }
        request.preload();
    }

    @Override
    public Bitmap loadBitmap(ImageLoadConfig config) {
        MethodTrampoline sMethodTrampoline = GlideImageLoader.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings = sMethodTrampoline.invoke(1, 11463, this,
                    new Object[]{config}, Bitmap.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Bitmap) patchSettings.payload;
            }
        }
        RequestBuilder request = buildRequest(config, 0);
        if (request == null) {
            return null;
        }
        final FutureTarget t = request.submit();
        try {
            return (Bitmap) t.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // Reached only after an interrupt or a failed load, so callers must handle null.
        return null;
    }

    @Override
    public void onAttach(Context context) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings = sMethodTrampoline.invoke(1, 11464, this,
                    new Object[]{context}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        RequestManager manager = getManager(context);
        if (manager != null && !manager.isPaused()) {
            manager.pauseRequests();
        }
    }

    @Override
    public void onDetach(Context context) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings = sMethodTrampoline.invoke(1, 11465, this,
                    new Object[]{context}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        RequestManager manager = getManager(context);
        // Resumes only when paused, so a detach with no earlier attach changes nothing.
        if (manager != null && manager.isPaused()) {
            manager.resumeRequests();
        }
    }

    /**
     * Builds the full request in a fixed order: model and type, placeholders, rounding, custom
     * transformation, circle or border, size override, blur, transition, progress registration,
     * listener, and finally the corner-type branch. RequestOptions calls return options objects,
     * so each step reassigns options. Returns null only when createRequestBuilder does.
     */
    private RequestBuilder buildRequest(ImageLoadConfig config, int type) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings = sMethodTrampoline.invoke(2, 11467, this, new Object[]{config, Integer.valueOf(type)}, RequestBuilder.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (RequestBuilder) patchSettings.payload;
            }
        }
        RequestBuilder requestBuilder = createRequestBuilder(config, type);
        if (requestBuilder == null) {
            return null;
        }
        RequestOptions options = new RequestOptions();
        final View targetView = config.getTargetView();
        // Placeholders are added here only when the view exists and has layout params. If either
        // side is WRAP_CONTENT, a placeholder that isBooleanResource reports true for is left out;
        // with any other sizing, every placeholder id goes to applyPlaceholders.
        ViewGroup.LayoutParams layoutParams = targetView != null ? targetView.getLayoutParams() : null;
        if (targetView != null && layoutParams != null) {
            if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT
                    || layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                if (!BooleanResources.isBooleanResource(targetView.getContext(),
                        config.getPlaceholderResId())) {
                    options = applyPlaceholders(options, config);
                }
            } else {
                options = applyPlaceholders(options, config);
            }
        }
        // A positive getAnimationResId() is used as the RoundedCorners radius in pixels. For an
        // ImageView the crop follows its scale type: CENTER and CENTER_CROP pair the rounding with
        // CenterCrop, FIT_CENTER and CENTER_INSIDE pair it with FitCenter. Other scale types and
        // non-ImageView targets get the rounding alone.
        if (config.getAnimationResId() > 0) {
            if (config.getTargetView() instanceof ImageView) {
                ImageView imageView = (ImageView) config.getTargetView();
                if (imageView.getScaleType() == ScaleType.CENTER
                        || imageView.getScaleType() == ScaleType.CENTER_CROP) {
                    options = options.transforms(new CenterCrop(),
                            new RoundedCorners(config.getAnimationResId()));
                } else if (imageView.getScaleType() == ScaleType.FIT_CENTER
                        || imageView.getScaleType() == ScaleType.CENTER_INSIDE) {
                    options = options.transforms(new FitCenter(),
                            new RoundedCorners(config.getAnimationResId()));
                } else {
                    options = options.transform(new RoundedCorners(config.getAnimationResId()));
                }
            } else {
                options = options.transform(new RoundedCorners(config.getAnimationResId()));
            }
        }
        if (config.getTransformation() != null) {
            options = options.transform(config.getTransformation());
        }
        // isSkipCache() selects a round shape. When getMaxWidth() is 0 it adds a CircleCrop;
        // otherwise it adds a BorderTransformation built from getMaxHeight() and getMaxWidth().
        // The same flag makes createPlaceholder turn placeholders into circles.
        if (config.isSkipCache()) {
            if (config.getMaxWidth() == 0) {
                options = options.transform(new CircleCrop());
            } else {
                options = options.transform(new BorderTransformation(
                        config.getMaxHeight(), config.getMaxWidth()));
            }
        }
        // Applied only when both are positive. With either one at 0, Glide keeps sizing the load
        // from the target.
        if (config.getWidth() > 0 && config.getHeight() > 0) {
            options = options.override(config.getWidth(), config.getHeight());
        }
        // isNoFade() adds a BlurTransformation constructed with the arguments 10 and 10.
        if (config.isNoFade()) {
            options = options.transform(new BlurTransformation(10, 10));
        }
        TransitionOptions transitionOptions;
        // A bitmap request (type 0) takes BitmapTransitionOptions, and drawable and gif requests
        // take DrawableTransitionOptions; a GifDrawable is a Drawable, so the drawable variant
        // fits it.
        if (config.isAnimated()) {
            transitionOptions = type == 0 ? BitmapTransitionOptions.withCrossFade()
                    : DrawableTransitionOptions.withCrossFade();
        } else {
            transitionOptions = new DrawableTransitionOptions()
                    .dontTransition();
        }
        // Progress is registered before the request starts, so data that arrives for the url
        // reaches the callback. The listener created next unregisters it on both success and
        // failure.
        prepareProgress(config);
        RequestListener requestListener = createListener(config);
        // Without a corner type, the options built so far are applied unchanged. With a corner
        // type, RoundCornersTransformation draws the corners with radius getAnimationResId() when
        // it is positive, else 10, and the placeholder and error are set again here to match,
        // replacing the ones applyPlaceholders set.
        CornerType cornerType = config.getCornerType();
        if (cornerType == null) {
            requestBuilder = requestBuilder.apply(options)
                    .transition(transitionOptions)
                    .listener(requestListener);
        } else {
            int corner = 10;
            if (config.getAnimationResId() > 0) {
                corner = config.getAnimationResId();
            }
            RoundCornersTransformation roundCornersTransformation =
                    new RoundCornersTransformation(corner, 0, config.getCornerType());
            int placeholderResId = config.getPlaceholderResId();
            int errorResId = config.getErrorResId();
            RequestOptions requestOptions = options;
            // A resource that isBooleanResource reports true for is read as a color and turned
            // into a GradientDrawable with the same corners; any other id goes to Glide as a
            // drawable resource. The check uses App.get() instead of the config's context.
            if (BooleanResources.isBooleanResource(App.get(), placeholderResId)) {
                Drawable drawable = createCornerDrawable(placeholderResId, corner, cornerType);
                requestOptions = options.placeholder(drawable);
            } else {
                requestOptions = options
                        .placeholder(placeholderResId);
            }
            if (BooleanResources.isBooleanResource(App.get(), errorResId)) {
                Drawable drawable = createCornerDrawable(errorResId, corner, cornerType);
                requestOptions = requestOptions
                        .error(drawable);
            } else {
                requestOptions = requestOptions
                        .error(errorResId);
            }
            // Only an ImageView target selects the crop by its scale type. Any other view type,
            // or a null view, takes the default branch below.
            ImageView iv = config.getTargetView() instanceof ImageView
                    ? (ImageView) config.getTargetView() : null;
            if (iv != null && (iv.getScaleType() == ScaleType.CENTER
                    || iv.getScaleType() == ScaleType.CENTER_CROP)) {
                requestOptions = requestOptions.transforms(new CenterCrop(), roundCornersTransformation);
            } else if (iv != null && (iv.getScaleType() == ScaleType.FIT_CENTER
                    || iv.getScaleType() == ScaleType.CENTER_INSIDE)) {
                requestOptions = requestOptions.transforms(new FitCenter(), roundCornersTransformation);
            } else {
                requestOptions = requestOptions.centerCrop().transform(roundCornersTransformation);
            }
            requestBuilder = requestBuilder.apply(requestOptions)
                    .transition(transitionOptions)
                    .thumbnail(buildThumbnail(config.getContext(), roundCornersTransformation, placeholderResId, corner))
                    .thumbnail(buildThumbnail(config.getContext(), roundCornersTransformation, errorResId, corner))
                    .listener(requestListener);
        }
        return requestBuilder;
    }

    /**
     * Builds a separate drawable request for a local resource id, center-cropped and rounded by
     * the given transformation. It uses Glide.with(context) instead of the manager that
     * resolveManager chose for the main request.
     */
    private RequestBuilder<Drawable> buildThumbnail(Context context, RoundCornersTransformation roundCornersTransformation,
                                                    @DrawableRes int placeHolderResId, int corner) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings = sMethodTrampoline.invoke(2, 11468, this, new Object[]{context, roundCornersTransformation, Integer.valueOf(placeHolderResId), Integer.valueOf(corner)}, RequestBuilder.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (RequestBuilder) patchSettings.payload;
            }
        }
        return Glide.with(context).asDrawable().load(placeHolderResId)
                .apply(new RequestOptions().centerCrop().transform(roundCornersTransformation));
    }

    /**
     * Fills a GradientDrawable with the color of colorRes and rounds only the corners the
     * CornerType names. setCornerRadii takes four x/y pairs in the order top-left, top-right,
     * bottom-right, bottom-left, so each radius appears twice. Example: corner 10 with LEFT gives
     * {10,10,0,0,0,0,10,10}. A type that matches no branch leaves every radius at 0, which is a
     * plain rectangle.
     */
    private Drawable createCornerDrawable(int colorRes, int corner, CornerType cornerType) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings = sMethodTrampoline.invoke(2, 11469, this, new Object[]{Integer.valueOf(colorRes), Integer.valueOf(corner), cornerType}, Drawable.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Drawable) patchSettings.payload;
            }
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(App.get(), colorRes));
        int cornerTopLeft = 0;
        int cornerTopRight = 0;
        int cornerBottomLeft = 0;
        int cornerBottomRight = 0;
        if (cornerType == CornerType.ALL) {
            cornerTopLeft = corner;
            cornerTopRight = corner;
            cornerBottomLeft = corner;
            cornerBottomRight = corner;
        } else if (cornerType == CornerType.LEFT) {
            cornerTopLeft = corner;
            cornerBottomLeft = corner;
        } else if (cornerType == CornerType.RIGHT) {
            cornerTopRight = corner;
            cornerBottomRight = corner;
        } else if (cornerType == CornerType.TOP) {
            cornerTopLeft = corner;
            cornerTopRight = corner;
        } else if (cornerType == CornerType.BOTTOM) {
            cornerBottomLeft = corner;
            cornerBottomRight = corner;
        } else if (cornerType == CornerType.TOP_LEFT) {
            cornerTopLeft = corner;
        } else if (cornerType == CornerType.BOTTOM_LEFT) {
            cornerBottomLeft = corner;
        } else if (cornerType == CornerType.TOP_RIGHT) {
            cornerTopRight = corner;
        } else if (cornerType == CornerType.BOTTOM_RIGHT) {
            cornerBottomRight = corner;
        }
        drawable.setCornerRadii(new float[]{
                cornerTopLeft, cornerTopLeft,
                cornerTopRight, cornerTopRight,
                cornerBottomRight, cornerBottomRight,
                cornerBottomLeft, cornerBottomLeft
        });
        return drawable;
    }

    /**
     * When neither circle mode (isSkipCache) nor rounding (getAnimationResId() above 0) is active,
     * the raw resource ids go to Glide. Otherwise createPlaceholder builds both the placeholder
     * and the error drawable so they share the image's shape, because Glide does not run a
     * request's transformations on placeholders.
     */
    private RequestOptions applyPlaceholders(RequestOptions options, ImageLoadConfig config) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings = sMethodTrampoline.invoke(2, 11470, this, new Object[]{options, config}, RequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (RequestOptions) patchSettings.payload;
            }
        }
        RequestOptions newOptions = options;
        if (!config.isSkipCache() && config.getAnimationResId() <= 0) {
            newOptions = options
                    .placeholder(config.getPlaceholderResId())
                    .error(config.getErrorResId());
        } else {
            Resources resources = config.getContext().getResources();
            Drawable placeholder = createPlaceholder(resources, config.getPlaceholderResId(), config);
            Drawable errorPlaceHolder = createPlaceholder(resources, config.getErrorResId(), config);
            newOptions = options
                    .placeholder(placeholder)
                    .error(errorPlaceHolder);
        }
        return newOptions;
    }

    /**
     * A color id (isBooleanResource true) becomes a GradientDrawable. Its radius is
     * getAnimationResId() when positive, half the smaller of width and height in circle mode, and
     * 0 otherwise. Example: circle mode with width 80 and height 60 gives radius 30; if either is
     * 0 the radius is 0. Any other id is decoded at half size and wrapped in a
     * RoundedBitmapDrawable, which is rounded or made circular by the same rules.
     */
    private Drawable createPlaceholder(Resources resources, int placeholderResId, ImageLoadConfig config) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings = sMethodTrampoline.invoke(2, 11471, this, new Object[]{resources, Integer.valueOf(placeholderResId), config}, Drawable.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Drawable) patchSettings.payload;
            }
        }
        if (BooleanResources.isBooleanResource(config.getContext(), placeholderResId)) {
            int radius = 0;
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(resources.getColor(placeholderResId));
            if (config.getAnimationResId() > 0) {
                radius = config.getAnimationResId();
            } else if (config.isSkipCache()) {
                radius = Math.min(config.getWidth(), config.getHeight()) / 2;
            }
            drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            return drawable;
        } else {
            Bitmap bitmap = decodeSampledBitmap(resources, placeholderResId);
            RoundedBitmapDrawable placeholder = RoundedBitmapDrawableFactory.create(resources, bitmap);
            if (config.getAnimationResId() > 0) {
                placeholder.setCornerRadius(config.getAnimationResId());
            }
            if (config.isSkipCache()) {
                // Called after setCornerRadius, so in circle mode the circular shape is the one
                // that shows.
                placeholder.setCircular(true);
            }
            return placeholder;
        }
    }

    /**
     * Decodes the resource at half width and half height in RGB_565, which uses two bytes per
     * pixel. Example: where a full decode would be 400x300, this returns 200x150, about 60,000
     * bytes instead of 480,000 at four bytes per pixel. The first call, with inJustDecodeBounds
     * set, fills only the size fields of options and returns no bitmap.
     */
    private Bitmap decodeSampledBitmap(Resources resources, int placeholderResId) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings = sMethodTrampoline.invoke(2, 11472, this, new Object[]{resources, Integer.valueOf(placeholderResId)}, Bitmap.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Bitmap) patchSettings.payload;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, placeholderResId, options);
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, placeholderResId, options);
    }

    // type: 0 bitmap, 1 file, 2 drawable, 3 gif; anything else falls back to drawable
    private RequestBuilder createRequestBuilder(ImageLoadConfig config, int type) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings = sMethodTrampoline.invoke(2, 11473, this, new Object[]{config, Integer.valueOf(type)}, RequestBuilder.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (RequestBuilder) patchSettings.payload;
            }
        }
        // The context comes from the config first and then
        // from the fragment. It can still be null when both are absent, even though the manager
        // was resolved.
        Context context = null;
        if (config.getContext() != null) {
            context = config.getContext();
        }
        if (context == null && config.getFragment() != null) {
            context = config.getFragment().getContext();
        }
        // The manager decides whose lifecycle the request follows: a fragment's when its activity
        // is alive, otherwise the context's. Null means no live owner was found, and no builder is
        // made.
        RequestManager requestManager = resolveManager(config);
        if (requestManager == null) {
            return null;
        }
        RequestBuilder builder;
        if (type == 2) {
            builder = requestManager.asDrawable();
        } else if (type == 1) {
            builder = requestManager.asFile();
        } else if (type == 0) {
            builder = requestManager.asBitmap();
        } else if (type == 3) {
            builder = requestManager.asGif();
        } else {
            builder = requestManager.asDrawable();
        }
        // Model precedence: a non-empty url, then a non-zero resource id, then a file that exists
        // on disk, then a uri. With none of these an empty string is passed as the model, so a
        // request is still built.
        if (!TextUtils.isEmpty(config.getUrl())) {
            builder = builder.load(config.getUrl());
        } else if (config.getResourceId() != 0) {
            builder = builder.load(config.getResourceId());
        } else if (config.getFile() != null && config.getFile().exists()) {
            builder = builder.load(config.getFile());
        } else if (config.getUri() != null) {
            builder = builder.load(config.getUri());
        } else {
            builder = builder.load("");
        }
        return builder;
    }

    /**
     * Prefers a fragment whose activity is alive, so requests follow that fragment's lifecycle. A
     * fragment with a dead activity falls back to the config's context through getManager, and a
     * missing context gives null.
     */
    private RequestManager resolveManager(ImageLoadConfig config) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings = sMethodTrampoline.invoke(2, 11474, this, new Object[]{config}, RequestManager.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (RequestManager) patchSettings.payload;
            }
        }
        Fragment fragment = config.getFragment();
        if (fragment != null && ActivityUtil.isActivityAlive(fragment.getActivity())) {
            return Glide.with(fragment);
        }
        Context context = config.getContext();
        if (context == null) {
            return null;
        }
        return getManager(context);
    }

    /**
     * Returns null for a dead activity: either the context itself is an Activity that is not
     * alive, or it is a ContextWrapper whose direct base context is such an Activity. Only one
     * level of wrapping is looked through. Any other context, such as the application, goes to
     * Glide.with.
     */
    private RequestManager getManager(Context context) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings = sMethodTrampoline.invoke(2, 11475, this, new Object[]{context}, RequestManager.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (RequestManager) patchSettings.payload;
            }
        }
        if (context == null) {
            return null;
        }
        if (context instanceof FragmentActivity || context instanceof Activity) {
            if (!ActivityUtil.isActivityAlive((Activity) context)) {
                return null;
            }
        }
        // An Activity is itself a ContextWrapper, so a live activity reaches this check too, and
        // its base context is then tested.
        if (context instanceof ContextWrapper) {
            if (((ContextWrapper) context).getBaseContext() instanceof Activity) {
                if (!ActivityUtil.isActivityAlive((Activity) ((ContextWrapper) context).getBaseContext()))
                    return null;
            }
        }
        return Glide.with(context);
    }

    /**
     * Registers the config's callback with ProgressInterceptor under the url. Both a callback and
     * a non-empty url are required, so loads by resource id, file or uri never register a progress
     * callback.
     */
    private void prepareProgress(ImageLoadConfig config) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings = sMethodTrampoline.invoke(2, 11476, this, new Object[]{config}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        String loadUrl = config.getUrl();
        IntCallback callback = config.getCallback();
        if (callback != null && !TextUtils.isEmpty(loadUrl)) {
            ProgressInterceptor.registerListener(loadUrl, callback);
        }
    }

    /**
     * The url is captured once, when the request is built. Both callbacks use it to unregister the
     * progress callback, read and remove ProgressInterceptor's stats, and report. Both return
     * false, so Glide still hands the resource or the error drawable to the target.
     */
    private RequestListener createListener(final ImageLoadConfig config) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings = sMethodTrampoline.invoke(2, 11478, this, new Object[]{config}, RequestListener.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (RequestListener) patchSettings.payload;
            }
        }
        final String url = config.getUrl();
        return new RequestListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target,
                                           DataSource dataSource, boolean isFirstResource) {
                if (sMethodTrampoline != null) {
                    final PatchSettings patchSettings = sMethodTrampoline.invoke(1, 11486, this, new Object[]{resource, model, target, dataSource, isFirstResource}, boolean.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (boolean) patchSettings.payload;
                    }
                }
                // For a gif result, a positive getCornerRadius() is used as the loop count.
                if (resource instanceof GifDrawable) {
                    GifDrawable drawable = (GifDrawable) resource;
                    if (config.getCornerRadius() > 0) {
                        drawable.setLoopCount(config.getCornerRadius());
                    }
                }
                if (config.getListener() != null) {
                    config.getListener().onSuccess();
                }
                if (!TextUtils.isEmpty(url)) {
                    ProgressInterceptor.unregisterListener(url);
                }
                // Stats exist only if something recorded them for this url. Without them no
                // success report is sent, while onLoadFailed always reports by building its own
                // options.
                LoadOptions options = ProgressInterceptor.getStats(url);
                if (options != null) {
                    // Dimensions come from a Bitmap directly or from a BitmapDrawable's minimum
                    // size; a gif or any other drawable leaves them unset.
                    if (resource instanceof Bitmap) {
                        Bitmap bitmap = (Bitmap) resource;
                        if (bitmap != null) {
                            options.setWidth(bitmap.getWidth())
                                    .setHeight(bitmap.getHeight());
                        }
                    } else if (resource instanceof BitmapDrawable) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                        options.setWidth(bitmapDrawable.getMinimumWidth())
                                .setHeight(bitmapDrawable.getMinimumHeight());
                    }
                    // statusV2 "1" marks a success report and "0" a failure report, both sent with
                    // load type 11.
                    options.setStatusV2("1");
                    if (ImageLoadReporter.extraReportEnabled) {
                        recordSourcePath(target, options);
                    }
                    ImageLoadReporter.report(options.setLoadType(11));
                }
                // After removal, a later load of the same url does not find these stats.
                ProgressInterceptor.removeStats(url);
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                if (sMethodTrampoline != null) {
                    final PatchSettings patchSettings = sMethodTrampoline.invoke(1, 11485, this, new Object[]{e, model, target, isFirstResource}, boolean.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (boolean) patchSettings.payload;
                    }
                }
                e.printStackTrace();
                if (config.getListener() != null) {
                    config.getListener().onFailed(e.getMessage());
                }
                if (!TextUtils.isEmpty(url)) {
                    ProgressInterceptor.unregisterListener(url);
                }
                LoadOptions options = ProgressInterceptor.getStats(url);
                if (options == null) {
                    // When nothing was recorded for the url, a minimal options object is built so
                    // the failure is still reported.
                    options = new LoadOptions()
                            .setSource(url)
                            .setDuration(0L)
                            .setStatus("0");
                }
                options.setStatusV2("0");
                options.setErrorMsg(e.getMessage());
                // Here the stats are removed before the report, while on success they are removed
                // after it; in both cases the options object already held is the one that gets
                // reported.
                ProgressInterceptor.removeStats(url);
                if (ImageLoadReporter.extraReportEnabled) {
                    recordSourcePath(target, options);
                }
                ImageLoadReporter.report(options
                        .setLoadType(11));
                return false;
            }
        };
    }

    /**
     * Tags the report with where the view sits: the activity's simple class name, then each
     * enclosing fragment from outermost to innermost, joined by dots. Example: a view in
     * InnerFragment hosted by OuterFragment in HomeActivity gives
     * "HomeActivity.OuterFragment.InnerFragment". Nothing is tagged unless the target is a
     * ViewTarget whose view belongs to a FragmentActivity; with no owning fragment the tag is only
     * the activity name.
     */
    private void recordSourcePath(Target target, LoadOptions options) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings = sMethodTrampoline.invoke(2, 11479, this, new Object[]{target, options}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (target == null || options == null) {
            return;
        }
        if (!(target instanceof ViewTarget)) {
            return;
        }
        View targetView = ((ViewTarget) target).getView();
        if (targetView == null) {
            return;
        }
        Activity activity = findActivity(targetView);
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity fa = (FragmentActivity) activity;
        Fragment fragment = findFragment(targetView, fa);
        StringBuilder sb = new StringBuilder();
        // Climbs getParentFragment and inserts at the front, so outer names end up first. The
        // parent-equals-self check ends the walk if a fragment returns itself as its parent.
        while (fragment != null) {
            sb.insert(0, fragment.getClass().getSimpleName());
            sb.insert(0, ".");
            Fragment parent = fragment.getParentFragment();
            if (parent != fragment) {
                fragment = parent;
            } else {
                fragment = null;
            }
        }
        sb.insert(0, fa.getClass().getSimpleName());
        options.setTag(sb.toString());
    }

    /**
     * Looks for an Activity in the view's context first. If there is none, it climbs parent views
     * until one has an activity context, and returns null once the parent is no longer a View.
     */
    private Activity findActivity(View view) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings = sMethodTrampoline.invoke(2, 11480, this, new Object[]{view}, Activity.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Activity) patchSettings.payload;
            }
        }
        if (view == null) {
            return null;
        }
        Activity activity = unwrapActivity(view.getContext());
        if (activity == null) {
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                return findActivity((View) parent);
            }
        }
        return activity;
    }

    /**
     * Peels ContextWrapper layers recursively until an Activity appears. A context that is
     * neither, including null, ends the search with null.
     */
    private Activity unwrapActivity(Context context) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings = sMethodTrampoline.invoke(2, 11481, this, new Object[]{context}, Activity.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Activity) patchSettings.payload;
            }
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return unwrapActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Maps each fragment's root view to its fragment, then walks from the view up toward the
     * activity's content view and returns the first fragment whose root is on that path, or null
     * if there is none.
     */
    @Nullable
    private Fragment findFragment(View view, FragmentActivity activity) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings = sMethodTrampoline.invoke(2, 11482, this, new Object[]{view, activity}, Fragment.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Fragment) patchSettings.payload;
            }
        }
        Fragment fragment = null;
        if (view == null || activity == null) {
            return null;
        }
        Map<View, Fragment> fragmentMap = new ArrayMap<>();
        fragmentMap.clear();
        collectFragments(activity.getSupportFragmentManager().getFragments(), fragmentMap);
        View contentView = activity.findViewById(android.R.id.content);
        // The walk stops at the android.R.id.content view or at the top of the hierarchy. Nested
        // fragments are in the map too, and going upward meets the innermost fragment's root
        // first, so that fragment is the one returned.
        for (View v = view; !v.equals(contentView); v = (View) v.getParent()) {
            fragment = fragmentMap.get(v);
            if (fragment != null) {
                break;
            }
            if (!(v.getParent() instanceof View)) {
                break;
            }
        }
        fragmentMap.clear();
        return fragment;
    }

    /**
     * Recursive: adds each fragment that has a view and then descends into its child fragment
     * manager, so nested fragments at any depth are mapped. A fragment without a view is skipped
     * along with all of its children. The method is static, so it passes null as the instance to
     * sMethodTrampoline.
     */
    private static void collectFragments(@Nullable Collection<Fragment> fragments, Map<View, Fragment> map) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings = sMethodTrampoline.invoke(10, 11483, null, new Object[]{fragments, map}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.getView() != null) {
                map.put(fragment.getView(), fragment);
                collectFragments(fragment.getChildFragmentManager().getFragments(), map);
            }
        }
    }
}
