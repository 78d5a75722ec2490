/*
 * Builds the User-Agent string as segments each ended by ";": the optional tag from HttpConfig,
 * the HTTP client library version, the OS release with device model and brand, the device id and
 * the app version name. Builds other than debug builds add the channel last. It is rebuilt on
 * every call, so config or device values that change are picked up by the next request.
 */
package com.norvarel.framework.http.header;

import android.os.Build;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.http.basic.HttpConfig;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import okhttp3.internal.Version;

public class UserAgentHeaders {
    public static MethodTrampoline sMethodTrampoline;

    public static String buildUserAgent() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 1705, null, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        String tag = HttpConfig.getInstance().tag;

        // An empty or null tag is skipped entirely, so the string never starts with a bare ";".
        if (!TextUtils.isEmpty(tag)) {
            stringBuilder.append(tag).append(";");
        }
        stringBuilder.append("retrofit/2.4.0 " + Version.userAgent()).append(";");
        stringBuilder.append("os/" + Build.VERSION.RELEASE + " " + DeviceUtil.getModel() + " " + DeviceUtil.getBrand()).append(";");
        stringBuilder.append("device/" + DeviceUtil.getDeviceId(App.get())).append(";");
        stringBuilder.append("version/" + AppUtil.getVersionName()).append(";");
        // The channel segment has no trailing ";", while debug builds end with the version
        // segment's ";".
        if (!App.debug) {
            stringBuilder.append("channel/" + AppUtil.getChannel(App.get()));
        }
        // Removes every run of CJK ideographs in U+4E00–U+9FA5, for example from a model or brand
        // name. OkHttp rejects header values with non-ASCII characters. Other non-ASCII characters
        // are not removed here.
        return stringBuilder.toString().replaceAll("[\\u4e00-\\u9fa5]+", "");
    }
    
}
