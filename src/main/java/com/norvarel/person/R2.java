package com.norvarel.person;

/**
 * ButterKnife R2 of com.norvarel.person: every field is the generated app R constant.
 */
public final class R2 {
    /**
     * Holds constants only and is never instantiated.
     */
    private R2() {
    }

    public static final class id {
        private id() {
        }
        /**
         * A view bound through R2 needs a field here named like its app R id, or the binding does
         * not compile.
         */
        public static final int fl_about_us = com.norvarel.friendship.R.id.fl_about_us;
        public static final int fl_account_management = com.norvarel.friendship.R.id.fl_account_management;
        public static final int fl_bind_phone = com.norvarel.friendship.R.id.fl_bind_phone;
        public static final int fl_bind_wx = com.norvarel.friendship.R.id.fl_bind_wx;
        public static final int fl_clear_cache = com.norvarel.friendship.R.id.fl_clear_cache;
        public static final int fl_help = com.norvarel.friendship.R.id.fl_help;
        public static final int fl_update = com.norvarel.friendship.R.id.fl_update;
        public static final int ll_person_content = com.norvarel.friendship.R.id.ll_person_content;
        public static final int negative_button = com.norvarel.friendship.R.id.negative_button;
        public static final int positive_button = com.norvarel.friendship.R.id.positive_button;
        public static final int rcy_person = com.norvarel.friendship.R.id.rcy_person;
        public static final int refresh_person = com.norvarel.friendship.R.id.refresh_person;
        public static final int text_title = com.norvarel.friendship.R.id.text_title;
        public static final int title_text_view = com.norvarel.friendship.R.id.title_text_view;
        public static final int title_text_view_all = com.norvarel.friendship.R.id.title_text_view_all;
        public static final int tv_about = com.norvarel.friendship.R.id.tv_about;
        public static final int tv_cache_size = com.norvarel.friendship.R.id.tv_cache_size;
        public static final int tv_login_out = com.norvarel.friendship.R.id.tv_login_out;
        public static final int tv_new_version = com.norvarel.friendship.R.id.tv_new_version;
        public static final int tv_phone_num = com.norvarel.friendship.R.id.tv_phone_num;
        public static final int tv_wx_name = com.norvarel.friendship.R.id.tv_wx_name;
        public static final int vs_h5 = com.norvarel.friendship.R.id.vs_h5;
    }
}
