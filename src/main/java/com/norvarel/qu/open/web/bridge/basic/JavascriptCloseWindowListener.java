package com.norvarel.qu.open.web.bridge.basic;

/**
 * Asked when page script requests that its window be closed.
 */
public interface JavascriptCloseWindowListener {
    /**
     * @return false to keep the page open; true lets the page close.
     */
    boolean onClose();
}
