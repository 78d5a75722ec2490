/*
 * Connects GetGoldAndRewordDialog to its inflated layout. The constructor finds the required
 * views, stores them in the dialog's fields and gives fl_bt and tv_give_up debouncing click
 * listeners, both of which call onViewClicked with the clicked view. unbind reverses this by
 * clearing the fields and listeners, and it can run only once per binding.
 */
package com.norvarel.task.redRain.money;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.norvarel.task.R;

public class GetGoldAndRewordDialog_ViewBinding implements Unbinder {
  public static MethodTrampoline sMethodTrampoline;

  /**
   * Non-null from construction until unbind; null marks a binding that has already been released.
   */
  private GetGoldAndRewordDialog target;

  private View flBtView;
  private View giveUpView;

  @UiThread
  public GetGoldAndRewordDialog_ViewBinding(GetGoldAndRewordDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted description if the layout lacks the id or the view has
    // another type.
    target.imgTop = Utils.findRequiredViewAsType(source, R.id.img_top, "field 'imgTop'", NetworkImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.imgBtBg = Utils.findRequiredViewAsType(source, R.id.img_bt_bg, "field 'imgBtBg'", NetworkImageView.class);
    // fl_bt is both a field and a click target, so it is looked up once and then cast for the
    // field.
    view = Utils.findRequiredView(source, R.id.fl_bt, "field 'flBt' and method 'onViewClicked'");
    target.flBt = Utils.castView(view, R.id.fl_bt, "field 'flBt'", FrameLayout.class);
    // Kept so unbind can remove the listener without looking the view up again.
    flBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static MethodTrampoline sMethodTrampoline;

      @Override
      public void doClick(View v) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
          PatchSettings patch = trampoline.invoke(1, 12890, this, new Object[]{v}, void.class);
          if (patch.skipCheck && !patch.async) {
            return;
          }
        }
        // The view is passed so that onViewClicked can tell the two buttons apart by id.
        target.onViewClicked(v);
      }
    });
    // tv_give_up has no field in the dialog; only its listener is set, and the view is kept in
    // giveUpView.
    view = Utils.findRequiredView(source, R.id.tv_give_up, "method 'onViewClicked'");
    giveUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static MethodTrampoline sMethodTrampoline;

      @Override
      public void doClick(View v) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
          PatchSettings patch = trampoline.invoke(1, 12891, this, new Object[]{v}, void.class);
          if (patch.skipCheck && !patch.async) {
            return;
          }
        }
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MethodTrampoline trampoline = GetGoldAndRewordDialog_ViewBinding.sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patch = trampoline.invoke(1, 12889, this, new Object[0], void.class);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
    GetGoldAndRewordDialog target = this.target;
    // A second unbind throws here before anything is cleared again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgTop = null;
    target.tvContent = null;
    target.imgBtBg = null;
    target.flBt = null;

    // The listeners captured the dialog from the constructor argument, so removing them breaks the
    // views' link back to it.
    flBtView.setOnClickListener(null);
    flBtView = null;
    giveUpView.setOnClickListener(null);
    giveUpView = null;
  }
}
