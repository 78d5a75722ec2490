package com.quaveza.perfmonitor.biz;

public final class R {
    public static final class Layout {
        public final static int activity_issue_list = 2131427381;
        public final static int item_issue_list = 2131427478;
        public final static int runtime_loop = 2131427566;
    }

    public static final class Id {
        public final static int item_content = 2131296593;
        public final static int item_index = 2131296595;
        public final static int item_key = 2131296596;
        public final static int item_tag = 2131296597;
        public final static int item_time = 2131296598;
        public final static int item_type = 2131296601;
        public final static int line_char_1 = 2131296643;
        public final static int line_char_2 = 2131296644;
        public final static int line_char_3 = 2131296645;
        public final static int recycler_view = 2131296837;
    }
}
