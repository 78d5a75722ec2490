package com.norvarel.open.common;

/**
 * Resource ids of this package under the names its classes use: each field is the generated
 * com.norvarel.friendship.R constant of that name.
 */
public final class R {

    public static final class color {
        public static final int highlight_color = com.norvarel.friendship.R.color.highlight_color;
        public static final int q_bg_system_bar = com.norvarel.friendship.R.color.q_bg_system_bar;
        public static final int q_white = com.norvarel.friendship.R.color.q_white;
        public static final int q_white_ff = com.norvarel.friendship.R.color.q_white_ff;
        public static final int white = com.norvarel.friendship.R.color.white;
    }

    public static final class drawable {
        public static final int account_selector_captcha_input = com.norvarel.friendship.R.drawable.account_selector_captcha_input;
        public static final int ic_launcher_friendship = com.norvarel.friendship.R.drawable.ic_launcher_friendship;
        public static final int login_btn_bg = com.norvarel.friendship.R.drawable.login_btn_bg;
        public static final int login_edit_cursor = com.norvarel.friendship.R.drawable.login_edit_cursor;
    }

    public static final class id {
        public static final int btn_back = com.norvarel.friendship.R.id.btn_back;
        public static final int img_timer_triangle = com.norvarel.friendship.R.id.img_timer_triangle;
        public static final int no_network_retry_view = com.norvarel.friendship.R.id.no_network_retry_view;
        public static final int pb_web_progress = com.norvarel.friendship.R.id.pb_web_progress;
        public static final int progressLoading = com.norvarel.friendship.R.id.progressLoading;
        public static final int q_toolbar = com.norvarel.friendship.R.id.q_toolbar;
        public static final int q_web_view = com.norvarel.friendship.R.id.q_web_view;
        public static final int tv_error_try = com.norvarel.friendship.R.id.tv_error_try;
        public static final int tv_loading_bg = com.norvarel.friendship.R.id.tv_loading_bg;
        public static final int tv_timer_tips = com.norvarel.friendship.R.id.tv_timer_tips;
        public static final int vg_fragment_container = com.norvarel.friendship.R.id.vg_fragment_container;
        public static final int btn_confirm = com.norvarel.friendship.R.id.btn_confirm;
        public static final int btn_retry = com.norvarel.friendship.R.id.btn_retry;
        public static final int btn_upgrade = com.norvarel.friendship.R.id.btn_upgrade;
        public static final int progress_bar_mate = com.norvarel.friendship.R.id.progress_bar_mate;
        public static final int tv_desc = com.norvarel.friendship.R.id.tv_desc;
        public static final int tv_download_cancel = com.norvarel.friendship.R.id.tv_download_cancel;
        public static final int tv_mate = com.norvarel.friendship.R.id.tv_mate;
        public static final int tv_pkg = com.norvarel.friendship.R.id.tv_pkg;
        public static final int tv_title = com.norvarel.friendship.R.id.tv_title;
        public static final int tv_upgrade_cancel = com.norvarel.friendship.R.id.tv_upgrade_cancel;
        public static final int upb_progress = com.norvarel.friendship.R.id.upb_progress;
        public static final int v_divider = com.norvarel.friendship.R.id.v_divider;
    }

    public static final class layout {
        public static final int activity_social_fragment = com.norvarel.friendship.R.layout.activity_social_fragment;
        public static final int empty_view = com.norvarel.friendship.R.layout.empty_view;
        public static final int error_view = com.norvarel.friendship.R.layout.error_view;
        public static final int fragment_web = com.norvarel.friendship.R.layout.fragment_web;
        public static final int fragment_web_x5 = com.norvarel.friendship.R.layout.fragment_web_x5;
        public static final int no_network_view = com.norvarel.friendship.R.layout.no_network_view;
        public static final int view_loading = com.norvarel.friendship.R.layout.view_loading;
        public static final int view_timer_tips = com.norvarel.friendship.R.layout.view_timer_tips;
        public static final int dialog_upgrade_check = com.norvarel.friendship.R.layout.dialog_upgrade_check;
        public static final int dialog_upgrade_download_err = com.norvarel.friendship.R.layout.dialog_upgrade_download_err;
        public static final int dialog_upgrade_newest = com.norvarel.friendship.R.layout.dialog_upgrade_newest;
        public static final int view_mate = com.norvarel.friendship.R.layout.view_mate;
    }

    public static final class mipmap {
        public static final int account_login_title_bg = com.norvarel.friendship.R.mipmap.account_login_title_bg;
        public static final int fastlogin_img = com.norvarel.friendship.R.mipmap.fastlogin_img;
        public static final int ic_launcher_friendship = com.norvarel.friendship.R.mipmap.ic_launcher_friendship;
        public static final int icon_back_black = com.norvarel.friendship.R.mipmap.icon_back_black;
        public static final int icon_upgrade_percent = com.norvarel.friendship.R.mipmap.icon_upgrade_percent;
    }

    public static final class string {
        public static final int login_btn_text = com.norvarel.friendship.R.string.login_btn_text;
        public static final int no_install_wx = com.norvarel.friendship.R.string.no_install_wx;
        public static final int upgrade_has_pkg_confirm = com.norvarel.friendship.R.string.upgrade_has_pkg_confirm;
        public static final int upgrade_has_pkg_delay = com.norvarel.friendship.R.string.upgrade_has_pkg_delay;
        public static final int upgrade_move_download_background = com.norvarel.friendship.R.string.upgrade_move_download_background;
        public static final int upgrade_no_pkg_confirm = com.norvarel.friendship.R.string.upgrade_no_pkg_confirm;
        public static final int upgrade_no_pkg_delay = com.norvarel.friendship.R.string.upgrade_no_pkg_delay;
        public static final int upgrade_pkg_info_format = com.norvarel.friendship.R.string.upgrade_pkg_info_format;
    }

    public static final class style {
        public static final int AlphaDialog = com.norvarel.friendship.R.style.AlphaDialog;
        public static final int UpgradeDialog = com.norvarel.friendship.R.style.UpgradeDialog;
    }

    public static final class styleable {
        public static final int[] MultipleStatusView = com.norvarel.friendship.R.styleable.MultipleStatusView;
        public static final int MultipleStatusView_contentView = com.norvarel.friendship.R.styleable.MultipleStatusView_contentView;
        public static final int MultipleStatusView_emptyView = com.norvarel.friendship.R.styleable.MultipleStatusView_emptyView;
        public static final int MultipleStatusView_errorView = com.norvarel.friendship.R.styleable.MultipleStatusView_errorView;
        public static final int MultipleStatusView_loadingView = com.norvarel.friendship.R.styleable.MultipleStatusView_loadingView;
        public static final int MultipleStatusView_noNetworkView = com.norvarel.friendship.R.styleable.MultipleStatusView_noNetworkView;
        public static final int[] UICircleImageView = com.norvarel.friendship.R.styleable.UICircleImageView;
        public static final int UICircleImageView_border_color = com.norvarel.friendship.R.styleable.UICircleImageView_border_color;
        public static final int UICircleImageView_border_width = com.norvarel.friendship.R.styleable.UICircleImageView_border_width;
        public static final int UICircleImageView_corner_bottom_left_radius = com.norvarel.friendship.R.styleable.UICircleImageView_corner_bottom_left_radius;
        public static final int UICircleImageView_corner_bottom_right_radius = com.norvarel.friendship.R.styleable.UICircleImageView_corner_bottom_right_radius;
        public static final int UICircleImageView_corner_radius_uicicle = com.norvarel.friendship.R.styleable.UICircleImageView_corner_radius_uicicle;
        public static final int UICircleImageView_corner_top_left_radius = com.norvarel.friendship.R.styleable.UICircleImageView_corner_top_left_radius;
        public static final int UICircleImageView_corner_top_right_radius = com.norvarel.friendship.R.styleable.UICircleImageView_corner_top_right_radius;
        public static final int UICircleImageView_inner_border_color = com.norvarel.friendship.R.styleable.UICircleImageView_inner_border_color;
        public static final int UICircleImageView_inner_border_width = com.norvarel.friendship.R.styleable.UICircleImageView_inner_border_width;
        public static final int UICircleImageView_is_circle = com.norvarel.friendship.R.styleable.UICircleImageView_is_circle;
        public static final int UICircleImageView_is_cover_src = com.norvarel.friendship.R.styleable.UICircleImageView_is_cover_src;
        public static final int UICircleImageView_mask_color = com.norvarel.friendship.R.styleable.UICircleImageView_mask_color;
    }
}
