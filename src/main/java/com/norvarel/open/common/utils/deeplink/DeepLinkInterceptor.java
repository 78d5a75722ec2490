package com.norvarel.open.common.utils.deeplink;

import android.content.Context;
import android.net.Uri;

/**
 * @功能描述: DeepLink拦截器.
 */
public interface DeepLinkInterceptor {
    /**
     * 每个拦截器按照自己的逻辑处理对应的deepLink.
     *
     * @param context     上下文,跳转～
     * @param destination 调起方向
     * @param uri         deeplink的参数
     * @param pageSpec    目的地信息描述.
     */
    void handle(Context context, String destination, Uri uri, PageSpec pageSpec);
}
