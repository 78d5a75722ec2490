// Stand-in for the panel switch library (com.effective.android.panel), which the registry does not
// serve: a panel that a trigger view opens.
package com.effective.android.panel.view.panel;

public interface IPanelView {
    int getBindingTriggerViewId();
}
