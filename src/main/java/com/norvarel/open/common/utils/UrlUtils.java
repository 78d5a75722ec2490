package com.norvarel.open.common.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.util.Map;

/**
 * Reading and adding query parameters of urls, and url validity.
 */
public class UrlUtils {

    /**
     * Appends each entry as a query parameter; a url that does not parse is returned unchanged.
     */
    public static String appendParams(String url, Map<String, String> params) {
        // An empty url or no params returns the url as given, null included.
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return url;
        }
        try {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Keys and values are encoded, and a parameter of the same name already in the url
                // is kept, so duplicates can result.
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            return builder.build().toString();
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * The value of the query parameter, or null when absent or when the url does not parse.
     */
    public static String getQueryParameter(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            // getQueryParameter throws on a non-hierarchical uri such as mailto:, hence the check.
            // The value comes back decoded.
            return uri.isHierarchical() ? uri.getQueryParameter(key) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True for a non-empty http or https url.
     */
    public static boolean isValidUrl(String url) {
        // Checks only the scheme prefix, not whether the rest forms a valid url.
        return !TextUtils.isEmpty(url) && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url));
    }
}
