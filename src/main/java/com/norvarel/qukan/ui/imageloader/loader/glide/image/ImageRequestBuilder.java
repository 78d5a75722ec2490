/*
 * Glide RequestBuilder subclass whose overrides narrow the return type to ImageRequestBuilder, so
 * a chain of calls keeps this type to its end. Each override first asks the static trampoline. If
 * one is installed and its result has skipCheck set without async, the payload is returned instead
 * of running the method. Otherwise the call goes to the parent and the result is cast back. The
 * casts hold only while the parent returns this builder or an object of this runtime class;
 * anything else throws ClassCastException. In the shown code, builders are created by
 * ImageRequestManager.as and by getDownloadOnlyRequest.
 */
package com.norvarel.qukan.ui.imageloader.loader.glide.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;
import java.net.URL;

public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType>
		implements Cloneable {
	/**
	 * Static, so one trampoline serves every instance and every override here. While it is null,
	 * each call goes straight to the parent.
	 */
	public static MethodTrampoline sMethodTrampoline;

	/**
	 * Turns an existing builder into one that produces transcodeClass; getDownloadOnlyRequest uses
	 * it to derive a File builder from this one.
	 */
	ImageRequestBuilder(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
		super(transcodeClass, other);
	}

	/**
	 * Package-private, so that ImageRequestManager.as can create builders tied to its Glide
	 * instance, manager and context.
	 */
	ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType>
			transcodeClass, Context context) {
		super(glide, requestManager, transcodeClass, context);
	}

	// Public methods to override with covariant return types.

	@CheckResult
	@Override
	protected ImageRequestBuilder<File> getDownloadOnlyRequest() {
		if (ImageRequestBuilder.sMethodTrampoline != null) {
			PatchSettings patchSettings = ImageRequestBuilder.sMethodTrampoline.invoke(4, 11569, this, new Object[0], ImageRequestBuilder.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				// A payload is returned through a raw cast, so it must be an ImageRequestBuilder
				// or null.
				return (ImageRequestBuilder)patchSettings.payload;
			}
		}
		// apply here is this class's override, so the trampoline is consulted a second time, now
		// for the new File builder.
		return new ImageRequestBuilder<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
	}

	@CheckResult
	@Override
	public ImageRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
		if (ImageRequestBuilder.sMethodTrampoline != null) {
			PatchSettings patchSettings = ImageRequestBuilder.sMethodTrampoline.invoke(1, 11611, this, new Object[] { requestOptions }, ImageRequestBuilder.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return (ImageRequestBuilder)patchSettings.payload;
			}
		}
		// Options are handed to the parent unchanged; only the static return type is narrowed.
		return (ImageRequestBuilder) super.apply(requestOptions);
	}

	@CheckResult
	@Override
	public ImageRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
		if (ImageRequestBuilder.sMethodTrampoline != null) {
			PatchSettings patchSettings = ImageRequestBuilder.sMethodTrampoline.invoke(1, 11612, this, new Object[] { transitionOptions }, ImageRequestBuilder.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return (ImageRequestBuilder)patchSettings.payload;
			}
		}
		return (ImageRequestBuilder) super.transition(transitionOptions);
	}

	@CheckResult
	@Override
	public ImageRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
		if (ImageRequestBuilder.sMethodTrampoline != null) {
			PatchSettings patchSettings = ImageRequestBuilder.sMethodTrampoline.invoke(1, 11613, this, new Object[] { requestListener }, ImageRequestBuilder.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return (ImageRequestBuilder)patchSettings.payload;
			}
		}
		// The raw cast only matches the parent's parameter type; the same listener object, or
		// null, is passed on.
		return (ImageRequestBuilder)super.listener((RequestListener)requestListener);
	}

	@Override
	public ImageRequestBuilder<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> builder) {
		if (ImageRequestBuilder.sMethodTrampoline != null) {
			PatchSettings patchSettings = ImageRequestBuilder.sMethodTrampoline.invoke(1, 11614, this, new Object[] { builder }, ImageRequestBuilder.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return (ImageRequestBuilder)patchSettings.payload;
			}
		}
		// As with listener, the raw cast only bridges the parent's generic signature; a null
		// builder goes to the parent as is.
		return (ImageRequestBuilder)super.error((RequestBuilder)builder);
	}

	@CheckResult
	@Override
	public ImageRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> requestBuilder) {
		if (ImageRequestBuilder.sMethodTrampoline != null) {
			PatchSettings patchSettings = ImageRequestBuilder.sMethodTrampoline.invoke(1, 11615, this, new Object[] { requestBuilder }, ImageRequestBuilder.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return (ImageRequestBuilder)patchSettings.payload;
			}
		}
		return (ImageRequestBuilder)super.thumbnail((RequestBuilder)requestBuilder);
	}

	@SafeVarargs
	@CheckResult
	@Override
	public final ImageRequestBuilder<TranscodeType> thumbnail(
			@Nullable RequestBuilder<TranscodeType>... requestBuilders) {
		if (ImageRequestBuilder.sMethodTrampoline != null) {
			PatchSettings patchSettings = ImageRequestBuilder.sMethodTrampoline.invoke(145, 11616, this, new Object[] { requestBuilders }, ImageRequestBuilder.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return (ImageRequestBuilder)patchSettings.payload;
			}
		}
		// The array cast changes only the static type; the parent receives the same array.
		return (ImageRequestBuilder)super.thumbnail((RequestBuilder[])requestBuilders);
	}

	@CheckResult
	@Override
	public ImageRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
		if (ImageRequestBuilder.sMethodTrampoline != null) {
			// sizeMultiplier is autoboxed to a Float to fit the Object[] argument array.
			PatchSettings patchSettings = ImageRequestBuilder.sMethodTrampoline.invoke(1, 11617, this, new Object[] { sizeMultiplier }, ImageRequestBuilder.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return (ImageRequestBuilder)patchSettings.payload;
			}
		}
		// Glide accepts multipliers from 0 to 1; for example, 0.25f asks for a thumbnail at a
		// quarter of the target size, and 1.5f makes Glide throw IllegalArgumentException.
		return (ImageRequestBuilder)super.thumbnail(sizeMultiplier);
	}

	@CheckResult
	@Override
	public ImageRequestBuilder<TranscodeType> load(@Nullable Object model) {
		if (ImageRequestBuilder.sMethodTrampoline != null) {
			PatchSettings patchSettings = ImageRequestBuilder.sMethodTrampoline.invoke(1, 11618, this, new Object[] { model }, ImageRequestBuilder.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return (ImageRequestBuilder)patchSettings.payload;
			}
		}
		return (ImageRequestBuilder<TranscodeType>) super.load(model);
	}

	@CheckResult
	@Override
	public ImageRequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
		if (ImageRequestBuilder.sMethodTrampoline != null) {
			PatchSettings patchSettings = ImageRequestBuilder.sMethodTrampoline.invoke(1, 11619, this, new Object[] { bitmap }, ImageRequestBuilder.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return (ImageRequestBuilder)patchSettings.payload;
			}
		}
		return (ImageRequestBuilder) super.load(bitmap);
	}

	@CheckResult
	@Override
	public ImageRequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
		if (ImageRequestBuilder.sMethodTrampoline != null) {
			PatchSettings patchSettings = ImageRequestBuilder.sMethodTrampoline.invoke(1, 11620, this, new Object[] { drawable }, ImageRequestBuilder.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return (ImageRequestBuilder)patchSettings.payload;
			}
		}
		return (ImageRequestBuilder) super.load(drawable);
	}

	@CheckResult
	@Override
	public ImageRequestBuilder<TranscodeType> load(@Nullable String string) {
		if (ImageRequestBuilder.sMethodTrampoline != null) {
			PatchSettings patchSettings = ImageRequestBuilder.sMethodTrampoline.invoke(1, 11621, this, new Object[] { string }, ImageRequestBuilder.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return (ImageRequestBuilder)patchSettings.payload;
			}
		}
		return (ImageRequestBuilder) super.load(string);
	}

	@CheckResult
	@Override
	public ImageRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
		if (ImageRequestBuilder.sMethodTrampoline != null) {
			PatchSettings patchSettings = ImageRequestBuilder.sMethodTrampoline.invoke(1, 11622, this, new Object[] { uri }, ImageRequestBuilder.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return (ImageRequestBuilder)patchSettings.payload;
			}
		}
		return (ImageRequestBuilder) super.load(uri);
	}

	@CheckResult
	@Override
	public ImageRequestBuilder<TranscodeType> load(@Nullable File file) {
		if (ImageRequestBuilder.sMethodTrampoline != null) {
			PatchSettings patchSettings = ImageRequestBuilder.sMethodTrampoline.invoke(1, 11623, this, new Object[] { file }, ImageRequestBuilder.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return (ImageRequestBuilder)patchSettings.payload;
			}
		}
		return (ImageRequestBuilder) super.load(file);
	}

	@CheckResult
	@Override
	public ImageRequestBuilder<TranscodeType> load(
			@RawRes @DrawableRes @Nullable Integer resourceId) {
		// The parameter is a boxed Integer, so null fits the signature and is passed through. The
		// annotations mark the value as a raw or drawable resource id.
		if (ImageRequestBuilder.sMethodTrampoline != null) {
			PatchSettings patchSettings = ImageRequestBuilder.sMethodTrampoline.invoke(1, 11624, this, new Object[] { resourceId }, ImageRequestBuilder.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return (ImageRequestBuilder)patchSettings.payload;
			}
		}
		return (ImageRequestBuilder) super.load(resourceId);
	}

	@CheckResult
	@Deprecated
	@Override
	public ImageRequestBuilder<TranscodeType> load(@Nullable URL url) {
		// Overridden even though the parent marks it deprecated, so that URL models also keep the
		// ImageRequestBuilder return type.
		if (ImageRequestBuilder.sMethodTrampoline != null) {
			PatchSettings patchSettings = ImageRequestBuilder.sMethodTrampoline.invoke(1, 11625, this, new Object[] { url }, ImageRequestBuilder.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return (ImageRequestBuilder)patchSettings.payload;
			}
		}
		return (ImageRequestBuilder) super.load(url);
	}

	@CheckResult
	@Override
	public ImageRequestBuilder<TranscodeType> load(@Nullable byte[] bytes) {
		// The byte array is passed on by reference; this method does not copy it.
		if (ImageRequestBuilder.sMethodTrampoline != null) {
			PatchSettings patchSettings = ImageRequestBuilder.sMethodTrampoline.invoke(1, 11626, this, new Object[] { bytes }, ImageRequestBuilder.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return (ImageRequestBuilder)patchSettings.payload;
			}
		}
		return (ImageRequestBuilder) super.load(bytes);
	}

	@CheckResult
	@SuppressWarnings("CheckResult")
	@Override
	public ImageRequestBuilder<TranscodeType> clone() {
		if (ImageRequestBuilder.sMethodTrampoline != null) {
			PatchSettings patchSettings = ImageRequestBuilder.sMethodTrampoline.invoke(1, 11627, this, new Object[0], ImageRequestBuilder.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return (ImageRequestBuilder)patchSettings.payload;
			}
		}
		// The parent returns a new object here, so the cast depends on the copy having this
		// runtime class.
		return (ImageRequestBuilder) super.clone();
	}
}
