/*
 * Empty class with no fields; an instance carries no data.
 */
package com.norvarel.open.biz.login.ui.event;

public class RefreshEvent {
}
