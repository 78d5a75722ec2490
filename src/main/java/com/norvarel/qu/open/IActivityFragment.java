package com.norvarel.qu.open;

import android.view.KeyEvent;

/**
 * A fragment that takes the key presses of the activity it sits in.
 */
public interface IActivityFragment {
    /**
     * Returns true when the press is consumed and the activity should not handle it.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);
}
