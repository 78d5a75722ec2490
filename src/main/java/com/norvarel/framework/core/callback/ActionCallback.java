/*
 * Single-method callback that hands one value of type T to its receiver.
 */
package com.norvarel.framework.core.callback;

/**
 * 通用动作回调接口
 */

public interface ActionCallback<T> {

    void action(T t);

}
