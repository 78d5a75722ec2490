package com.norvarel.qukan.ui;

/**
 * Hand-written R of this package: its resources under the names its classes read, each the app's generated constant; colors black and white are the framework's (android.R.color).
 */
public final class R {

    public static final class id {
        public static final int img_refresh_icon = com.norvarel.friendship.R.id.img_refresh_icon;
        public static final int img_refresh_light = com.norvarel.friendship.R.id.img_refresh_light;
        public static final int loading_view = com.norvarel.friendship.R.id.loading_view;
        public static final int loading_head_view = com.norvarel.friendship.R.id.loading_head_view;
        public static final int multi_scroll_number = com.norvarel.friendship.R.id.multi_scroll_number;
        public static final int rl_bg = com.norvarel.friendship.R.id.rl_bg;
        public static final int vslideview_lin_dots = com.norvarel.friendship.R.id.vslideview_lin_dots;
        public static final int vslideview_viewpager = com.norvarel.friendship.R.id.vslideview_viewpager;
        public static final int img_floating_btn = com.norvarel.friendship.R.id.img_floating_btn;
        public static final int refresh_text = com.norvarel.friendship.R.id.refresh_text;
        public static final int round_progress_time = com.norvarel.friendship.R.id.round_progress_time;
        public static final int tv_floating_red_packed_count_time = com.norvarel.friendship.R.id.tv_floating_red_packed_count_time;
    }

    public static final class layout {
        public static final int head_view_two = com.norvarel.friendship.R.layout.head_view_two;
        public static final int view_head_refresh = com.norvarel.friendship.R.layout.view_head_refresh;
        public static final int scroll_group_layout = com.norvarel.friendship.R.layout.scroll_group_layout;
        public static final int view_slide_view = com.norvarel.friendship.R.layout.view_slide_view;
        public static final int head_view_two_level_loading = com.norvarel.friendship.R.layout.head_view_two_level_loading;
        public static final int view_floating_btn = com.norvarel.friendship.R.layout.view_floating_btn;
    }

    public static final class raw {
        public static final int loading = com.norvarel.friendship.R.raw.loading;
    }

    public static final class color {
        public static final int black = android.R.color.black;
        public static final int white = android.R.color.white;
        public static final int color_image_loading = com.norvarel.friendship.R.color.color_image_loading;
        public static final int color_image_load_error = com.norvarel.friendship.R.color.color_image_load_error;
    }

    public static final class drawable {
        public static final int icon_edt_clean = com.norvarel.friendship.R.drawable.icon_edt_clean;
        public static final int selector_slide_dot = com.norvarel.friendship.R.drawable.selector_slide_dot;
    }

    public static final class styleable {
        public static final int LoadingHeadStyle_line_color = com.norvarel.friendship.R.styleable.LoadingHeadStyle_line_color;
        public static final int LoadingHeadStyle_line_size = com.norvarel.friendship.R.styleable.LoadingHeadStyle_line_size;
        public static final int MultiScrollNumber_number_color = com.norvarel.friendship.R.styleable.MultiScrollNumber_number_color;
        public static final int MultiScrollNumber_number_size = com.norvarel.friendship.R.styleable.MultiScrollNumber_number_size;
        public static final int NetworkImageView_imageResourceId = com.norvarel.friendship.R.styleable.NetworkImageView_imageResourceId;
        public static final int NetworkImageView_placeHolderResourceId = com.norvarel.friendship.R.styleable.NetworkImageView_placeHolderResourceId;
        public static final int NetworkImageView_errorResourceId = com.norvarel.friendship.R.styleable.NetworkImageView_errorResourceId;
        public static final int NetworkImageView_isCrossFade = com.norvarel.friendship.R.styleable.NetworkImageView_isCrossFade;
        public static final int NetworkImageView_isGif = com.norvarel.friendship.R.styleable.NetworkImageView_isGif;
        public static final int NetworkImageView_showDefaultImage = com.norvarel.friendship.R.styleable.NetworkImageView_showDefaultImage;
        public static final int NetworkImageView_isCircle = com.norvarel.friendship.R.styleable.NetworkImageView_isCircle;
        public static final int RoundProgressView_progressbar_color = com.norvarel.friendship.R.styleable.RoundProgressView_progressbar_color;
        public static final int RoundProgressView_progressrim_color = com.norvarel.friendship.R.styleable.RoundProgressView_progressrim_color;
        public static final int[] LoadingHeadStyle = com.norvarel.friendship.R.styleable.LoadingHeadStyle;
        public static final int[] MultiScrollNumber = com.norvarel.friendship.R.styleable.MultiScrollNumber;
        public static final int[] NetworkImageView = com.norvarel.friendship.R.styleable.NetworkImageView;
        public static final int[] RoundProgressView = com.norvarel.friendship.R.styleable.RoundProgressView;
        public static final int CustomTheme_gifViewStyle = com.norvarel.friendship.R.styleable.CustomTheme_gifViewStyle;
        public static final int GifView_gif = com.norvarel.friendship.R.styleable.GifView_gif;
        public static final int GifView_paused = com.norvarel.friendship.R.styleable.GifView_paused;
        public static final int QkLinearLayout_view_bg = com.norvarel.friendship.R.styleable.QkLinearLayout_view_bg;
        public static final int QkLinearLayout_view_start_bg = com.norvarel.friendship.R.styleable.QkLinearLayout_view_start_bg;
        public static final int QkLinearLayout_view_end_bg = com.norvarel.friendship.R.styleable.QkLinearLayout_view_end_bg;
        public static final int QkLinearLayout_view_select_bg = com.norvarel.friendship.R.styleable.QkLinearLayout_view_select_bg;
        public static final int QkLinearLayout_view_select_start_bg = com.norvarel.friendship.R.styleable.QkLinearLayout_view_select_start_bg;
        public static final int QkLinearLayout_view_select_end_bg = com.norvarel.friendship.R.styleable.QkLinearLayout_view_select_end_bg;
        public static final int QkLinearLayout_view_bg_orientation = com.norvarel.friendship.R.styleable.QkLinearLayout_view_bg_orientation;
        public static final int QkLinearLayout_view_radius = com.norvarel.friendship.R.styleable.QkLinearLayout_view_radius;
        public static final int QkLinearLayout_view_radius_LT = com.norvarel.friendship.R.styleable.QkLinearLayout_view_radius_LT;
        public static final int QkLinearLayout_view_radius_RT = com.norvarel.friendship.R.styleable.QkLinearLayout_view_radius_RT;
        public static final int QkLinearLayout_view_radius_LB = com.norvarel.friendship.R.styleable.QkLinearLayout_view_radius_LB;
        public static final int QkLinearLayout_view_radius_RB = com.norvarel.friendship.R.styleable.QkLinearLayout_view_radius_RB;
        public static final int QkLinearLayout_view_border_color = com.norvarel.friendship.R.styleable.QkLinearLayout_view_border_color;
        public static final int QkLinearLayout_view_border_size = com.norvarel.friendship.R.styleable.QkLinearLayout_view_border_size;
        public static final int QkLinearLayout_view_shadow_color = com.norvarel.friendship.R.styleable.QkLinearLayout_view_shadow_color;
        public static final int QkLinearLayout_view_shadow_size = com.norvarel.friendship.R.styleable.QkLinearLayout_view_shadow_size;
        public static final int QkLinearLayout_view_shadow_orientation = com.norvarel.friendship.R.styleable.QkLinearLayout_view_shadow_orientation;
        public static final int QkLinearLayout_view_Click = com.norvarel.friendship.R.styleable.QkLinearLayout_view_Click;
        public static final int QkLinearLayout_view_Click_Alpha = com.norvarel.friendship.R.styleable.QkLinearLayout_view_Click_Alpha;
        public static final int[] CustomTheme = com.norvarel.friendship.R.styleable.CustomTheme;
        public static final int[] GifView = com.norvarel.friendship.R.styleable.GifView;
        public static final int[] QkLinearLayout = com.norvarel.friendship.R.styleable.QkLinearLayout;
    }

    public static final class string {
        public static final int text_continue_pulling = com.norvarel.friendship.R.string.text_continue_pulling;
        public static final int text_pulling = com.norvarel.friendship.R.string.text_pulling;
        public static final int text_release_jump = com.norvarel.friendship.R.string.text_release_jump;
    }

    public static final class style {
        public static final int Widget_GifView = com.norvarel.friendship.R.style.Widget_GifView;
    }
}
