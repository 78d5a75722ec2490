// Stand-in for the panel switch library (com.effective.android.panel), which the registry does not
// serve: told of a tap on the input field or a panel trigger before the switch.
package com.effective.android.panel.interfaces.listener;

import android.view.View;

public interface OnViewClickListener {
    void onClickBefore(View view);
}
