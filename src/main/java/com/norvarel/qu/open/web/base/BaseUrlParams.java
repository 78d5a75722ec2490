/*
 * Holds the url, page type and title for a web page in public fields that subclasses fill, and
 * gives page type and title back with defaults for missing values. When sMethodTrampoline is set,
 * both getters first consult it and return its payload if skipCheck is set and async clear.
 */
package com.norvarel.qu.open.web.base;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.ConvertUtil;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public abstract class BaseUrlParams {
    public static MethodTrampoline sMethodTrampoline;


    public String url;
    public String pageType;
    /**
     * 标题
     */
    public String title = "";

    public int getPageType() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10161, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Integer) patchSettings.payload;
            }
        }
        // A null or empty pageType yields 0 without reaching ConvertUtil.
        if (TextUtils.isEmpty(pageType)) return 0;
        return ConvertUtil.toInteger((Object) pageType);
    }

    public String getTitle() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10162, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // A null title comes back as an empty string from this path.
        return TextUtils.isEmpty(title) ? "" : title;
    }
}
