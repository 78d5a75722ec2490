package com.norvarel.qkui;

/**
 * Hand-written R of this package: its resources under the names its classes read, each the app's generated constant; styleable ri_radius, a name aapt does not make, is the generated ri_ri_radius.
 */
public final class R {

    public static final class color {
        public static final int red_point_gradient_start_color = com.norvarel.friendship.R.color.red_point_gradient_start_color;
        public static final int red_point_gradient_end_color = com.norvarel.friendship.R.color.red_point_gradient_end_color;
        public static final int red_point_gradient_single_color = com.norvarel.friendship.R.color.red_point_gradient_single_color;
        public static final int red_point_stroke_color = com.norvarel.friendship.R.color.red_point_stroke_color;
        public static final int red_point_text_color = com.norvarel.friendship.R.color.red_point_text_color;
    }

    public static final class dimen {
        public static final int qkui_red_point_simple_size = com.norvarel.friendship.R.dimen.qkui_red_point_simple_size;
        public static final int qkui_red_point_simple_with_stroke_size = com.norvarel.friendship.R.dimen.qkui_red_point_simple_with_stroke_size;
        public static final int qkui_red_point_stroke_width = com.norvarel.friendship.R.dimen.qkui_red_point_stroke_width;
        public static final int qkui_red_point_prompt_height = com.norvarel.friendship.R.dimen.qkui_red_point_prompt_height;
        public static final int qkui_red_point_prompt_with_stroke_height = com.norvarel.friendship.R.dimen.qkui_red_point_prompt_with_stroke_height;
        public static final int qkui_red_point_prompt_padding = com.norvarel.friendship.R.dimen.qkui_red_point_prompt_padding;
        public static final int qkui_red_point_prompt_corner_radius = com.norvarel.friendship.R.dimen.qkui_red_point_prompt_corner_radius;
        public static final int qkui_red_point_prompt_corner_lt_radius = com.norvarel.friendship.R.dimen.qkui_red_point_prompt_corner_lt_radius;
        public static final int qkui_red_point_prompt_corner_lb_radius = com.norvarel.friendship.R.dimen.qkui_red_point_prompt_corner_lb_radius;
    }

    public static final class styleable {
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
        public static final int[] QkLinearLayout = com.norvarel.friendship.R.styleable.QkLinearLayout;
        public static final int ri_radius = com.norvarel.friendship.R.styleable.ri_ri_radius;
        public static final int rp_rp_stroke = com.norvarel.friendship.R.styleable.rp_rp_stroke;
        public static final int[] ri = com.norvarel.friendship.R.styleable.ri;
        public static final int[] rp = com.norvarel.friendship.R.styleable.rp;
    }
}
