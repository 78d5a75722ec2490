package com.norvarel.bridge;

public final class R {
    public static final class color {
        public static final int q_bridge_bg_system_bar = com.norvarel.friendship.R.color.q_bridge_bg_system_bar;
        public static final int q_bridge_white_ff = com.norvarel.friendship.R.color.q_bridge_white_ff;
    }
}
