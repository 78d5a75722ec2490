package com.norvarel.agile.base.callback;

import android.os.Bundle;

/**
 * The steps AgileFragment runs through: arguments and data on create, the layout and views on
 * view creation, and the lazy load on first becoming visible; a fragment may also consume the back
 * press.
 */
public interface FragmentLazyCallback extends BackInterceptor {

    /**
     * No default here: every fragment must give its layout.
     */
    int getLayoutId();

    default void initArguments(Bundle arguments) {
    }

    default void initData(Bundle savedInstanceState) {
    }

    default void initView() {
    }

    /**
     * Off unless a page returns true.
     */
    default boolean isRegisterEventBus() {
        return false;
    }

    default void onLazyLoad() {
    }

    /**
     * Whether the page is a customised one; each page answers for itself.
     */
    boolean isCustomized();
}
