package com.norvarel.open.biz.login.ui;

/**
 * Resource ids of the login screens, written by hand because some annotations name a view by
 * another name than its _ViewBinding (which is what binds it): such a field points at the id the
 * _ViewBinding and the layout use. Every other field is the app's generated constant of its name.
 */
public final class R {
    public static final class anim {
        public static final int account_rotate_verify_refresh = com.norvarel.friendship.R.anim.account_rotate_verify_refresh;
    }

    public static final class color {
        public static final int gray_999999 = com.norvarel.friendship.R.color.gray_999999;
        public static final int green_d = com.norvarel.friendship.R.color.green_d;
        public static final int green_main_35AF5D = com.norvarel.friendship.R.color.green_main_35AF5D;
        public static final int grey_login_clicked = com.norvarel.friendship.R.color.grey_login_clicked;
        public static final int login_input_hint_color = com.norvarel.friendship.R.color.login_input_hint_color;
        public static final int login_light_color = com.norvarel.friendship.R.color.login_light_color;
        public static final int login_line_color = com.norvarel.friendship.R.color.login_line_color;
        public static final int login_protocol_txt = com.norvarel.friendship.R.color.login_protocol_txt;
        public static final int login_protocol_url = com.norvarel.friendship.R.color.login_protocol_url;
        public static final int red = com.norvarel.friendship.R.color.red;
        public static final int primary = com.norvarel.friendship.R.color.primary;
        public static final int primary_dark = com.norvarel.friendship.R.color.primary_dark;
    }

    public static final class drawable {
        public static final int account_dialog_positive_btn_bg = com.norvarel.friendship.R.drawable.account_dialog_positive_btn_bg;
        public static final int icon_login_logo = com.norvarel.friendship.R.drawable.icon_login_logo;
        public static final int account_selector_confirm_result = com.norvarel.friendship.R.drawable.account_selector_confirm_result;
    }

    public static final class id {
        public static final int btn_bind_telephone = com.norvarel.friendship.R.id.btn_bind_telephone;
        public static final int btn_bind_wechat = com.norvarel.friendship.R.id.btn_bind_wechat;
        public static final int btn_confirm = com.norvarel.friendship.R.id.btn_confirm;
        public static final int btn_known = com.norvarel.friendship.R.id.btn_known;
        public static final int btn_login = com.norvarel.friendship.R.id.btn_confirm;
        public static final int btn_other_login = com.norvarel.friendship.R.id.btn_other_login;
        public static final int edt_captcha_1 = com.norvarel.friendship.R.id.edt_captcha_1;
        public static final int edt_captcha_2 = com.norvarel.friendship.R.id.edt_captcha_2;
        public static final int edt_captcha_3 = com.norvarel.friendship.R.id.edt_captcha_3;
        public static final int edt_captcha_4 = com.norvarel.friendship.R.id.edt_captcha_4;
        public static final int edt_find_captcha = com.norvarel.friendship.R.id.edt_find_captcha;
        public static final int edt_find_new_pwd = com.norvarel.friendship.R.id.edt_find_new_pwd;
        public static final int edt_login_captcha = com.norvarel.friendship.R.id.edt_login_captcha;
        public static final int edt_login_phone = com.norvarel.friendship.R.id.edt_login_phone;
        public static final int edt_modify_sms_captcha = com.norvarel.friendship.R.id.edt_modify_sms_captcha;
        public static final int edt_modify_sms_new_pwd = com.norvarel.friendship.R.id.edt_modify_sms_new_pwd;
        public static final int fast_login_img = com.norvarel.friendship.R.id.fast_login_img;
        public static final int fast_login_title = com.norvarel.friendship.R.id.fast_login_title;
        public static final int fl_container_telephone = com.norvarel.friendship.R.id.fl_container_telephone;
        public static final int img_app_icon = com.norvarel.friendship.R.id.img_app_icon;
        public static final int img_exit = com.norvarel.friendship.R.id.img_exit;
        public static final int img_top = com.norvarel.friendship.R.id.img_top;
        public static final int iv_avatar = com.norvarel.friendship.R.id.iv_avatar;
        public static final int iv_close = com.norvarel.friendship.R.id.iv_close;
        public static final int iv_close_left = com.norvarel.friendship.R.id.iv_close_left;
        public static final int iv_code = com.norvarel.friendship.R.id.iv_code;
        public static final int iv_refresh = com.norvarel.friendship.R.id.iv_refresh;
        public static final int iv_verify_close = com.norvarel.friendship.R.id.iv_verify_close;
        public static final int lav = com.norvarel.friendship.R.id.lav;
        public static final int lc_activity_frame = com.norvarel.friendship.R.id.lc_activity_frame;
        public static final int ll_bind = com.norvarel.friendship.R.id.ll_bind;
        public static final int ll_graph_verification = com.norvarel.friendship.R.id.ll_graph_verification;
        public static final int ll_history_login_container = com.norvarel.friendship.R.id.ll_history_login_container;
        public static final int ll_other_way = com.norvarel.friendship.R.id.ll_other_way;
        public static final int login_title = com.norvarel.friendship.R.id.login_title;
        public static final int rl_captcha = com.norvarel.friendship.R.id.rl_captcha;
        public static final int rl_content = com.norvarel.friendship.R.id.rl_content;
        public static final int rl_md_header = com.norvarel.friendship.R.id.rl_md_header;
        public static final int rl_new_person_header = com.norvarel.friendship.R.id.rl_new_person_header;
        public static final int rl_other_way_alipay = com.norvarel.friendship.R.id.rl_other_way_alipay;
        public static final int rl_other_way_wechat = com.norvarel.friendship.R.id.rl_other_way_wechat;
        public static final int rl_refresh = com.norvarel.friendship.R.id.rl_refresh;
        public static final int rl_view_container = com.norvarel.friendship.R.id.rl_view_container;
        public static final int rpv_normal = com.norvarel.friendship.R.id.rpv_normal;
        public static final int sv_root = com.norvarel.friendship.R.id.sv_root;
        public static final int tv_account_description = com.norvarel.friendship.R.id.tv_account_description;
        public static final int tv_account_name = com.norvarel.friendship.R.id.tv_account_name;
        public static final int tv_cmcc_login = com.norvarel.friendship.R.id.tv_cmcc_login;
        public static final int tv_count_down = com.norvarel.friendship.R.id.tv_count_down;
        public static final int tv_custom_service = com.norvarel.friendship.R.id.tv_custom_service;
        public static final int tv_get_captcha = com.norvarel.friendship.R.id.tv_get_captcha;
        public static final int tv_has_send_captcha = com.norvarel.friendship.R.id.tv_has_send_captcha;
        public static final int tv_history_login_warning = com.norvarel.friendship.R.id.tv_history_login_warning;
        public static final int tv_last_step = com.norvarel.friendship.R.id.tv_last_step;
        public static final int tv_lastlogin_alipay = com.norvarel.friendship.R.id.tv_lastlogin_alipay;
        public static final int tv_lastlogin_wechat = com.norvarel.friendship.R.id.tv_lastlogin_wechat;
        public static final int tv_not_get_captcha = com.norvarel.friendship.R.id.tv_not_get_captcha;
        public static final int tv_other_login = com.norvarel.friendship.R.id.tv_other_login;
        public static final int tv_other_way_alipay = com.norvarel.friendship.R.id.tv_other_way_alipay;
        public static final int tv_other_way_wechat = com.norvarel.friendship.R.id.tv_other_way_wechat;
        public static final int tv_phone = com.norvarel.friendship.R.id.tv_phone;
        public static final int tv_prompt = com.norvarel.friendship.R.id.tv_prompt;
        public static final int tv_protocol = com.norvarel.friendship.R.id.tv_protocol;
        public static final int tv_show_pwd = com.norvarel.friendship.R.id.tv_show_pwd;
        public static final int tv_tel = com.norvarel.friendship.R.id.tv_tel;
        public static final int tv_temp_show_pwd = com.norvarel.friendship.R.id.tv_show_pwd;
        public static final int tv_tips = com.norvarel.friendship.R.id.tv_tips;
        public static final int tv_title = com.norvarel.friendship.R.id.tv_title;
        public static final int tv_to_pwd_login = com.norvarel.friendship.R.id.tv_to_pwd_login;
        public static final int tv_wechat_login = com.norvarel.friendship.R.id.tv_wechat_login;
        public static final int view_line0 = com.norvarel.friendship.R.id.view_line_0;
        public static final int view_line1 = com.norvarel.friendship.R.id.view_line_1;
        public static final int view_line2 = com.norvarel.friendship.R.id.view_line_2;
        public static final int view_tag = com.norvarel.friendship.R.id.view_tag;
        public static final int vp_login = com.norvarel.friendship.R.id.vp_login;
        public static final int back_change = com.norvarel.friendship.R.id.back_change;
        public static final int btn_confirm_change = com.norvarel.friendship.R.id.btn_confirm_change;
        public static final int contact_kefu_change = com.norvarel.friendship.R.id.contact_kefu_change;
        public static final int dcr_img_close = com.norvarel.friendship.R.id.dcr_img_close;
        public static final int dcr_img_title = com.norvarel.friendship.R.id.dcr_img_title;
        public static final int dcr_text_desc = com.norvarel.friendship.R.id.dcr_text_desc;
        public static final int dcr_text_title = com.norvarel.friendship.R.id.dcr_text_title;
        public static final int dcr_view_btn_top_diving = com.norvarel.friendship.R.id.dcr_view_btn_top_diving;
        public static final int du_btn_cancel = com.norvarel.friendship.R.id.du_btn_cancel;
        public static final int du_btn_confirm = com.norvarel.friendship.R.id.du_btn_confirm;
        public static final int du_view_btn_diving = com.norvarel.friendship.R.id.du_view_btn_diving;
        public static final int edt_find_phone = com.norvarel.friendship.R.id.edt_find_phone;
        public static final int edt_login_pwd = com.norvarel.friendship.R.id.edt_login_pwd;
        public static final int edt_login_tel_change = com.norvarel.friendship.R.id.edt_login_tel_change;
        public static final int find_pwd = com.norvarel.friendship.R.id.find_pwd;
        public static final int ll_inout_captcha_change = com.norvarel.friendship.R.id.ll_inout_captcha_change;
        public static final int ll_login_pwd_change = com.norvarel.friendship.R.id.ll_login_pwd_change;
        public static final int ll_phone = com.norvarel.friendship.R.id.ll_phone;
        public static final int rl_alipay = com.norvarel.friendship.R.id.rl_other_way_alipay;
        public static final int rl_real_container = com.norvarel.friendship.R.id.rl_real_container;
        public static final int rl_wechat = com.norvarel.friendship.R.id.rl_other_way_wechat;
        public static final int tv_get_captcha_change = com.norvarel.friendship.R.id.tv_get_captcha_change;
        public static final int tv_last_login_alipay = com.norvarel.friendship.R.id.tv_lastlogin_alipay;
        public static final int tv_last_login_wechat = com.norvarel.friendship.R.id.tv_lastlogin_wechat;
        public static final int tv_tips_bind_tel = com.norvarel.friendship.R.id.tv_tips_bind_tel;
        public static final int tv_to_phone_login = com.norvarel.friendship.R.id.tv_to_phone_login;
        public static final int tx_change = com.norvarel.friendship.R.id.tx_change;
        public static final int view_line_0 = com.norvarel.friendship.R.id.view_line_0;
        public static final int view_line_1 = com.norvarel.friendship.R.id.view_line_1;
        public static final int view_line_2 = com.norvarel.friendship.R.id.view_line_2;
    }

    public static final class layout {
        public static final int account_activity_bind_phone = com.norvarel.friendship.R.layout.account_activity_bind_phone;
        public static final int account_activity_login_switch = com.norvarel.friendship.R.layout.account_activity_login_switch;
        public static final int account_activity_modify_pwd = com.norvarel.friendship.R.layout.account_activity_modify_pwd;
        public static final int account_activity_wechat_bind = com.norvarel.friendship.R.layout.account_activity_wechat_bind;
        public static final int account_dialog_graph_verify = com.norvarel.friendship.R.layout.account_dialog_graph_verify;
        public static final int account_view_change_phonenumber = com.norvarel.friendship.R.layout.account_view_change_phonenumber;
        public static final int activity_find_pwd = com.norvarel.friendship.R.layout.activity_find_pwd;
        public static final int dialog_not_get_captcha = com.norvarel.friendship.R.layout.dialog_not_get_captcha;
        public static final int item_view_history_login = com.norvarel.friendship.R.layout.item_view_history_login;
        public static final int account_dialog_confirm_result = com.norvarel.friendship.R.layout.account_dialog_confirm_result;
        public static final int account_fragment_input_authentication = com.norvarel.friendship.R.layout.account_fragment_input_authentication;
        public static final int view_account_login = com.norvarel.friendship.R.layout.view_account_login;
        public static final int view_fast_login = com.norvarel.friendship.R.layout.view_fast_login;
        public static final int view_history_login = com.norvarel.friendship.R.layout.view_history_login;
        public static final int view_newpersion_wechat_login = com.norvarel.friendship.R.layout.view_newpersion_wechat_login;
        public static final int view_phone_login = com.norvarel.friendship.R.layout.view_phone_login;
        public static final int view_wechat_login = com.norvarel.friendship.R.layout.view_wechat_login;
    }

    public static final class mipmap {
        public static final int account_icon_login_error = com.norvarel.friendship.R.mipmap.account_icon_login_error;
        public static final int icon_edt_clean = com.norvarel.friendship.R.mipmap.icon_edt_clean;
        public static final int icon_selected = com.norvarel.friendship.R.mipmap.icon_selected;
        public static final int icon_unselected = com.norvarel.friendship.R.mipmap.icon_unselected;
    }

    public static final class string {
        public static final int get_captcha = com.norvarel.friendship.R.string.get_captcha;
        public static final int tips_bind_tel = com.norvarel.friendship.R.string.tips_bind_tel;
        public static final int captcha_count_down_1 = com.norvarel.friendship.R.string.captcha_count_down_1;
        public static final int captcha_count_down_2 = com.norvarel.friendship.R.string.captcha_count_down_2;
        public static final int has_send_captcha_1 = com.norvarel.friendship.R.string.has_send_captcha_1;
        public static final int has_send_captcha_2 = com.norvarel.friendship.R.string.has_send_captcha_2;
        public static final int login_get_captcha = com.norvarel.friendship.R.string.login_get_captcha;
        public static final int send_again = com.norvarel.friendship.R.string.send_again;
    }

    public static final class style {
        public static final int AlphaDialog = com.norvarel.friendship.R.style.AlphaDialog;
    }

    public static final class styleable {
        public static final int[] MaxHeightRelativeLayout = com.norvarel.friendship.R.styleable.MaxHeightRelativeLayout;
        public static final int MaxHeightRelativeLayout_maxHeight = com.norvarel.friendship.R.styleable.MaxHeightRelativeLayout_maxHeight;
    }
}
