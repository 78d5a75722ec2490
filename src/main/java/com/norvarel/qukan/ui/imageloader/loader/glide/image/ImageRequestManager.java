/*
 * Glide RequestManager subclass that hands out ImageRequestBuilder instances and stores its
 * request options wrapped in PatchedRequestOptions. as(...) creates builders directly. The other
 * typed entry points defer to the parent and cast its result, which holds only while the parent
 * builds through as(...). Every method first consults the static trampoline; when the result has
 * skipCheck set without async, the method returns the payload, or just returns, instead of running
 * its body.
 */
package com.norvarel.qukan.ui.imageloader.loader.glide.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;

public class ImageRequestManager extends RequestManager {
	/**
	 * Static, so it is shared by every manager; while it is null, the pre-check is skipped in
	 * every method.
	 */
	public static MethodTrampoline sMethodTrampoline;

	public ImageRequestManager(Glide glide, Lifecycle lifecycle,
							   RequestManagerTreeNode treeNode, Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	// Public APIs

	@SuppressWarnings("unchecked")
	@NonNull
	@CheckResult
	public <ResourceType> ImageRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
		if (ImageRequestManager.sMethodTrampoline != null) {
			PatchSettings patchSettings = ImageRequestManager.sMethodTrampoline.invoke(1, 11628, this, new Object[] { resourceClass }, ImageRequestBuilder.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return (ImageRequestBuilder)patchSettings.payload;
			}
		}
		// glide and context are fields inherited from RequestManager. Passing this binds the new
		// builder to this manager.
		return new ImageRequestBuilder<>(glide, this, resourceClass, context);
	}

	@NonNull
	@Override
	public ImageRequestManager applyDefaultRequestOptions(
			@NonNull RequestOptions requestOptions) {
		if (ImageRequestManager.sMethodTrampoline != null) {
			PatchSettings patchSettings = ImageRequestManager.sMethodTrampoline.invoke(1, 11629, this, new Object[] { requestOptions }, ImageRequestManager.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return (ImageRequestManager)patchSettings.payload;
			}
		}
		// The cast assumes the parent returns this same manager after updating its defaults.
		return (ImageRequestManager) super.applyDefaultRequestOptions(requestOptions);
	}

	@NonNull
	@Override
	public ImageRequestManager setDefaultRequestOptions(
			@NonNull RequestOptions requestOptions) {
		if (ImageRequestManager.sMethodTrampoline != null) {
			PatchSettings patchSettings = ImageRequestManager.sMethodTrampoline.invoke(1, 11630, this, new Object[] { requestOptions }, ImageRequestManager.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return (ImageRequestManager)patchSettings.payload;
			}
		}
		return (ImageRequestManager) super.setDefaultRequestOptions(requestOptions);
	}

	@NonNull
	@CheckResult
	@Override
	public ImageRequestBuilder<Bitmap> asBitmap() {
		if (ImageRequestManager.sMethodTrampoline != null) {
			// Here the trampoline receives the manager's context as its only argument; asGif,
			// asDrawable, downloadOnly and asFile pass it in the same way.
			PatchSettings patchSettings = ImageRequestManager.sMethodTrampoline.invoke(1, 11631, this, new Object[] { context }, ImageRequestBuilder.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return (ImageRequestBuilder)patchSettings.payload;
			}
		}
		return (ImageRequestBuilder)super.asBitmap();
	}

	@NonNull
	@CheckResult
	@Override
	public ImageRequestBuilder<GifDrawable> asGif() {
		if (ImageRequestManager.sMethodTrampoline != null) {
			PatchSettings patchSettings = ImageRequestManager.sMethodTrampoline.invoke(1, 11632, this, new Object[] { context }, ImageRequestBuilder.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return (ImageRequestBuilder)patchSettings.payload;
			}
		}
		return (ImageRequestBuilder) super.asGif();
	}

	@NonNull
	@CheckResult
	@Override
	public ImageRequestBuilder<Drawable> asDrawable() {
		if (ImageRequestManager.sMethodTrampoline != null) {
			PatchSettings patchSettings = ImageRequestManager.sMethodTrampoline.invoke(1, 11633, this, new Object[] { context }, ImageRequestBuilder.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return (ImageRequestBuilder)patchSettings.payload;
			}
		}
		return (ImageRequestBuilder) super.asDrawable();
	}

	@NonNull
	@CheckResult
	@Override
	public ImageRequestBuilder<Drawable> load(
			@Nullable Object model) {
		if (ImageRequestManager.sMethodTrampoline != null) {
			// The argument array carries the model first and the context second, as download does
			// below.
			PatchSettings patchSettings = ImageRequestManager.sMethodTrampoline.invoke(1, 11634, this, new Object[] { model, context }, ImageRequestBuilder.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return (ImageRequestBuilder)patchSettings.payload;
			}
		}
		return (ImageRequestBuilder) super.load(model);
	}

	@NonNull
	@CheckResult
	@Override
	public ImageRequestBuilder<File> downloadOnly() {
		if (ImageRequestManager.sMethodTrampoline != null) {
			PatchSettings patchSettings = ImageRequestManager.sMethodTrampoline.invoke(1, 11635, this, new Object[] { context }, ImageRequestBuilder.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				// The payload cast is unchecked, so a payload of the wrong builder type fails only
				// when the caller uses its result.
				return (ImageRequestBuilder<File>)patchSettings.payload;
			}
		}
		return (ImageRequestBuilder<File>)super.downloadOnly();
	}

	@NonNull
	@CheckResult
	@Override
	public ImageRequestBuilder<File> download(@Nullable Object model) {
		if (ImageRequestManager.sMethodTrampoline != null) {
			PatchSettings patchSettings = ImageRequestManager.sMethodTrampoline.invoke(1, 11636, this, new Object[] { model, context }, ImageRequestBuilder.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return (ImageRequestBuilder)patchSettings.payload;
			}
		}
		return (ImageRequestBuilder<File>)super.download(model);
	}

	@NonNull
	@CheckResult
	@Override
	public ImageRequestBuilder<File> asFile() {
		if (ImageRequestManager.sMethodTrampoline != null) {
			PatchSettings patchSettings = ImageRequestManager.sMethodTrampoline.invoke(1, 11637, this, new Object[] { context }, ImageRequestBuilder.class);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return (ImageRequestBuilder)patchSettings.payload;
			}
		}
		return (ImageRequestBuilder)super.asFile();
	}

	// Internal methods.
	@Override
	protected void setRequestOptions(@NonNull RequestOptions toSet) {
		if (ImageRequestManager.sMethodTrampoline != null) {
			// The return type is Void.TYPE, so a skip here returns before super is called and
			// leaves the stored options unchanged.
			PatchSettings patchSettings = ImageRequestManager.sMethodTrampoline.invoke(4, 11638, this, new Object[] { toSet }, Void.TYPE);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return;
			}
		}
		// Options that are already PatchedRequestOptions are stored directly, so they are not
		// wrapped a second time. Any other RequestOptions is passed through withApply on a fresh
		// PatchedRequestOptions before it is stored. A null toSet fails the instanceof test and
		// takes the withApply path.
		if (toSet instanceof PatchedRequestOptions) {
			super.setRequestOptions(toSet);
		} else {
			super.setRequestOptions(new PatchedRequestOptions().withApply(toSet));
		}
	}
}
