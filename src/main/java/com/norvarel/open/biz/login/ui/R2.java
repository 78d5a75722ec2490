package com.norvarel.open.biz.login.ui;

/**
 * Constant ids for the ButterKnife annotations of the login screens. Where an annotation names a
 * view by another name than its _ViewBinding (which is what binds it), the field points at the id
 * the _ViewBinding and the layout use.
 */
public final class R2 {
    /**
     * These stay compile-time constants, usable in ButterKnife annotations, only while the
     * referenced R.id fields are final constants.
     */
    public static final class id {
        public static final int back_change = com.norvarel.friendship.R.id.back_change;
        public static final int btn_bind_wechat = com.norvarel.friendship.R.id.btn_bind_wechat;
        public static final int btn_confirm = com.norvarel.friendship.R.id.btn_confirm;
        public static final int btn_confirm_change = com.norvarel.friendship.R.id.btn_confirm_change;
        public static final int contact_kefu_change = com.norvarel.friendship.R.id.contact_kefu_change;
        /**
         * The annotation uses another name; the id is fl_container_telephone.
         */
        public static final int container_telephone = com.norvarel.friendship.R.id.fl_container_telephone;
        public static final int dcr_img_close = com.norvarel.friendship.R.id.dcr_img_close;
        public static final int dcr_img_title = com.norvarel.friendship.R.id.dcr_img_title;
        public static final int dcr_text_desc = com.norvarel.friendship.R.id.dcr_text_desc;
        public static final int dcr_text_title = com.norvarel.friendship.R.id.dcr_text_title;
        public static final int dcr_view_btn_top_diving = com.norvarel.friendship.R.id.dcr_view_btn_top_diving;
        public static final int du_btn_cancel = com.norvarel.friendship.R.id.du_btn_cancel;
        public static final int du_btn_confirm = com.norvarel.friendship.R.id.du_btn_confirm;
        public static final int du_view_btn_diving = com.norvarel.friendship.R.id.du_view_btn_diving;
        /**
         * edt_input_1 to edt_input_4 point at edt_captcha_1 to edt_captcha_4.
         */
        public static final int edt_input_1 = com.norvarel.friendship.R.id.edt_captcha_1;
        public static final int edt_input_2 = com.norvarel.friendship.R.id.edt_captcha_2;
        public static final int edt_input_3 = com.norvarel.friendship.R.id.edt_captcha_3;
        public static final int edt_input_4 = com.norvarel.friendship.R.id.edt_captcha_4;
        public static final int edt_login_tel_change = com.norvarel.friendship.R.id.edt_login_tel_change;
        /**
         * Points at edt_modify_sms_new_pwd.
         */
        public static final int edt_modify_new_pwd = com.norvarel.friendship.R.id.edt_modify_sms_new_pwd;
        public static final int edt_modify_sms_captcha = com.norvarel.friendship.R.id.edt_modify_sms_captcha;
        public static final int fast_login_img = com.norvarel.friendship.R.id.fast_login_img;
        public static final int fast_login_title = com.norvarel.friendship.R.id.fast_login_title;
        /**
         * Points at rl_new_person_header.
         */
        public static final int header_new_person_skip = com.norvarel.friendship.R.id.rl_new_person_header;
        public static final int img_app_icon = com.norvarel.friendship.R.id.img_app_icon;
        public static final int iv_close = com.norvarel.friendship.R.id.iv_close;
        public static final int iv_close_left = com.norvarel.friendship.R.id.iv_close_left;
        public static final int iv_code = com.norvarel.friendship.R.id.iv_code;
        /**
         * Same id as iv_close, so both names bind the one view.
         */
        public static final int iv_left = com.norvarel.friendship.R.id.iv_close;
        public static final int iv_refresh = com.norvarel.friendship.R.id.iv_refresh;
        public static final int iv_verify_close = com.norvarel.friendship.R.id.iv_verify_close;
        public static final int ll_graph_verification = com.norvarel.friendship.R.id.ll_graph_verification;
        public static final int ll_history_login_container = com.norvarel.friendship.R.id.ll_history_login_container;
        public static final int ll_inout_captcha_change = com.norvarel.friendship.R.id.ll_inout_captcha_change;
        public static final int ll_login_pwd_change = com.norvarel.friendship.R.id.ll_login_pwd_change;
        public static final int ll_phone = com.norvarel.friendship.R.id.ll_phone;
        public static final int rl_real_container = com.norvarel.friendship.R.id.rl_real_container;
        public static final int rl_refresh = com.norvarel.friendship.R.id.rl_refresh;
        public static final int rl_view_container = com.norvarel.friendship.R.id.rl_view_container;
        public static final int rpv_normal = com.norvarel.friendship.R.id.rpv_normal;
        public static final int sv_root = com.norvarel.friendship.R.id.sv_root;
        /**
         * Points at tx_change.
         */
        public static final int text_view_change = com.norvarel.friendship.R.id.tx_change;
        public static final int tv_cmcc_login = com.norvarel.friendship.R.id.tv_cmcc_login;
        public static final int tv_count_down = com.norvarel.friendship.R.id.tv_count_down;
        public static final int tv_custom_service = com.norvarel.friendship.R.id.tv_custom_service;
        /**
         * The camel-case name is kept for the annotation; the id is tv_get_captcha_change.
         */
        public static final int tv_getCaptcha_change = com.norvarel.friendship.R.id.tv_get_captcha_change;
        public static final int tv_get_captcha = com.norvarel.friendship.R.id.tv_get_captcha;
        public static final int tv_has_send_captcha = com.norvarel.friendship.R.id.tv_has_send_captcha;
        public static final int tv_history_login_warning = com.norvarel.friendship.R.id.tv_history_login_warning;
        public static final int tv_last_step = com.norvarel.friendship.R.id.tv_last_step;
        public static final int tv_other_login = com.norvarel.friendship.R.id.tv_other_login;
        public static final int tv_phone = com.norvarel.friendship.R.id.tv_phone;
        public static final int tv_prompt = com.norvarel.friendship.R.id.tv_prompt;
        public static final int tv_show_pwd = com.norvarel.friendship.R.id.tv_show_pwd;
        public static final int tv_tel = com.norvarel.friendship.R.id.tv_tel;
        public static final int tv_tips = com.norvarel.friendship.R.id.tv_tips;
        public static final int tv_title = com.norvarel.friendship.R.id.tv_title;
        /**
         * Points at rl_md_header.
         */
        public static final int view_header = com.norvarel.friendship.R.id.rl_md_header;
        public static final int vp_login = com.norvarel.friendship.R.id.vp_login;
    }
}
