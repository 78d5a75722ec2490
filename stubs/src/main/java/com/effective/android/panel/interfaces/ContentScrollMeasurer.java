// Stand-in for the panel switch library (com.effective.android.panel), which the registry does not
// serve: tells how far one content view scrolls when a panel opens.
package com.effective.android.panel.interfaces;

public interface ContentScrollMeasurer {
    int getScrollDistance(int defaultDistance);

    int getScrollViewId();
}
