package com.norvarel.qukan.ui.refresh;

/**
 * Told when a two-level refresh header changes state: 1 pulling, 2 release to refresh,
 * 3 refreshing, 4 release to open the second floor, 5 second floor opening.
 */
public interface RefreshStateListener {

    /**
     * The state is always one of the five values listed above.
     */
    void onRefreshStateChanged(int state, boolean fromUser);
}
