/*
 * Shows and hides the soft keyboard through InputMethodManager. The View-based methods work on a
 * focused view for showing, and on a view's window token for hiding. They return without effect on
 * a null view or when the system service is unavailable. The Context overload toggles the keyboard
 * rather than only showing it.
 */
package com.norvarel.framework.core.utils;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norvarel.qukan.patch.MethodTrampoline;

/**
 *描述：软键盘处理类,处理软键盘打开隐藏操作
 **/
public class KeyboardUtils {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * 切换软键盘显示状态
     */
    public static void showKeyboard(Context context) {
        MethodTrampoline trampoline = KeyboardUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1185, null, new Object[]{context}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state: with showFlags 0, a hidden keyboard is shown.
        // With HIDE_NOT_ALWAYS, a visible keyboard is hidden unless it was opened with
        // SHOW_FORCED. Calling this while the keyboard is up closes it. imm is not null-checked
        // here.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     *
    * @Description: 用来打开输入键盘
    * @param view 获取焦点的输入控件
     */
    public static void showKeyboard(View view) {
        MethodTrampoline trampoline = KeyboardUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1186, null, new Object[]{view}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        if(view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            // SHOW_IMPLICIT marks the request as not explicitly asked for by the user. The input
            // method normally responds only when view currently holds input focus.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 隐藏软键盘
     */
    @Deprecated
    public static void hideKeyboard(Context context, View edit) {
        MethodTrampoline trampoline = KeyboardUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1187, null, new Object[]{context, edit},
                    void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        if(edit == null) return;
        InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token comes from edit, so edit must be attached to a window for the hide
            // to reach it.
            imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     *
    * @Description: 用来隐藏输入键盘
    * @param view 持有窗口令牌的控件
     */
    public static void hideKeyboard(View view) {
        MethodTrampoline trampoline = KeyboardUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1188, null, new Object[]{view}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        if(view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            // HIDE_NOT_ALWAYS leaves a keyboard opened with SHOW_FORCED in place.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
