package com.norvarel.notification;

/**
 * Hand-written R of com.norvarel.notification: every field is the generated app R constant.
 */
public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }
        public static final int white = com.norvarel.friendship.R.color.white;
    }

    public static final class drawable {
        private drawable() {
        }
        public static final int ic_page_indicator = com.norvarel.friendship.R.drawable.ic_page_indicator;
        public static final int ic_page_indicator_focused = com.norvarel.friendship.R.drawable.ic_page_indicator_focused;
    }

    public static final class id {
        private id() {
        }
        public static final int fl_resend = com.norvarel.friendship.R.id.fl_resend;
        public static final int fl_send = com.norvarel.friendship.R.id.fl_send;
        public static final int gift_banner = com.norvarel.friendship.R.id.gift_banner;
        public static final int gift_content = com.norvarel.friendship.R.id.gift_content;
        public static final int gift_panel_view = com.norvarel.friendship.R.id.gift_panel_view;
        public static final int img_accost_bg = com.norvarel.friendship.R.id.img_accost_bg;
        public static final int img_back = com.norvarel.friendship.R.id.img_back;
        public static final int img_close = com.norvarel.friendship.R.id.img_close;
        public static final int img_friend_head = com.norvarel.friendship.R.id.img_friend_head;
        public static final int img_get_red = com.norvarel.friendship.R.id.img_get_red;
        public static final int img_gif = com.norvarel.friendship.R.id.img_gif;
        public static final int img_gift = com.norvarel.friendship.R.id.img_gift;
        public static final int img_head = com.norvarel.friendship.R.id.img_head;
        public static final int img_head_bg = com.norvarel.friendship.R.id.img_head_bg;
        public static final int img_head_view = com.norvarel.friendship.R.id.img_head_view;
        public static final int img_item_gift = com.norvarel.friendship.R.id.img_item_gift;
        public static final int img_love = com.norvarel.friendship.R.id.img_love;
        public static final int img_oneself_head = com.norvarel.friendship.R.id.img_oneself_head;
        public static final int img_real_name = com.norvarel.friendship.R.id.img_real_name;
        public static final int ll_intimacy = com.norvarel.friendship.R.id.ll_intimacy;
        public static final int ll_item_gift_content = com.norvarel.friendship.R.id.ll_item_gift_content;
        public static final int ll_real_name = com.norvarel.friendship.R.id.ll_real_name;
        public static final int mate_progressbar = com.norvarel.friendship.R.id.mate_progressbar;
        public static final int panel_emotion = com.norvarel.friendship.R.id.panel_emotion;
        public static final int rcv_emoji = com.norvarel.friendship.R.id.rcv_emoji;
        public static final int rcv_gift = com.norvarel.friendship.R.id.rcv_gift;
        public static final int rcv_message_detail = com.norvarel.friendship.R.id.rcv_message_detail;
        public static final int tv_diamond_recharge = com.norvarel.friendship.R.id.tv_diamond_recharge;
        public static final int tv_goto_chat = com.norvarel.friendship.R.id.tv_goto_chat;
        public static final int tv_head_name = com.norvarel.friendship.R.id.tv_head_name;
        public static final int tv_intimacy = com.norvarel.friendship.R.id.tv_intimacy;
        public static final int tv_item_continue_warming = com.norvarel.friendship.R.id.tv_item_continue_warming;
        public static final int tv_item_diamond_num = com.norvarel.friendship.R.id.tv_item_diamond_num;
        public static final int tv_item_emoji = com.norvarel.friendship.R.id.tv_item_emoji;
        public static final int tv_item_gift_name = com.norvarel.friendship.R.id.tv_item_gift_name;
        public static final int tv_item_message_gold = com.norvarel.friendship.R.id.tv_item_message_gold;
        public static final int tv_like = com.norvarel.friendship.R.id.tv_like;
        public static final int tv_message_content = com.norvarel.friendship.R.id.tv_message_content;
        public static final int tv_message_time = com.norvarel.friendship.R.id.tv_message_time;
        public static final int tv_name = com.norvarel.friendship.R.id.tv_name;
        public static final int tv_real_name = com.norvarel.friendship.R.id.tv_real_name;
        public static final int tv_send_gift = com.norvarel.friendship.R.id.tv_send_gift;
        public static final int tv_send_who = com.norvarel.friendship.R.id.tv_send_who;
        public static final int tv_specialty = com.norvarel.friendship.R.id.tv_specialty;
        public static final int tv_title = com.norvarel.friendship.R.id.tv_title;
        public static final int iv_back = com.norvarel.friendship.R.id.iv_back;
        public static final int refreshlayout = com.norvarel.friendship.R.id.refreshlayout;
        public static final int tv_gotochat = com.norvarel.friendship.R.id.tv_gotochat;
        public static final int iv_head = com.norvarel.friendship.R.id.iv_head;
        public static final int iv_redpacket = com.norvarel.friendship.R.id.iv_redpacket;
        public static final int tv_chathot = com.norvarel.friendship.R.id.tv_chathot;
        public static final int tv_last_conversation = com.norvarel.friendship.R.id.tv_last_conversation;
        public static final int tv_time = com.norvarel.friendship.R.id.tv_time;
        public static final int tv_unread = com.norvarel.friendship.R.id.tv_unread;
        public static final int root = com.norvarel.friendship.R.id.root;
        public static final int load_more_load_complete_view = com.norvarel.friendship.R.id.load_more_load_complete_view;
        public static final int load_more_load_end_view = com.norvarel.friendship.R.id.load_more_load_end_view;
        public static final int load_more_load_fail_view = com.norvarel.friendship.R.id.load_more_load_fail_view;
        public static final int load_more_loading_view = com.norvarel.friendship.R.id.load_more_loading_view;
        public static final int edt_message = com.norvarel.friendship.R.id.edt_message;
        public static final int img_intimacy = com.norvarel.friendship.R.id.img_intimacy;
        public static final int ll_message_content = com.norvarel.friendship.R.id.ll_message_content;
        public static final int rl_title_content = com.norvarel.friendship.R.id.rl_title_content;
        public static final int status_bar_view = com.norvarel.friendship.R.id.status_bar_view;
        public static final int tv_unread_num = com.norvarel.friendship.R.id.tv_unread_num;
    }

    public static final class layout {
        private layout() {
        }
        public static final int activity_message_detail = com.norvarel.friendship.R.layout.activity_message_detail;
        public static final int dialog_intimacy_detail = com.norvarel.friendship.R.layout.dialog_intimacy_detail;
        public static final int item_emoji_view = com.norvarel.friendship.R.layout.item_emoji_view;
        public static final int item_message_detail_gift_my = com.norvarel.friendship.R.layout.item_message_detail_gift_my;
        public static final int item_message_detail_gift_other = com.norvarel.friendship.R.layout.item_message_detail_gift_other;
        public static final int item_message_detail_text_my = com.norvarel.friendship.R.layout.item_message_detail_text_my;
        public static final int item_message_detail_text_other = com.norvarel.friendship.R.layout.item_message_detail_text_other;
        public static final int item_message_gift = com.norvarel.friendship.R.layout.item_message_gift;
        public static final int view_banner_gift = com.norvarel.friendship.R.layout.view_banner_gift;
        public static final int view_gift = com.norvarel.friendship.R.layout.view_gift;
        public static final int view_message_accost_from_man = com.norvarel.friendship.R.layout.view_message_accost_from_man;
        public static final int view_message_accost_from_woman = com.norvarel.friendship.R.layout.view_message_accost_from_woman;
        public static final int view_message_detail_head = com.norvarel.friendship.R.layout.view_message_detail_head;
        public static final int closefriends_empty = com.norvarel.friendship.R.layout.closefriends_empty;
        public static final int item_message_peer = com.norvarel.friendship.R.layout.item_message_peer;
        public static final int item_message_system = com.norvarel.friendship.R.layout.item_message_system;
        public static final int view_load_more = com.norvarel.friendship.R.layout.view_load_more;
    }

    public static final class mipmap {
        private mipmap() {
        }
        public static final int icon_default_head_image_circle = com.norvarel.friendship.R.mipmap.icon_default_head_image_circle;
        public static final int icon_has_real_name = com.norvarel.friendship.R.mipmap.icon_has_real_name;
        public static final int icon_intimacy = com.norvarel.friendship.R.mipmap.icon_intimacy;
        public static final int icon_no_real_name = com.norvarel.friendship.R.mipmap.icon_no_real_name;
        public static final int img_loading_default = com.norvarel.friendship.R.mipmap.img_loading_default;
        public static final int record4 = com.norvarel.friendship.R.mipmap.record4;
    }

    public static final class raw {
        private raw() {
        }
        public static final int yinxiao114 = com.norvarel.friendship.R.raw.yinxiao114;
    }
}
