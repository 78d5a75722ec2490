// Stand-in for the panel switch library (com.effective.android.panel), which the registry does not
// serve: told when the input field gains or loses focus.
package com.effective.android.panel.interfaces.listener;

import android.view.View;

public interface OnEditFocusChangeListener {
    void onFocusChange(View view, boolean hasFocus);
}
