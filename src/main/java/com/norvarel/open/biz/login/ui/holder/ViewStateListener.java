package com.norvarel.open.biz.login.ui.holder;

/**
 * 登录界面各个view的状态监听器
 */
public interface ViewStateListener {

    /**
     * view显示时回调
     */
    void onShow();

    /**
     * view隐藏时回调
     */
    void onHide();

    /**
     * view销毁时回调
     */
    void onDestroy();
}
