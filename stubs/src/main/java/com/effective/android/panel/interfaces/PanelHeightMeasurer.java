// Stand-in for the panel switch library (com.effective.android.panel), which the registry does not
// serve: gives the height of the panel opened by one trigger view.
package com.effective.android.panel.interfaces;

public interface PanelHeightMeasurer {
    int getTargetPanelDefaultHeight();

    int getPanelTriggerId();
}
