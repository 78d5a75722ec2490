/*
 * Abstract holder for the page type, title and URL of a web page request, with getters that
 * normalise missing values; either getter is answered by the trampoline instead when its settings
 * report skipCheck without async.
 */
package com.norvarel.qu.open.web.x5;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.ConvertUtil;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * @Description: 基础 Url 参数信息
 */
public abstract class BaseUrlParams {

    public static MethodTrampoline sMethodTrampoline;

    public String pageType;

    public String title = "";

    public String url;

    /**
     * 将 pageType 转换成 int
     */
    public int getPageType() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10483, this,
                    new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return ((Integer) patchSettings.payload).intValue();
                }
            }
        }
        // A null or empty pageType yields 0 without calling ConvertUtil; any other string is
        // handed to ConvertUtil.toInteger.
        return TextUtils.isEmpty(pageType) ? 0 : ConvertUtil.toInteger((Object) pageType);
    }

    public String getTitle() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10484, this,
                    new Object[0], String.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (String) patchSettings.payload;
                }
            }
        }
        // Maps a null title to an empty string, so the normal path never returns null.
        return TextUtils.isEmpty(title) ? "" : title;
    }

}
