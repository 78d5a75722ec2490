/*
 * Routes Glide's chainable RequestOptions setters through an optional, globally installed
 * MethodTrampoline before falling back to the stock Glide behavior. Each public override forwards
 * to a final with* counterpart. That counterpart asks the static trampoline for a PatchSettings,
 * and returns its payload when skipCheck is set and async is clear. Otherwise it calls the
 * superclass method and casts the result back to this class. The static sMethodTrampoline is the
 * only state this class adds and is shared by every instance, while all option values live in the
 * inherited Glide fields.
 */
package com.norvarel.qukan.ui.imageloader.loader.glide.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * Being final, no subclass can reroute the methods below. Every with* method casts its result to
 * this class, so both the trampoline's payload and whatever the superclass method returns must be
 * instances of it, or the call throws ClassCastException.
 */
public final class PatchedRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Every public override has this shape. A caller holding a plain RequestOptions reference
     * still lands in the matching with* method, so the trampoline is consulted whichever static
     * type the caller uses; without the override, RequestOptions' own sizeMultiplier would run
     * directly.
     */
    @Override
    @CheckResult
    public RequestOptions sizeMultiplier(
            @FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return withSizeMultiplier(sizeMultiplier);
    }

    /**
     * The public name and its with* target differ here, so when tracing which trampoline code a
     * call produces, follow withUnlimitedSourceGeneratorsPool rather than the overridden name.
     */
    @Override
    @CheckResult
    public RequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return withUnlimitedSourceGeneratorsPool(flag);
    }

    /**
     * The declared return type stays RequestOptions only because the overridden signature requires
     * it; withAnimationPool itself is declared to return PatchedRequestOptions.
     */
    @Override
    @CheckResult
    public RequestOptions useAnimationPool(boolean flag) {
        return withAnimationPool(flag);
    }

    /**
     * Forwards the flag unchanged; withOnlyRetrieveFromCache is the only place the trampoline is
     * consulted for this setter.
     */
    @Override
    @CheckResult
    public RequestOptions onlyRetrieveFromCache(boolean flag) {
        return withOnlyRetrieveFromCache(flag);
    }

    /**
     * NonNull is a lint hint only: no null check happens here or in withDiskCacheStrategy, so a
     * null strategy reaches the trampoline and the superclass as it was passed.
     */
    @Override
    @CheckResult
    public RequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return withDiskCacheStrategy(strategy);
    }

    /**
     * The Priority value is forwarded by reference and ends up as the single element of the
     * trampoline's argument array.
     */
    @Override
    @CheckResult
    public RequestOptions priority(@NonNull Priority priority) {
        return withPriority(priority);
    }

    /**
     * Java picks the overload at compile time: a Drawable argument reaches
     * withPlaceholder(Drawable) and an int reaches withPlaceholder(int), and each of those invokes
     * the trampoline with its own code.
     */
    @Override
    @CheckResult
    public RequestOptions placeholder(@Nullable Drawable drawable) {
        return withPlaceholder(drawable);
    }

    /**
     * The resource id is forwarded as given, including 0; what any particular id means is decided
     * by the trampoline or by Glide, not here.
     */
    @Override
    @CheckResult
    public RequestOptions placeholder(@DrawableRes int resourceId) {
        return withPlaceholder(resourceId);
    }

    /**
     * A null Drawable is allowed by the annotation and forwarded, so the trampoline's argument
     * array can hold a null element for this call.
     */
    @Override
    @CheckResult
    public RequestOptions fallback(@Nullable Drawable drawable) {
        return withFallback(drawable);
    }

    /**
     * Routed to the int overload of withFallback, which boxes the id before invoking the
     * trampoline.
     */
    @Override
    @CheckResult
    public RequestOptions fallback(@DrawableRes int resourceId) {
        return withFallback(resourceId);
    }

    /**
     * Same routing as placeholder(Drawable), to a separate with* method with its own trampoline
     * code.
     */
    @Override
    @CheckResult
    public RequestOptions error(@Nullable Drawable drawable) {
        return withError(drawable);
    }

    /**
     * The int overload stays separate from error(Drawable) all the way down, so the trampoline can
     * treat the two differently.
     */
    @Override
    @CheckResult
    public RequestOptions error(@DrawableRes int resourceId) {
        return withError(resourceId);
    }

    /**
     * A null theme is forwarded unchanged to withTheme and, if not intercepted, to the superclass.
     */
    @Override
    @CheckResult
    public RequestOptions theme(@Nullable Resources.Theme theme) {
        return withTheme(theme);
    }

    /**
     * Forwards to withSkipMemoryCache, which boxes the flag for the trampoline.
     */
    @Override
    @CheckResult
    public RequestOptions skipMemoryCache(boolean flag) {
        return withSkipMemoryCache(flag);
    }

    /**
     * Width and height keep this order through withOverride, so in the trampoline's argument array
     * element 0 is the width and element 1 the height.
     */
    @Override
    @CheckResult
    public RequestOptions override(int width, int height) {
        return withOverride(width, height);
    }

    /**
     * The single-size overload has its own with* method and trampoline code, separate from
     * override(width, height).
     */
    @Override
    @CheckResult
    public RequestOptions override(int size) {
        return withOverride(size);
    }

    /**
     * The Key is forwarded by reference; no copy is made on the way to the trampoline or the
     * superclass.
     */
    @Override
    @CheckResult
    public RequestOptions signature(@NonNull Key key) {
        return withSignature(key);
    }

    /**
     * Goes through withClone, so a patched clone result applies here too.
     */
    @Override
    @CheckResult
    public RequestOptions clone() {
        return withClone();
    }

    /**
     * The type parameter ties value to option only at compile time; once withOption places both in
     * an Object array, the trampoline sees them without that link.
     */
    @Override
    @CheckResult
    public <T> RequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        return withOption(option, value);
    }

    /**
     * The Class object is forwarded as is and becomes the single trampoline argument.
     */
    @Override
    @CheckResult
    public RequestOptions decode(@NonNull Class<?> resourceClass) {
        return withDecodeType(resourceClass);
    }

    /**
     * Forwards the CompressFormat enum constant unchanged.
     */
    @Override
    @CheckResult
    public RequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return withEncodeFormat(format);
    }

    /**
     * The 0 to 100 range is an annotation only and is not checked here or in withEncodeQuality, so
     * for example 150 is passed on as given.
     */
    @Override
    @CheckResult
    public RequestOptions encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        return withEncodeQuality(quality);
    }

    /**
     * The long value travels on as a long and is boxed as a Long only inside withFrame.
     */
    @Override
    @CheckResult
    public RequestOptions frame(@IntRange(from = 0) long frameTimeMicros) {
        return withFrame(frameTimeMicros);
    }

    /**
     * Forwards the DecodeFormat unchanged to withFormat.
     */
    @Override
    @CheckResult
    public RequestOptions format(@NonNull DecodeFormat format) {
        return withFormat(format);
    }

    /**
     * Takes no arguments, so withDisallowHardwareConfig invokes the trampoline with an empty
     * argument array.
     */
    @Override
    @CheckResult
    public RequestOptions disallowHardwareConfig() {
        return withDisallowHardwareConfig();
    }

    /**
     * Forwards the DownsampleStrategy by reference to withDownsample.
     */
    @Override
    @CheckResult
    public RequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return withDownsample(strategy);
    }

    /**
     * Like encodeQuality, the lower bound is annotation only; a negative timeout is not rejected
     * here.
     */
    @Override
    @CheckResult
    public RequestOptions timeout(@IntRange(from = 0) int timeout) {
        return withTimeout(timeout);
    }

    /**
     * Optional and non-optional variants route to different with* methods with different
     * trampoline codes, so intercepting centerCrop does not affect optionalCenterCrop, and the
     * reverse holds too.
     */
    @Override
    @CheckResult
    public RequestOptions optionalCenterCrop() {
        return withOptionalCenterCrop();
    }

    /**
     * Delegates to withCenterCrop, which has its own trampoline code apart from
     * withOptionalCenterCrop.
     */
    @Override
    @CheckResult
    public RequestOptions centerCrop() {
        return withCenterCrop();
    }

    /**
     * Paired with fitCenter below; each is intercepted on its own.
     */
    @Override
    @CheckResult
    public RequestOptions optionalFitCenter() {
        return withOptionalFitCenter();
    }

    @Override
    @CheckResult
    public RequestOptions fitCenter() {
        return withFitCenter();
    }

    /**
     * Paired with centerInside; again two separate with* methods and codes.
     */
    @Override
    @CheckResult
    public RequestOptions optionalCenterInside() {
        return withOptionalCenterInside();
    }

    @Override
    @CheckResult
    public RequestOptions centerInside() {
        return withCenterInside();
    }

    /**
     * Paired with circleCrop; the same optional and non-optional split as the other crop variants.
     */
    @Override
    @CheckResult
    public RequestOptions optionalCircleCrop() {
        return withOptionalCircleCrop();
    }

    @Override
    @CheckResult
    public RequestOptions circleCrop() {
        return withCircleCrop();
    }

    /**
     * This Bitmap-only overload is distinct from transform(Class, Transformation), which passes a
     * resource class as well.
     */
    @Override
    @CheckResult
    public RequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return withTransform(transformation);
    }

    /**
     * The override is final because the Java language allows SafeVarargs on an instance method
     * only when that method cannot be overridden.
     */
    @Override
    @CheckResult
    @SafeVarargs
    public final RequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        return withTransforms(transformations);
    }

    /**
     * Single Bitmap transformation; the two-argument overload with a resource class goes to a
     * different with* method.
     */
    @Override
    @CheckResult
    public RequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return withOptionalTransform(transformation);
    }

    /**
     * Argument order is kept: resourceClass first, transformation second, matching the array that
     * withOptionalTransform builds.
     */
    @Override
    @CheckResult
    public <T> RequestOptions optionalTransform(@NonNull Class<T> resourceClass,
                                                @NonNull Transformation<T> transformation) {
        return withOptionalTransform(resourceClass, transformation);
    }

    /**
     * Same argument order as optionalTransform above, but it reaches withTransform and that
     * method's own trampoline code.
     */
    @Override
    @CheckResult
    public <T> RequestOptions transform(@NonNull Class<T> resourceClass,
                                        @NonNull Transformation<T> transformation) {
        return withTransform(resourceClass, transformation);
    }

    /**
     * No arguments; routed to withDontTransform.
     */
    @Override
    @CheckResult
    public RequestOptions dontTransform() {
        return withDontTransform();
    }

    /**
     * No arguments; routed to withDontAnimate.
     */
    @Override
    @CheckResult
    public RequestOptions dontAnimate() {
        return withDontAnimate();
    }

    /**
     * Any BaseRequestOptions may be passed, not just this class; it is forwarded by reference to
     * withApply.
     */
    @Override
    @CheckResult
    public RequestOptions apply(@NonNull BaseRequestOptions<?> o) {
        return withApply(o);
    }

    /**
     * Unlike the other setters, this one carries no CheckResult annotation, so callers may invoke
     * it for its effect without using the return value.
     */
    @Override
    public RequestOptions lock() {
        return withLock();
    }

    @Override
    public RequestOptions autoClone() {
        return withAutoClone();
    }

    /**
     * Shared by all instances. Nothing in this class assigns it, and while it is null every with*
     * method goes straight to the superclass.
     */
    public static MethodTrampoline sMethodTrampoline;

    @CheckResult
    public final PatchedRequestOptions withSizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        // The static field is read once into this local, so a reassignment of sMethodTrampoline
        // between the null check and the invoke call cannot change which trampoline runs or cause
        // a null dereference.
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // The float is boxed into a one-element argument array. The second code differs for
            // every with* method here, running from 11524 to 11568 in declaration order across 45
            // methods, which lets one trampoline tell them apart.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11524, this, new Object[]{new Float(sizeMultiplier)}, PatchedRequestOptions.class);
            // Both conditions must hold. If skipCheck is false, or async is true, the
            // PatchSettings is discarded and execution falls through; for example skipCheck true
            // with async true still runs super.sizeMultiplier.
            if (patchSettings.skipCheck && !patchSettings.async) {
                // The payload is returned without a null check, so a null payload becomes a null
                // return in the caller's chain.
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        // super is called rather than the public override, which would forward straight back into
        // this method and recurse without end.
        return (PatchedRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    public final PatchedRequestOptions withUnlimitedSourceGeneratorsPool(boolean flag) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // The Boolean constructor creates a new object on each call, so the trampoline gets a
            // fresh Boolean rather than Boolean.TRUE or Boolean.FALSE; compare it with equals, not
            // identity.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11525, this, new Object[]{new Boolean(flag)}, PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @CheckResult
    public final PatchedRequestOptions withAnimationPool(boolean flag) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11526, this, new Object[]{new Boolean(flag)}, PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        // The cast turns the superclass's RequestOptions result back into this class, which is
        // what lets a chain started on a PatchedRequestOptions reference keep calling with*
        // methods.
        return (PatchedRequestOptions) super.useAnimationPool(flag);
    }

    @CheckResult
    public final PatchedRequestOptions withOnlyRetrieveFromCache(boolean flag) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11527, this, new Object[]{new Boolean(flag)}, PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        // Reached when no trampoline is installed or the settings did not ask to skip.
        return (PatchedRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @CheckResult
    public final PatchedRequestOptions withDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Object arguments go into the array directly, without boxing or copying, so the
            // trampoline sees the caller's own strategy instance.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11528, this, new Object[]{strategy}, PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    public final PatchedRequestOptions withPriority(@NonNull Priority priority) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Same single-element array shape as withDiskCacheStrategy, under this method's own
            // code.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11529, this, new Object[]{priority}, PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.priority(priority);
    }

    @CheckResult
    public final PatchedRequestOptions withPlaceholder(@Nullable Drawable drawable) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // If drawable is null, the argument array is {null}: it still has one element, so the
            // trampoline can tell this call apart from a zero-argument one.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11530, this, new Object[]{drawable}, PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.placeholder(drawable);
    }

    @CheckResult
    public final PatchedRequestOptions withPlaceholder(@DrawableRes int resourceId) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Code 11531 differs from the Drawable overload's 11530. Both calls send a one-element
            // array, so that code is what tells the trampoline which overload ran.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11531, this, new Object[]{new Integer(resourceId)}, PatchedRequestOptions.class
            );
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.placeholder(resourceId);
    }

    @CheckResult
    public final PatchedRequestOptions withFallback(@Nullable Drawable drawable) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11532, this, new Object[]{drawable}, PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.fallback(drawable);
    }

    @CheckResult
    public final PatchedRequestOptions withFallback(@DrawableRes int resourceId) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // The int id is boxed into an Integer; as with the Boolean methods, a new wrapper
            // object is created on each call.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11533, this, new Object[]{new Integer(resourceId)}, PatchedRequestOptions.class
            );
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.fallback(resourceId);
    }

    @CheckResult
    public final PatchedRequestOptions withError(@Nullable Drawable drawable) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Same shape as withFallback(Drawable), with code 11534 for this method.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11534, this, new Object[]{drawable}, PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.error(drawable);
    }

    @CheckResult
    public final PatchedRequestOptions withError(@DrawableRes int resourceId) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Boxed like the other resource-id methods, under code 11535, one above the Drawable
            // overload of withError.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11535, this, new Object[]{new Integer(resourceId)}, PatchedRequestOptions.class
            );
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.error(resourceId);
    }

    @CheckResult
    public final PatchedRequestOptions withTheme(@Nullable Resources.Theme theme) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // A null theme leads to a one-element array holding null.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11536, this, new Object[]{theme}, PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.theme(theme);
    }

    @CheckResult
    public final PatchedRequestOptions withSkipMemoryCache(boolean flag) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Boxed flag; a fresh Boolean object on each call, as in
            // withUnlimitedSourceGeneratorsPool.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11537, this, new Object[]{new Boolean(flag)}, PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.skipMemoryCache(flag);
    }

    @CheckResult
    public final PatchedRequestOptions withOverride(int width, int height) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Traced with withOverride(100, 200): the array is {100, 200} as Integers under code
            // 11538, and with skipCheck true and async false the payload is returned; otherwise
            // super.override(100, 200) runs.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11538, this, new Object[]{new Integer(width), new Integer(height)}, PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.override(width, height);
    }

    @CheckResult
    public final PatchedRequestOptions withOverride(int size) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // A one-element array under 11539, so the trampoline can tell this call from the
            // two-argument overload by code as well as by array length.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11539, this, new Object[]{new Integer(size)}, PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.override(size);
    }

    @CheckResult
    public final PatchedRequestOptions withSignature(@NonNull Key key) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // The Key goes into the array by reference.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11540, this, new Object[]{key}, PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.signature(key);
    }

    /**
     * Used by clone(). The fallback calls super.clone() rather than an override
     * here, which keeps the call from looping back into this method.
     */
    @CheckResult
    public final PatchedRequestOptions withClone() {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Even with no arguments a new empty array is built, so the trampoline always receives
            // a non-null array. A payload returned here becomes what clone() hands back as the
            // copy.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11541, this, new Object[0], PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.clone();
    }

    @CheckResult
    public final <T> PatchedRequestOptions withOption(@NonNull Option<T> option, @NonNull T value) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Option and value are passed in that order; the value is stored as Object, so the
            // trampoline must cast it itself.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11542, this, new Object[]{option, value}, PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.set(option, value);
    }

    @CheckResult
    public final PatchedRequestOptions withDecodeType(@NonNull Class<?> resourceClass) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // The Class object becomes the single trampoline argument.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11543, this, new Object[]{resourceClass}, PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.decode(resourceClass);
    }

    @CheckResult
    public final PatchedRequestOptions withEncodeFormat(@NonNull Bitmap.CompressFormat format) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // The enum constant goes into the array by reference.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11544, this, new Object[]{format}, PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.encodeFormat(format);
    }

    @CheckResult
    public final PatchedRequestOptions withEncodeQuality(@IntRange(from = 0, to = 100) int quality) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // The quality value is boxed without a range check, so out-of-range numbers reach the
            // trampoline and the superclass as given.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11545, this, new Object[]{new Integer(quality)}, PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.encodeQuality(quality);
    }

    @CheckResult
    public final PatchedRequestOptions withFrame(@IntRange(from = 0) long frameTimeMicros) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Boxed as a Long, not an Integer, so a trampoline reading this argument must unbox it
            // as a Long or the cast fails.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11546, this, new Object[]{new Long(frameTimeMicros)}, PatchedRequestOptions.class
            );
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.frame(frameTimeMicros);
    }

    @CheckResult
    public final PatchedRequestOptions withFormat(@NonNull DecodeFormat format) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // The DecodeFormat goes into the array by reference.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11547, this, new Object[]{format}, PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.format(format);
    }

    @CheckResult
    public final PatchedRequestOptions withDisallowHardwareConfig() {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Zero-argument call: the trampoline gets an empty array under code 11548.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11548, this, new Object[0], PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.disallowHardwareConfig();
    }

    @CheckResult
    public final PatchedRequestOptions withDownsample(@NonNull DownsampleStrategy strategy) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // The strategy is passed by reference, as in the other object-argument methods.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11549, this, new Object[]{strategy}, PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.downsample(strategy);
    }

    @CheckResult
    public final PatchedRequestOptions withTimeout(@IntRange(from = 0) int timeout) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Boxed as an Integer, with no range check on the value.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11550, this, new Object[]{new Integer(timeout)}, PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.timeout(timeout);
    }

    @CheckResult
    public final PatchedRequestOptions withOptionalCenterCrop() {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Each crop and fit method from here to withCircleCrop passes an empty array; only the
            // second code, 11551 through 11558, distinguishes them.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11551, this, new Object[0], PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.optionalCenterCrop();
    }

    @CheckResult
    public final PatchedRequestOptions withCenterCrop() {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Code 11552, one above withOptionalCenterCrop's 11551.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11552, this, new Object[0], PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.centerCrop();
    }

    @CheckResult
    public final PatchedRequestOptions withOptionalFitCenter() {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Code 11553 for the optional fit-center variant.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11553, this, new Object[0], PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.optionalFitCenter();
    }

    @CheckResult
    public final PatchedRequestOptions withFitCenter() {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Code 11554 for the non-optional fit-center variant.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11554, this, new Object[0], PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.fitCenter();
    }

    @CheckResult
    public final PatchedRequestOptions withOptionalCenterInside() {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Code 11555 for the optional center-inside variant.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11555, this, new Object[0], PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.optionalCenterInside();
    }

    @CheckResult
    public final PatchedRequestOptions withCenterInside() {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Code 11556 for the non-optional center-inside variant.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11556, this, new Object[0], PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.centerInside();
    }

    @CheckResult
    public final PatchedRequestOptions withOptionalCircleCrop() {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Code 11557 for the optional circle-crop variant.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11557, this, new Object[0], PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.optionalCircleCrop();
    }

    @CheckResult
    public final PatchedRequestOptions withCircleCrop() {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Code 11558, the last of the zero-argument crop and fit codes.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11558, this, new Object[0], PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.circleCrop();
    }

    @CheckResult
    public final PatchedRequestOptions withTransform(@NonNull Transformation<Bitmap> transformation) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // The single Bitmap transformation goes into a one-element array.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11559, this, new Object[]{transformation}, PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.transform(transformation);
    }

    @CheckResult
    @SafeVarargs
    public final PatchedRequestOptions withTransforms(@NonNull Transformation<Bitmap>... transformations) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // The varargs array is placed as one element of the outer array rather than spread
            // out, so transforms(a, b) reaches the trampoline as {[a, b]}. The first code also
            // differs from the 17 used everywhere else.
            PatchSettings patchSettings = sMethodTrampoline.invoke(145, 11560, this, new Object[]{transformations}, PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        // The same transformations array that was offered to the trampoline is handed to the
        // superclass.
        return (PatchedRequestOptions) super.transforms(transformations);
    }

    @CheckResult
    public final PatchedRequestOptions withOptionalTransform(@NonNull Transformation<Bitmap> transformation) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // The one-argument optional transform uses code 11561, separate from the two-argument
            // overload's 11562.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11561, this, new Object[]{transformation}, PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.optionalTransform(transformation);
    }

    @CheckResult
    public final <T> PatchedRequestOptions withOptionalTransform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Order is resourceClass then transformation; the trampoline must read them in that
            // order.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11562, this, new Object[]{resourceClass, transformation}, PatchedRequestOptions.class
            );
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    @CheckResult
    public final <T> PatchedRequestOptions withTransform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Same argument order as withOptionalTransform(Class, Transformation), but under code
            // 11563.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11563, this, new Object[]{resourceClass, transformation}, PatchedRequestOptions.class
            );
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.transform(resourceClass, transformation);
    }

    @CheckResult
    public final PatchedRequestOptions withDontTransform() {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Zero-argument call under 11564.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11564, this, new Object[0], PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.dontTransform();
    }

    @CheckResult
    public final PatchedRequestOptions withDontAnimate() {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Zero-argument call under 11565.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11565, this, new Object[0], PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.dontAnimate();
    }

    @CheckResult
    public final PatchedRequestOptions withApply(@NonNull BaseRequestOptions<?> o) {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // The other options object is passed by reference and may be of any BaseRequestOptions
            // type.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11566, this, new Object[]{o}, PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.apply(o);
    }

    /**
     * Carries no CheckResult annotation, matching the lock override above; otherwise it follows
     * the same trampoline-then-superclass order.
     */
    public final PatchedRequestOptions withLock() {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Code 11567; the trampoline may return a payload here in place of the superclass's
            // result.
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11567, this, new Object[0], PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        return (PatchedRequestOptions) super.lock();
    }

    /**
     * Code 11568 is the highest in this class; a new with* method would need a code that no other
     * method here uses.
     */
    public final PatchedRequestOptions withAutoClone() {
        MethodTrampoline sMethodTrampoline = PatchedRequestOptions.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11568, this, new Object[0], PatchedRequestOptions.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (PatchedRequestOptions) patchSettings.payload;
            }
        }
        // Falls through to the superclass like every other with* method when the trampoline is
        // absent or does not ask to skip.
        return (PatchedRequestOptions) super.autoClone();
    }
}
