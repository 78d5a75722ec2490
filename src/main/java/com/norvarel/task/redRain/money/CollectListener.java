/*
 * Receives the total gold once the money view is dismissed.
 */
package com.norvarel.task.redRain.money;

/**
 * @interface 收集结果监听
 */
public interface CollectListener {

    void onCollected(int gold);

}
