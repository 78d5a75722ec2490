package com.norvarel.qu.open.share.utils;

import android.content.ComponentName;

import com.norvarel.qu.open.share.model.SharePlatform;

/**
 * The share screens of the apps a system share goes to, by platform code.
 */
public class ShareAppManager {
    public static final String PACKAGE_WECHAT = "com.tencent.mm";
    public static final String PACKAGE_QQ = "com.tencent.mobileqq";
    public static final String PACKAGE_QZONE = "com.qzone";
    public static final String PACKAGE_SINA = "com.sina.weibo";

    public static String getPackageNameByType(int shareType) {
        // The chat and timeline codes both open the same package.
        if (shareType == SharePlatform.SHARE_WX || shareType == SharePlatform.SHARE_TIMELINE) {
            return PACKAGE_WECHAT;
        } else if (shareType == SharePlatform.SHARE_QQ) {
            return PACKAGE_QQ;
        } else if (shareType == SharePlatform.SHARE_QZONE) {
            return PACKAGE_QZONE;
        } else if (shareType == SharePlatform.SHARE_SINA) {
            return PACKAGE_SINA;
        }
        // null for a platform code with no app here.
        return null;
    }

    /**
     * An explicit component opens one given screen of another app. Any other platform code gives
     * null.
     */
    public static ComponentName getComponentNameByType(int shareType) {
        if (shareType == SharePlatform.SHARE_WX) {
            return new ComponentName(PACKAGE_WECHAT, "com.tencent.mm.ui.tools.ShareImgUI");
        } else if (shareType == SharePlatform.SHARE_TIMELINE) {
            return new ComponentName(PACKAGE_WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        } else if (shareType == SharePlatform.SHARE_QQ) {
            return new ComponentName(PACKAGE_QQ, "com.tencent.mobileqq.activity.JumpActivity");
        } else if (shareType == SharePlatform.SHARE_QZONE) {
            return new ComponentName(PACKAGE_QZONE, "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
        } else if (shareType == SharePlatform.SHARE_SINA) {
            return new ComponentName(PACKAGE_SINA, "com.sina.weibo.composerinde.ComposerDispatchActivity");
        }
        return null;
    }
}
