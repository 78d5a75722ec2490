/*
 * Hides or shows the soft keyboard through the system InputMethodManager. It also declares a
 * listener interface for keyboard visibility changes.
 */
package com.brinotia.innotechchat.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * Hide input method
     */
    public static void hideKeyboard(final Activity activity) {
        if (activity == null) {
            return;
        }
        // peekDecorView returns null if the window's decor has not been created yet, without
        // creating it. The window token is null while the view is not attached. In either case the
        // call does nothing.
        final View view = activity.getWindow().peekDecorView();
        if (view != null && view.getWindowToken() != null) {
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Show the input method
     *
     * @param view The currently focused view
     */
    public static void showKeyboard(final Activity activity, final View view) {
        // Here the activity must be non-null. The view passed in is the one that will receive
        // keyboard input.
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Reports whether the keyboard is visible and its height. Nothing in this class calls it.
     */
    public interface OnSoftKeyboardStateChangedListener {
        void OnSoftKeyboardStateChanged(boolean visible, int height);
    }


}
