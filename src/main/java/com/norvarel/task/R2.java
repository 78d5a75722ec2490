package com.norvarel.task;

/**
 * ButterKnife R2 of com.norvarel.task: every field is the generated app R constant.
 */
public final class R2 {
    private R2() {
    }

    public static final class id {
        private id() {
        }
        /**
         * Each value is read straight from com.norvarel.friendship.R, so the two always agree.
         */
        public static final int refresh_task = com.norvarel.friendship.R.id.refresh_task;
        public static final int status_bar_view = com.norvarel.friendship.R.id.status_bar_view;
        public static final int task_state = com.norvarel.friendship.R.id.task_state;
    }
}
