/*
 * Carries the index of the selected tab as a public int.
 */
package com.norvarel.open.biz.login.ui.event;

/**
 * tab 切换事件
 */

public class TabSwitchEvent {
    public int tabIndex;
}
