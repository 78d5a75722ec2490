package com.norvarel.main.application;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. From it Glide's annotation processor generates the module that Glide
 * loads at its start, which registers the library modules marked {@code @GlideModule}, such as
 * ImageGlideModule.
 */
@GlideModule
public final class FriendshipGlideModule extends AppGlideModule {
}
