package com.norvarel.main;

/**
 * Hand-written R of com.norvarel.main: every field is the generated app R constant.
 */
public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }
        public static final int color_FFFDD2_60 = com.norvarel.friendship.R.color.color_FFFDD2_60;
        public static final int color_303741 = com.norvarel.friendship.R.color.color_303741;
        public static final int main_color = com.norvarel.friendship.R.color.main_color;
    }

    public static final class id {
        private id() {
        }
        public static final int anim_view = com.norvarel.friendship.R.id.anim_view;
        public static final int bottom = com.norvarel.friendship.R.id.bottom;
        public static final int coin_rotate = com.norvarel.friendship.R.id.coin_rotate;
        public static final int fl_ad_content = com.norvarel.friendship.R.id.fl_ad_content;
        public static final int fl_home_content = com.norvarel.friendship.R.id.fl_home_content;
        public static final int fl_start_content = com.norvarel.friendship.R.id.fl_start_content;
        public static final int image_timer_bg = com.norvarel.friendship.R.id.image_timer_bg;
        public static final int img_close = com.norvarel.friendship.R.id.img_close;
        public static final int ll_coin = com.norvarel.friendship.R.id.ll_coin;
        public static final int ll_how_day = com.norvarel.friendship.R.id.ll_how_day;
        public static final int ll_money = com.norvarel.friendship.R.id.ll_money;
        public static final int main_bottom_divider = com.norvarel.friendship.R.id.main_bottom_divider;
        public static final int main_bottom_layout = com.norvarel.friendship.R.id.main_bottom_layout;
        public static final int open_red_packet = com.norvarel.friendship.R.id.open_red_packet;
        public static final int packet_amount = com.norvarel.friendship.R.id.packet_amount;
        public static final int person = com.norvarel.friendship.R.id.person;
        public static final int rl_content = com.norvarel.friendship.R.id.rl_content;
        public static final int top = com.norvarel.friendship.R.id.top;
        public static final int tv_agree = com.norvarel.friendship.R.id.tv_agree;
        public static final int tv_disagree = com.norvarel.friendship.R.id.tv_disagree;
        public static final int tv_get_money = com.norvarel.friendship.R.id.tv_get_money;
        public static final int tv_guide_get_red = com.norvarel.friendship.R.id.tv_guide_get_red;
        public static final int tv_guide_use_agreement = com.norvarel.friendship.R.id.tv_guide_use_agreement;
        public static final int tv_tips_content = com.norvarel.friendship.R.id.tv_tips_content;
        public static final int tv_will_get_money = com.norvarel.friendship.R.id.tv_will_get_money;
        public static final int withDrawLayout = com.norvarel.friendship.R.id.withDrawLayout;
        public static final int withDrawText = com.norvarel.friendship.R.id.withDrawText;
        public static final int img_tab = com.norvarel.friendship.R.id.img_tab;
        public static final int red_red_dot = com.norvarel.friendship.R.id.red_red_dot;
        public static final int tv_tab_name = com.norvarel.friendship.R.id.tv_tab_name;
    }

    public static final class layout {
        private layout() {
        }
        public static final int activity_guide = com.norvarel.friendship.R.layout.activity_guide;
        public static final int fragment_splash = com.norvarel.friendship.R.layout.fragment_splash;
        public static final int layout_main_activity = com.norvarel.friendship.R.layout.layout_main_activity;
        public static final int layout_use_dialog = com.norvarel.friendship.R.layout.layout_use_dialog;
        public static final int layout_main_bottom_view = com.norvarel.friendship.R.layout.layout_main_bottom_view;
    }

    public static final class raw {
        private raw() {
        }
        public static final int open_ripple = com.norvarel.friendship.R.raw.open_ripple;
    }

    public static final class string {
        private string() {
        }
        public static final int app_name = com.norvarel.friendship.R.string.app_name;
        public static final int grab_packet_num = com.norvarel.friendship.R.string.grab_packet_num;
        public static final int new_person_red = com.norvarel.friendship.R.string.new_person_red;
        public static final int no_network_tips = com.norvarel.friendship.R.string.no_network_tips;
    }

    public static final class style {
        private style() {
        }
        public static final int AlphaDialog = com.norvarel.friendship.R.style.AlphaDialog;
    }
}
