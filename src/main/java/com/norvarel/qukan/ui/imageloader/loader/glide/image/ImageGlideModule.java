/*
 * Glide library module that routes Glide's GlideUrl network loads through OkHttp. It takes the
 * client builder offered by the app's ImageLoader singleton, or a fresh one when none is offered.
 * It adds a five-second connect timeout and a ProgressInterceptor, builds the client, and
 * registers it as the GlideUrl-to-InputStream loader. When a static trampoline is installed and
 * its result has skipCheck set without async, the method returns before any of this runs.
 */
package com.norvarel.qukan.ui.imageloader.loader.glide.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.LibraryGlideModule;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.ImageLoader;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.norvarel.qukan.ui.imageloader.loader.glide.okhttp.progress.ProgressInterceptor;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@GlideModule
public final class ImageGlideModule extends LibraryGlideModule {
	public static MethodTrampoline sMethodTrampoline;

	@Override
	public void registerComponents(Context context, Glide glide, Registry registry) {
		if (ImageGlideModule.sMethodTrampoline != null) {
			PatchSettings patchSettings = ImageGlideModule.sMethodTrampoline.invoke(1, 11639, this, new Object[] { context, glide, registry }, Void.TYPE);
			if (patchSettings.skipCheck && !patchSettings.async) {
				return;
			}
		}
		OkHttpClient.Builder builder = ImageLoader.getInstance().getHttpClientBuilder();
		// Null means no builder was supplied, so a default OkHttp builder is used in its place.
		if (builder == null) {
			builder = new OkHttpClient.Builder();
		}
		// OkHttp builders are mutable, so a supplied builder keeps this timeout and interceptor
		// after the call.
		builder.connectTimeout(5, TimeUnit.SECONDS)
				.addInterceptor(new ProgressInterceptor());

		OkHttpClient client = builder.build();
		//第一个参数是adapter向网络发出的model(http request)，第二个参数是网络返回的data(http response)
		//一般第二个参数都是InputStream；因为这个module的功能是对基于OkHttp请求框架进行progress扩展和监听
		registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
	}
}
