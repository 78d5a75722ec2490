/*
 * Connects a CaptchaFragment to its layout. The constructor stores the sent-captcha text, the
 * countdown text and four ListenEditText boxes in the fragment's fields. It attaches debounced
 * click listeners to the countdown, tv_last_step, tv_custom_service and rl_captcha, and each of
 * them calls the fragment's onViewClicked with the clicked view. The four clickable views are kept
 * here so unbind can detach their listeners. unbind nulls the fragment's six view fields and may
 * run only once; a second call throws.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.widget.ListenEditText;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class CaptchaFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null afterwards makes a repeated unbind throw.
   */
  private CaptchaFragment target;

  /**
   * Of these four views, only tv_count_down also has a fragment field; until unbind, the other
   * three are referenced only here.
   */
  private View tvCountDownView;
  private View tvLastStepView;
  private View tvCustomServiceView;
  private View rlCaptchaView;

  @UiThread
  public CaptchaFragment_ViewBinding(final CaptchaFragment target, View source) {
    this.target = target;

    View view;
    target.tvHasSendCaptcha = Utils.findRequiredViewAsType(source, R.id.tv_has_send_captcha, "field 'tvHasSendCaptcha'", TextView.class);
    // The countdown is both a field and a click target, so one lookup feeds the cast, the saved
    // reference and the listener.
    view = Utils.findRequiredView(source, R.id.tv_count_down, "field 'tvCountDown' and method 'onViewClicked'");
    target.tvCountDown = Utils.castView(view, R.id.tv_count_down, "field 'tvCountDown'", TextView.class);
    tvCountDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      // Separate from the outer class's trampoline at the end of the file; each of the other three
      // listeners has its own as well.
      public static MethodTrampoline sMethodTrampoline;

      @Override
      public void doClick(View p0) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
          PatchSettings patch = trampoline.invoke(1, 3776, this, new Object[]{p0}, void.class);
          if (patch.skipCheck && !patch.async) {
            return;
          }
        }
        // The handler receives the clicked view, which is the only thing that tells the four
        // sources apart.
        target.onViewClicked(p0);
      }
    });
    // The four captcha boxes, edt_captcha_1 to edt_captcha_4, are bound in order to edtInput1 to
    // edtInput4. A missing view, or one that is not a ListenEditText, makes the constructor throw.
    target.edtInput1 = Utils.findRequiredViewAsType(source, R.id.edt_captcha_1, "field 'edtInput1'", ListenEditText.class);
    target.edtInput2 = Utils.findRequiredViewAsType(source, R.id.edt_captcha_2, "field 'edtInput2'", ListenEditText.class);
    target.edtInput3 = Utils.findRequiredViewAsType(source, R.id.edt_captcha_3, "field 'edtInput3'", ListenEditText.class);
    target.edtInput4 = Utils.findRequiredViewAsType(source, R.id.edt_captcha_4, "field 'edtInput4'", ListenEditText.class);
    // tv_last_step, tv_custom_service and rl_captcha are bound for clicks only and get no fragment
    // field.
    view = Utils.findRequiredView(source, R.id.tv_last_step, "method 'onViewClicked'");
    tvLastStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static MethodTrampoline sMethodTrampoline;

      @Override
      public void doClick(View p0) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
          PatchSettings patch = trampoline.invoke(1, 3777, this, new Object[]{p0}, void.class);
          if (patch.skipCheck && !patch.async) {
            return;
          }
        }
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_custom_service, "method 'onViewClicked'");
    tvCustomServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static MethodTrampoline sMethodTrampoline;

      @Override
      public void doClick(View p0) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
          PatchSettings patch = trampoline.invoke(1, 3778, this, new Object[]{p0}, void.class);
          if (patch.skipCheck && !patch.async) {
            return;
          }
        }
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_captcha, "method 'onViewClicked'");
    rlCaptchaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static MethodTrampoline sMethodTrampoline;

      @Override
      public void doClick(View p0) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
          PatchSettings patch = trampoline.invoke(1, 3779, this, new Object[]{p0}, void.class);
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
      PatchSettings patch = trampoline.invoke(1, 3775, this, new Object[0], void.class);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
    // target is cleared first, so calling unbind again throws instead of touching views that were
    // already released.
    CaptchaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the six fragment fields set in the constructor; the countdown view is also released
    // below through tvCountDownView.
    target.tvHasSendCaptcha = null;
    target.tvCountDown = null;
    target.edtInput1 = null;
    target.edtInput2 = null;
    target.edtInput3 = null;
    target.edtInput4 = null;

    // Detaching the listeners stops these views from calling into a fragment whose bindings are
    // gone.
    tvCountDownView.setOnClickListener(null);
    tvCountDownView = null;
    tvLastStepView.setOnClickListener(null);
    tvLastStepView = null;
    tvCustomServiceView.setOnClickListener(null);
    tvCustomServiceView = null;
    rlCaptchaView.setOnClickListener(null);
    rlCaptchaView = null;
  }

  /**
   * Only unbind checks this field; each click listener above checks its own.
   */
  public static MethodTrampoline sMethodTrampoline;
}
