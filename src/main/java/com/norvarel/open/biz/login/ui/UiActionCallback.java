package com.norvarel.open.biz.login.ui;

/**
 * The login UI's action callback under the name the hybrid adapters implement; it is an
 * ActionCallback, so LoginResultNotifier dispatches results to it unchanged.
 */
public interface UiActionCallback extends ActionCallback<Object> {
}
