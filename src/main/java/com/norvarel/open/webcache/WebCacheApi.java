/*
 * Entry points of the web cache: access to its configuration and context, startup for a URL, and
 * update checks.
 */
package com.norvarel.open.webcache;

import android.content.Context;

public interface WebCacheApi {

    CacheConfig getConfig();

    Context getContext();

    void start(Context context, String url);

    void checkUpdates();

    void checkUpdates(String url);
}
