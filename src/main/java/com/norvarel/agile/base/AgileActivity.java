/*
 * Base activity that runs a fixed setup order and ties RxJava subscriptions and EventBus
 * registration to the activity lifecycle. onCreate reads intent extras, sets the layout,
 * optionally registers with EventBus and configures views. The first onResume then runs the data,
 * presenter and request steps once. Subscriptions passed to addDispose share one lazily created
 * CompositeDisposable, which onDestroy disposes and drops along with the EventBus registration.
 * Each method first consults the static trampoline and returns without running its own body when
 * the returned settings have skipCheck set and async clear.
 */
package com.norvarel.agile.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.norvarel.agile.base.view.AgileView;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public abstract class AgileActivity extends AppCompatActivity implements AgileView {

  // Hot-patch hook: when set, calls may be redirected to a patched implementation.
  public static MethodTrampoline sMethodTrampoline;
  /**
   * Null until the first addDispose and reset to null in onDestroy.
   */
  @Nullable
  private CompositeDisposable compositeDisposable;
  /**
   * Guards the one-time setup in onResume so later resumes skip it.
   */
  private boolean isFirstResume = true;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    MethodTrampoline sMethodTrampoline = AgileActivity.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(4, 51, this, new Object[]{savedInstanceState}, void.class);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
    super.onCreate(savedInstanceState);
    // Extras are read before the layout is set, so their values are ready when views are
    // configured; getExtras may be null when no extras were sent.
    initSimpleData(getIntent().getExtras());
    // 设置主内容视图
    setContentView(getLayoutId());
    if (useEventBus()) {
      if (!EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().register(this);
      }
    }
    configViews();
  }

  @Override
  protected void onResume() {
    MethodTrampoline sMethodTrampoline = AgileActivity.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(4, 52, this, new Object[0], void.class);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
    super.onResume();
    // The flag is cleared before the setup steps, so they run once per activity instance, after
    // configViews has built the views.
    if (isFirstResume) {
      isFirstResume = false;
      initMultiData();
      initPresenter();
      requestData();
    }
  }

  public void addDispose(Disposable dispose) {
    MethodTrampoline sMethodTrampoline = AgileActivity.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 53, this, new Object[]{dispose}, void.class);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
    if (compositeDisposable == null) {
      compositeDisposable = new CompositeDisposable();
    }
    compositeDisposable.add(dispose);
  }

  public void removeDispose(Disposable dispose) {
    MethodTrampoline sMethodTrampoline = AgileActivity.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 54, this, new Object[]{dispose}, void.class);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
    if (compositeDisposable != null) {
      compositeDisposable.remove(dispose);
    }
  }

  @Override
  protected void onDestroy() {
    MethodTrampoline sMethodTrampoline = AgileActivity.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(4, 55, this, new Object[0], void.class);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
    super.onDestroy();
    // Disposing cancels outstanding subscriptions so their callbacks stop reaching a destroyed
    // activity; unregistering is checked because useEventBus may have returned false.
    unDispose();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    compositeDisposable = null;
  }

  public void unDispose() {
    MethodTrampoline sMethodTrampoline = AgileActivity.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 56, this, new Object[0], void.class);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
    if (compositeDisposable != null) {
      compositeDisposable.dispose();
    }
  }
}
