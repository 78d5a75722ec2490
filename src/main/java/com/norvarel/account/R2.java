package com.norvarel.account;

/**
 * Constant view ids for ButterKnife's annotations in this package; each equals the generated
 * resource id of the same name.
 */
public final class R2 {
    /**
     * Each id comes from com.norvarel.friendship.R, so a view id renamed there must be renamed
     * here too.
     */
    public static final class id {
        public static final int fl_wx_login = com.norvarel.friendship.R.id.fl_wx_login;
        public static final int img_btn_bg = com.norvarel.friendship.R.id.img_btn_bg;
        public static final int img_close = com.norvarel.friendship.R.id.img_close;
        public static final int img_wx_bg = com.norvarel.friendship.R.id.img_wx_bg;
        public static final int tv_agreement = com.norvarel.friendship.R.id.tv_agreement;
        public static final int tv_wx_content = com.norvarel.friendship.R.id.tv_wx_content;
    }
}
