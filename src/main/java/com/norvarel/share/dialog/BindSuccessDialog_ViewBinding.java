/*
 * Connects a BindSuccessDialog to its layout. The constructor assigns the dialog's three view
 * fields from source and installs debounced click listeners on three buttons. Each listener
 * forwards to onViewClicked. unbind clears the fields and detaches and drops every listener. A
 * second unbind throws because target is already null.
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
import com.norvarel.qukan.ui.view.baseView.QkTextView;
import com.norvarel.share.R;

public class BindSuccessDialog_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind throws.
   */
  private BindSuccessDialog target;

  /**
   * These three buttons are kept only so that unbind can remove their listeners.
   */
  private View inviteNewUserView;

  private View closeView;

  private View lookTvView;

  @UiThread
  public BindSuccessDialog_ViewBinding(final BindSuccessDialog target, View source) {
    this.target = target;

    // Butterknife's findRequiredViewAsType throws if the id is missing from source or the view is
    // of the wrong type.
    target.imgBg = Utils.findRequiredViewAsType(source, R.Id.img_bg, "field 'imgBg'", NetworkImageView.class);
    target.tvGetGold = Utils.findRequiredViewAsType(source, R.Id.tv_get_gold, "field 'tvGetGold'", TextView.class);
    View view;
    // This view is both a bound field and a click target, so it is found once and used for both.
    view = Utils.findRequiredView(source, R.Id.tv_invite_new_user, "field 'tvInviteNewUser' and method 'onViewClicked'");
    // castView throws if the view found is not a QkTextView.
    target.tvInviteNewUser = Utils.castView(view, R.Id.tv_invite_new_user, "field 'tvInviteNewUser'", QkTextView.class);
    inviteNewUserView = view;
    // Debounced listener. Inside doClick, sMethodTrampoline means this anonymous class's own
    // instance field, not the binder's static one.
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {

        if (sMethodTrampoline != null) {
          PatchSettings result = sMethodTrampoline.invoke(1, 12791, this, new Object[]{v}, void.class);
          if(result.skipCheck && !result.async){
            return ;
          }
        }

        // The clicked view's id sends onViewClicked into the invite branch.
        target.onViewClicked(v);
      }

      public MethodTrampoline sMethodTrampoline;
    });
    // The close button is only a click target; no dialog field holds it.
    view = Utils.findRequiredView(source, R.Id.img_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {

        if (sMethodTrampoline != null) {
          PatchSettings result = sMethodTrampoline.invoke(1, 12792, this, new Object[]{v}, void.class);
          if(result.skipCheck && !result.async){
            return ;
          }
        }

        // The clicked view's id sends onViewClicked into the close branch.
        target.onViewClicked(v);
      }

      public MethodTrampoline sMethodTrampoline;
    });
    // The watch button, like close, is bound only for clicks.
    view = Utils.findRequiredView(source, R.Id.tv_look_tv, "method 'onViewClicked'");
    lookTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {

        if (sMethodTrampoline != null) {
          PatchSettings result = sMethodTrampoline.invoke(1, 12793, this, new Object[]{v}, void.class);
          if(result.skipCheck && !result.async){
            return ;
          }
        }

        // The clicked view's id sends onViewClicked into the tv_look_tv branch.
        target.onViewClicked(v);
      }

      public MethodTrampoline sMethodTrampoline;
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (sMethodTrampoline != null) {
      PatchSettings result = sMethodTrampoline.invoke(1, 12790, this, new Object[]{}, void.class);
      if(result.skipCheck && !result.async){
        return ;
      }
    }

    BindSuccessDialog target = this.target;
    // this.target is cleared before the fields, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the dialog release its layout.
    target.imgBg = null;
    target.tvGetGold = null;
    target.tvInviteNewUser = null;

    // All three listeners are detached before their views are dropped, so the buttons no longer
    // point back to the dialog.
    inviteNewUserView.setOnClickListener(null);
    inviteNewUserView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    lookTvView.setOnClickListener(null);
    lookTvView = null;
  }

  /**
   * Static hook for unbind, separate from the instance fields in the listeners.
   */
  public static MethodTrampoline sMethodTrampoline;
}
