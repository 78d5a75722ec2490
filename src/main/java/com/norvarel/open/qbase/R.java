package com.norvarel.open.qbase;

public final class R {

    public static final class Id {
        public static final int video_view = 2131297284;
        public static final int qk_video_view = 2131296800;
        public static final int btn_action = 2131296347;
        public static final int ll_bottom_container = 2131296653;
        public static final int tv_time = 2131297238;
        public static final int sb_progress = 2131296883;

    }

    public static final class layout {
        public static final int activity_jfpush_click = 2131427382;
        public static final int layout_advideo_view_bottom_container = 2131427497;
    }
}
