/*
 * Three no-argument callbacks for entering, exiting and releasing an implementing object.
 */
package com.norvarel.qukan.lifecycle;

public interface LifecycleCallback {

  void onEnter();

  void onExit();

  void onRelease();
}
