/*
 * Serves WebView requests from offline package files stored on the device, for both the platform
 * WebView and the com.tencent.smtt WebView types. Each intercept call first returns null when the
 * core WebCacheManager is ready and reports the url available, leaving the request to it.
 * Otherwise resolveOfflineFile maps host plus path onto a file in the cache directory, or under an
 * inside subdirectory for built-in modules, and the matching build method wraps that file in a
 * response. A null result at any step lets the WebView load the url normally, and every public and
 * build method first consults sMethodTrampoline and returns its payload when asked to skip the
 * body synchronously.
 */
package com.norvarel.open.webcache;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Pair;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.norvarel.platform.log.Logger;
import com.norvarel.open.webcache.model.CachePackage;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class WebCacheInterceptor {

    private static final String TAG = "c";
    public static MethodTrampoline sMethodTrampoline;

    /**
     * 拦截webview请求
     *
     * @return 不是null的时候代表拦截成功
     */
    public static WebResourceResponse interceptRequest(Context context, String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 7041, null, new Object[]{context, url}, WebResourceResponse.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (WebResourceResponse) patchSettings.payload;
            }
        }
        // 缓存模块已就绪且可处理该url时不拦截
        if (com.norvarel.open.webcache.core.WebCacheManager.isReady() && com.norvarel.open.webcache.core.WebCacheManager.getInstance().isAvailable(url)) {
            return null;
        }
        // pair.second is true only when the chosen file exists; pair.first may be null when it is
        // false.
        Pair<File, Boolean> pair = resolveOfflineFile(context, url);
        Logger.debug(TAG, "intercept url = " + url + " checkOfflineValid = " + pair.second);
        if (pair.second) {
            // buildResponse returns null when the file cannot be opened, and the request then
            // falls through to a normal load.
            WebResourceResponse response = buildResponse(pair.first, url);
            if (response != null) {
                return response;
            }
        }
        return null;
    }


    /**
     * Same flow as interceptRequest, but produces the com.tencent.smtt response type through
     * buildX5Response.
     */
    public static com.tencent.smtt.export.external.interfaces.WebResourceResponse interceptX5Request(Context context, String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 7042, null, new Object[]{context, url}, com.tencent.smtt.export.external.interfaces.WebResourceResponse.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (com.tencent.smtt.export.external.interfaces.WebResourceResponse) patchSettings.payload;
            }
        }
        // 缓存模块已就绪且可处理该url时不拦截
        if (com.norvarel.open.webcache.core.WebCacheManager.isReady() && com.norvarel.open.webcache.core.WebCacheManager.getInstance().isAvailable(url)) {
            return null;
        }
        Pair<File, Boolean> pair = resolveOfflineFile(context, url);
        Logger.debug(TAG, "intercept url = " + url + " checkOfflineValid = " + pair.second);
        if (pair.second) {
            com.tencent.smtt.export.external.interfaces.WebResourceResponse response = buildX5Response(pair.first, url);
            if (response != null) {
                return response;
            }
        }
        return null;
    }

    /**
     * 获取离线文件
     */
    public static Pair<File, Boolean> resolveOfflineFile(Context context, String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 7043, null, new Object[]{context, url}, Pair.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Pair<File, Boolean>) patchSettings.payload;
            }
        }
        // Example: a url with host h and path /p/a.js maps to the relative path h/p/a.js; query
        // and fragment are dropped, so urls differing only in them share one file.
        try {
            Uri uri = Uri.parse(url);
            // Without both a host and a path no relative file path can be formed, so the url is
            // reported as not cached.
            if (uri.getHost() == null || uri.getPath() == null)
                return new Pair<>(null, false);
            String offlineFilePath = uri.getHost() + uri.getPath();
            // Any ".." segment is rejected so the joined path cannot climb out of the cache
            // directory.
            if (hasParentSegment(offlineFilePath))
                return new Pair<>(null, false);
            String cacheFilePath = WebCacheManager.getCacheFilePath(context, offlineFilePath);
            File cacheFile = new File(cacheFilePath);
            // The package-level config gives the global built-in flag; a module entry from the
            // core manager may override it below.
            boolean inside = WebCacheManager.getInstance().getConfig().isInside();
            if (!cacheFile.exists() && inside) {// 如果没有离线包 & 离线包内置
                if (WebCacheManager.isInitialized() && com.norvarel.open.webcache.core.WebCacheManager.isReady()) {// 且缓存模块已就绪
                    CachePackage cachePackage = com.norvarel.open.webcache.core.WebCacheManager.getInstance().findModuleByUrl(url);
                    inside = cachePackage != null ? cachePackage.isInside() : inside;// 有模块配置时以模块配置为准
                    if (inside) {// 且该模块内置
                        // Built-in files sit under an inside subdirectory, so h/p/a.js is looked
                        // up as inside/h/p/a.js, and only that file's existence decides the flag,
                        // without falling back to cacheFile.
                        String insideFilePath = WebCacheManager.getCacheFilePath(context,
                                "inside" + File.separator + offlineFilePath);
                        File insideFile = new File(insideFilePath);
                        return new Pair<>(insideFile, insideFile.exists());
                    }
                }
            }
            // Reached when the downloaded file exists, when built-in files are off, when the core
            // manager is not ready, or when the module is not built in.
            return new Pair<>(cacheFile, cacheFile.exists());
        } catch (Exception e) {
            // Any parse or lookup exception reports the url as not cached.
            e.printStackTrace();
        }
        return new Pair<>(null, false);
    }

    /**
     * Checks the parent directory of the url's file rather than the file itself: host h with path
     * /p/a.js tests h/p. An existing, listable directory counts even when it is empty, since list
     * returns an empty array then.
     */
    public static boolean hasCachedDirectory(Context context, String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 7044, null, new Object[]{context, url}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }
        try {
            Uri uri = Uri.parse(url);
            String offlineFilePath = uri.getHost() + uri.getPath();
            if (hasParentSegment(offlineFilePath))
                return false;
            // If the combined path has no slash, substring(0, -1) throws and the catch below
            // returns false.
            String dirPath = offlineFilePath.substring(0, offlineFilePath.lastIndexOf("/"));
            if (dirPath == null)
                return false;
            String cacheFilePath = WebCacheManager.getCacheFilePath(context, dirPath);
            File cacheFile = new File(cacheFilePath);
            return cacheFile.exists()
                    && cacheFile.isDirectory()
                    && cacheFile.list() != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Splits on both slash and backslash so a backslash cannot hide a parent step; only a segment
     * exactly equal to ".." counts, so "a..b" passes.
     */
    private static boolean hasParentSegment(String relativePath) {
        for (String segment : relativePath.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The MIME type is looked up from the url's extension, so an unknown or missing extension
     * gives a null type, and the encoding is always utf-8. The opened stream passes to the
     * response and is not closed here.
     */
    private static WebResourceResponse buildResponse(File file, String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(10, 7045, null, new Object[]{file, url}, WebResourceResponse.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (WebResourceResponse) patchSettings.payload;
            }
        }
        try {
            FileInputStream fis = new FileInputStream(file);
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            WebResourceResponse response = new WebResourceResponse(mimeType, "utf-8", fis);
            // Response headers can only be set from API level 21; max-age=0 makes the cached copy
            // stale at once, Access-Control-Allow-Origin * lets any origin read it, and Load-Type
            // marks it as served offline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Map<String, String> headers = new HashMap<>();
                headers.put("Cache-Control", "public,max-age=0");
                headers.put("Access-Control-Allow-Origin", "*");
                headers.put("Load-Type", "offline");
                response.setResponseHeaders(headers);
            }
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Mirrors buildResponse for the com.tencent.smtt response type, with the same MIME lookup,
     * headers and API-level check.
     */
    private static com.tencent.smtt.export.external.interfaces.WebResourceResponse buildX5Response(File file, String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(10, 7046, null, new Object[]{file, url}, com.tencent.smtt.export.external.interfaces.WebResourceResponse.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (com.tencent.smtt.export.external.interfaces.WebResourceResponse) patchSettings.payload;
            }
        }
        try {
            FileInputStream fis = new FileInputStream(file);
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            com.tencent.smtt.export.external.interfaces.WebResourceResponse response = new com.tencent.smtt.export.external.interfaces.WebResourceResponse(mimeType, "utf-8", fis);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Map<String, String> headers = new HashMap<>();
                headers.put("Cache-Control", "public,max-age=0");
                headers.put("Access-Control-Allow-Origin", "*");
                headers.put("Load-Type", "offline");
                response.setResponseHeaders(headers);
            }
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
