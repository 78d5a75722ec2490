/*
 * Presenter callbacks for creation, layout id, model change events, state saving and destruction.
 */
package com.norvarel.qukan.mvp;

import android.os.Bundle;

public interface PresenterLifecycle {

  void onCreate(Bundle savedInstanceState);

  int getLayoutId();

  void onModelChanged(Model.ModelChangeEvent changeEvent);

  void onDestroy();

  void onSaveState(Bundle outState);
}
