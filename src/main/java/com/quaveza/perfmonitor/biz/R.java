package com.quaveza.perfmonitor.biz;

public final class R {
    public static final class Layout {
        public final static int activity_issue_list = com.norvarel.friendship.R.layout.activity_issue_list;
        public final static int item_issue_list = com.norvarel.friendship.R.layout.item_issue_list;
        public final static int runtime_loop = com.norvarel.friendship.R.layout.runtime_loop;
    }

    public static final class Id {
        public final static int item_content = com.norvarel.friendship.R.id.item_content;
        public final static int item_index = com.norvarel.friendship.R.id.item_index;
        public final static int item_key = com.norvarel.friendship.R.id.item_key;
        public final static int item_tag = com.norvarel.friendship.R.id.item_tag;
        public final static int item_time = com.norvarel.friendship.R.id.item_time;
        public final static int item_type = com.norvarel.friendship.R.id.item_type;
        public final static int line_char_1 = com.norvarel.friendship.R.id.line_char_1;
        public final static int line_char_2 = com.norvarel.friendship.R.id.line_char_2;
        public final static int line_char_3 = com.norvarel.friendship.R.id.line_char_3;
        public final static int recycler_view = com.norvarel.friendship.R.id.recycler_view;
    }
}
