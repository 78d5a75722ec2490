// Stand-in for the panel switch library (com.effective.android.panel), which the registry does not
// serve: told when the soft keyboard is shown or hidden.
package com.effective.android.panel.interfaces.listener;

public interface OnKeyboardStateListener {
    void onKeyboardChange(boolean visible, int height);
}
