package com.norvarel.qukan.common;

/**
 * Hand-written R of this package: its resources under the names its users read, each the app's generated constant.
 */
public final class R {

    public static final class id {
        public static final int fragment_base_tip = com.norvarel.friendship.R.id.fragment_base_tip;
        public static final int dcr_img_title = com.norvarel.friendship.R.id.dcr_img_title;
        public static final int dcr_img_close = com.norvarel.friendship.R.id.dcr_img_close;
        public static final int dcr_text_title = com.norvarel.friendship.R.id.dcr_text_title;
        public static final int dcr_text_desc = com.norvarel.friendship.R.id.dcr_text_desc;
        public static final int dcr_view_btn_top_diving = com.norvarel.friendship.R.id.dcr_view_btn_top_diving;
        public static final int du_btn_confirm = com.norvarel.friendship.R.id.du_btn_confirm;
        public static final int du_btn_cancel = com.norvarel.friendship.R.id.du_btn_cancel;
        public static final int du_view_btn_diving = com.norvarel.friendship.R.id.du_view_btn_diving;
        public static final int dialognn_text_content = com.norvarel.friendship.R.id.dialognn_text_content;
        public static final int dialognn_img_bg = com.norvarel.friendship.R.id.dialognn_img_bg;
    }

    public static final class layout {
        public static final int fragment_base = com.norvarel.friendship.R.layout.fragment_base;
        public static final int dialog_net_notice = com.norvarel.friendship.R.layout.dialog_net_notice;
    }

    public static final class style {
        public static final int TransDialog = com.norvarel.friendship.R.style.TransDialog;
    }
}
