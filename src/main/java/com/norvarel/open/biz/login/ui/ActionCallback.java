/*
 * Single-method callback that hands one value of type T to a listener.
 */
package com.norvarel.open.biz.login.ui;

public interface ActionCallback<T> {

    void action(T o);
}
