/*
 * Connects a BindTelephoneDialog to its inflated layout. The constructor finds each view by id and
 * stores it in the dialog's fields. It attaches debounced click listeners to btn_known,
 * btn_bind_telephone and img_exit, and each of them calls the dialog's onViewClicked. The clicked
 * views are also kept here so unbind can remove their listeners and drop the references, leaving
 * the dialog's view fields null. The constructor must run before any click is handled, and unbind
 * may run only once.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.widget.round.RoundRelativeLayout;
import com.norvarel.open.biz.login.ui.widget.round.RoundTextView;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class BindTelephoneDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null here means the bindings are gone, and a second unbind throws.
   */
  private BindTelephoneDialog target;

  /**
   * Views that carry click listeners, kept only so unbind can detach them.
   */
  private View btnKnownView;
  private View btnBindTelephoneView;
  /**
   * img_exit has no field on the dialog, so this is the only reference to it.
   */
  private View imgExitView;

  @UiThread
  public BindTelephoneDialog_ViewBinding(final BindTelephoneDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // string names the field in that error.
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    // btn_known is both a field and a click target, so it is looked up once, cast into the field
    // and remembered for unbind.
    view = Utils.findRequiredView(source, R.id.btn_known, "field 'btnKnown' and method 'onViewClicked'");
    target.btnKnown = Utils.castView(view, R.id.btn_known, "field 'btnKnown'", RoundTextView.class);
    btnKnownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      // Each listener class has its own trampoline field, separate from the outer class's field at
      // the end of the file.
      public static MethodTrampoline sMethodTrampoline;

      @Override
      public void doClick(View p0) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
          PatchSettings patch = trampoline.invoke(1, 3726, this, new Object[]{p0}, void.class);
          if (patch.skipCheck && !patch.async) {
            return;
          }
        }
        // Passes the clicked view on, because onViewClicked tells the buttons apart only by its
        // id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bind_telephone, "field 'btnBindTelephone' and method 'onViewClicked'");
    target.btnBindTelephone = Utils.castView(view, R.id.btn_bind_telephone, "field 'btnBindTelephone'", RoundTextView.class);
    btnBindTelephoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static MethodTrampoline sMethodTrampoline;

      @Override
      public void doClick(View p0) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
          PatchSettings patch = trampoline.invoke(1, 3727, this, new Object[]{p0}, void.class);
          if (patch.skipCheck && !patch.async) {
            return;
          }
        }
        target.onViewClicked(p0);
      }
    });
    target.llBind = Utils.findRequiredViewAsType(source, R.id.ll_bind, "field 'llBind'", LinearLayout.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RoundRelativeLayout.class);
    target.imgTop = Utils.findRequiredViewAsType(source, R.id.img_top, "field 'imgTop'", ImageView.class);
    // img_exit only gets a click listener; no field on the dialog holds it.
    view = Utils.findRequiredView(source, R.id.img_exit, "method 'onViewClicked'");
    imgExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static MethodTrampoline sMethodTrampoline;

      @Override
      public void doClick(View p0) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
          PatchSettings patch = trampoline.invoke(1, 3728, this, new Object[]{p0}, void.class);
          if (patch.skipCheck && !patch.async) {
            return;
          }
        }
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patch = trampoline.invoke(1, 3725, this, new Object[0], void.class);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
    // target is read and cleared before anything else, so a second unbind finds null and throws
    // instead of clearing twice.
    BindTelephoneDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTips = null;
    target.btnKnown = null;
    target.btnBindTelephone = null;
    target.llBind = null;
    target.rlContent = null;
    target.imgTop = null;

    // Each listener is removed before its reference is dropped, so the views stop calling into the
    // dialog.
    btnKnownView.setOnClickListener(null);
    btnKnownView = null;
    btnBindTelephoneView.setOnClickListener(null);
    btnBindTelephoneView = null;
    imgExitView.setOnClickListener(null);
    imgExitView = null;
  }

  /**
   * Only unbind checks this field; the click listeners above each check their own.
   */
  public static MethodTrampoline sMethodTrampoline;
}
