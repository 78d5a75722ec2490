/*
 * Connects a BindInviteDialog to its layout. The constructor finds the required views in source,
 * assigns them to the dialog's fields and installs debounced click listeners on the bind and close
 * buttons. Each listener forwards to the dialog's onViewClicked. unbind reverses this: it clears
 * the fields, detaches the listeners and drops every reference. A second unbind throws.
 */
package com.norvarel.share.dialog;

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
import com.norvarel.share.R;

public class BindInviteDialog_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is what makes a second unbind throw.
   */
  private BindInviteDialog target;

  private View bindView;

  private View closeView;

  @UiThread
  public BindInviteDialog_ViewBinding(final BindInviteDialog target, View source) {
    this.target = target;

    // Butterknife's findRequiredViewAsType throws if the id is missing from source or the view is
    // not of the given type.
    target.imgHead = Utils.findRequiredViewAsType(source, R.Id.img_head, "field 'imgHead'", NetworkImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.Id.tv_name, "field 'tvName'", TextView.class);
    target.imgBg = Utils.findRequiredViewAsType(source, R.Id.img_bg, "field 'imgBg'", NetworkImageView.class);
    View view;
    // The button is kept so that unbind can later remove its listener.
    view = Utils.findRequiredView(source, R.Id.tv_bind, "method 'onViewClicked'");
    bindView = view;
    // DebouncingOnClickListener drops clicks that arrive too soon after an earlier one. Inside
    // doClick, sMethodTrampoline means this anonymous class's own instance field, not the binder's
    // static one.
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {

        if (sMethodTrampoline != null) {
          PatchSettings result = sMethodTrampoline.invoke(1, 12782, this, new Object[]{v}, void.class);
          if(result.skipCheck && !result.async){
            return ;
          }
        }

        // The clicked view is passed on, so its id chooses the bind branch in onViewClicked.
        target.onViewClicked(v);
      }

      public MethodTrampoline sMethodTrampoline;
    });
    // The close button is found the same way and also kept for unbind.
    view = Utils.findRequiredView(source, R.Id.img_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {

        if (sMethodTrampoline != null) {
          PatchSettings result = sMethodTrampoline.invoke(1, 12783, this, new Object[]{v}, void.class);
          if(result.skipCheck && !result.async){
            return ;
          }
        }

        // The clicked view's id chooses the close branch in onViewClicked.
        target.onViewClicked(v);
      }

      public MethodTrampoline sMethodTrampoline;
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (sMethodTrampoline != null) {
      PatchSettings result = sMethodTrampoline.invoke(1, 12781, this, new Object[]{}, void.class);
      if(result.skipCheck && !result.async){
        return ;
      }
    }

    BindInviteDialog target = this.target;
    // this.target is cleared before the fields, so any later call fails here instead of touching a
    // released dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHead = null;
    target.tvName = null;
    target.imgBg = null;

    // Listeners are detached before the references are dropped, so the buttons no longer point
    // back to the dialog.
    bindView.setOnClickListener(null);
    bindView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }

  /**
   * Static hook for unbind, separate from the instance fields in the listeners.
   */
  public static MethodTrampoline sMethodTrampoline;
}
