package com.norvarel.qu.open.web.qruntime.interfaces;

public interface OnScrollChangedCallback {
    /**
     * left and top are the new horizontal and vertical scroll offsets.
     */
    void onScroll(int left, int top);
}
