package com.norvarel.open.qbase.share;

/**
 * Source of the WeChat, QQ and Sina Weibo app ids that sharing is set up with.
 */
public interface ShareInfoProvider {
    String getWxAppId();
    String getQqAppId();
    String getSinaAppId();
}
