/*
 * Binds HasGetGoldDialog to its layout. The constructor stores img_bg and tv_content in the dialog
 * and attaches a debouncing listener to img_close that calls onViewClicked. unbind clears those
 * fields and the listener, and it throws if called a second time.
 */
package com.norvarel.task.redRain.money;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.norvarel.task.R;

public class HasGetGoldDialog_ViewBinding implements Unbinder {
  public static MethodTrampoline sMethodTrampoline;

  /**
   * Set until unbind; null marks a binding that has been released.
   */
  private HasGetGoldDialog target;

  private View closeView;

  @UiThread
  public HasGetGoldDialog_ViewBinding(HasGetGoldDialog target, View source) {
    this.target = target;

    View view;
    // A missing or mistyped view stops binding here, with an error that names the field.
    target.imgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'imgBg'", NetworkImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    // img_close has no field in the dialog; the view is kept only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.img_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static MethodTrampoline sMethodTrampoline;

      @Override
      public void doClick(View v) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
          PatchSettings patch = trampoline.invoke(1, 12898, this, new Object[]{v}, void.class);
          if (patch.skipCheck && !patch.async) {
            return;
          }
        }
        // The clicked view is not passed on, because onViewClicked here takes no argument.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MethodTrampoline trampoline = HasGetGoldDialog_ViewBinding.sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patch = trampoline.invoke(1, 12897, this, new Object[0], void.class);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
    HasGetGoldDialog target = this.target;
    // Checked before anything is cleared, so a repeated unbind throws without changing any state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBg = null;
    target.tvContent = null;

    // The listener captured the dialog from the constructor argument, so removing it breaks the
    // view's link back to the dialog.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
