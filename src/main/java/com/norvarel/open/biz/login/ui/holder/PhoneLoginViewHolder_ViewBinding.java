/*
 * Connects the phone-login layout to a PhoneLoginViewHolder: each required view is looked up in
 * the source view, cast, stored into a holder field and given listeners that forward focus, text
 * and click events to the holder's handler methods. The base class binding runs first through
 * super. This binding keeps its own references to every view it listens to and to both text
 * watchers, so unbind can detach exactly those listener instances before dropping them. Every
 * callback and unbind first consults its class's static sMethodTrampoline hook, which can skip the
 * body. unbind works once; a second call throws.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class PhoneLoginViewHolder_ViewBinding extends V2BaseLoginViewHolder_ViewBinding {
    /**
     * Static hook checked at the top of unbind: when it is set and the returned settings have
     * skipCheck true and async false, unbind returns without doing its work. Each anonymous
     * listener below declares its own hook and follows the same rule.
     */
    public static MethodTrampoline sMethodTrampoline;
  /**
   * Holder that receives the bound views; unbind sets this to null, and that null is how a second
   * unbind call is detected.
   */
  private PhoneLoginViewHolder target;

  /**
   * Kept together with phoneTextWatcher because removeTextChangedListener needs the same watcher
   * instance that was added, and unbind uses both.
   */
  private View phoneInputView;

  private TextWatcher phoneTextWatcher;

  private View captchaInputView;

  private TextWatcher captchaTextWatcher;

  /**
   * The click-bound views are kept only so unbind can clear their listeners; the typed references
   * live in the holder's fields.
   */
  private View getCaptchaView;

  private View pwdLoginView;

  private View notGetCaptchaView;

  private View confirmView;

  private View otherLoginView;

  @UiThread
  public PhoneLoginViewHolder_ViewBinding(PhoneLoginViewHolder target, View source) {
    // Runs first so the base class binds its own fields before this class's views.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the description string names
    // the field and methods in that error; castView likewise throws if the view is not the
    // requested class.
    view = Utils.findRequiredView(source, R.id.edt_login_phone, "field 'edtLoginPhone', method 'focusChange', and method 'afterTextChanged'");
    target.edtLoginPhone = Utils.castView(view, R.id.edt_login_phone, "field 'edtLoginPhone'", ClearEditText.class);
    phoneInputView = view;
    // Both input fields send focus changes to the same focusChange(v, hasFocus), so the holder can
    // only tell them apart by v.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        public static MethodTrampoline sMethodTrampoline;
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
                  // When the hook is set, the forward is skipped only if skipCheck is true and
                  // async is false; any other combination still calls the holder.
                  if (sMethodTrampoline != null) {
                      PatchSettings settings = sMethodTrampoline.invoke(1, 4403, this, new Object[]{v, hasFocus}, void.class);
                      if (settings.skipCheck && !settings.async) {
                          return;
                      }
                  }
        target.focusChange(v, hasFocus);
      }
    });
    // Only afterTextChanged forwards to the holder; beforeTextChanged and onTextChanged do nothing
    // beyond the hook check.
    phoneTextWatcher = new TextWatcher() {
        public static MethodTrampoline sMethodTrampoline;
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                  if (sMethodTrampoline != null) {
                      PatchSettings settings = sMethodTrampoline.invoke(1, 4405, this, new Object[]{s, start, count, after}, void.class);
                      if (settings.skipCheck && !settings.async) {
                          return;
                      }
                  }
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
                  if (sMethodTrampoline != null) {
                      PatchSettings settings = sMethodTrampoline.invoke(1, 4404, this, new Object[]{s, start, before, count}, void.class);
                      if (settings.skipCheck && !settings.async) {
                          return;
                      }
                  }
      }

      @Override
      public void afterTextChanged(Editable s) {
                  if (sMethodTrampoline != null) {
                      PatchSettings settings = sMethodTrampoline.invoke(1, 4406, this, new Object[]{s}, void.class);
                      if (settings.skipCheck && !settings.async) {
                          return;
                      }
                  }
        // The holder's afterTextChanged receives only the Editable, so calls from the phone and
        // captcha fields look alike by their argument.
        target.afterTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(phoneTextWatcher);
    // The captcha input is wired the same way as the phone input, with its own watcher instance
    // and its own hook ids.
    view = Utils.findRequiredView(source, R.id.edt_login_captcha, "field 'edtLoginCaptcha', method 'focusChange', and method 'afterTextChanged'");
    target.edtLoginCaptcha = Utils.castView(view, R.id.edt_login_captcha, "field 'edtLoginCaptcha'", ClearEditText.class);
    captchaInputView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        public static MethodTrampoline sMethodTrampoline;
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
                  if (sMethodTrampoline != null) {
                      PatchSettings settings = sMethodTrampoline.invoke(1, 4407, this, new Object[]{v, hasFocus}, void.class);
                      if (settings.skipCheck && !settings.async) {
                          return;
                      }
                  }
        target.focusChange(v, hasFocus);
      }
    });
    captchaTextWatcher = new TextWatcher() {
        public static MethodTrampoline sMethodTrampoline;
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                  if (sMethodTrampoline != null) {
                      PatchSettings settings = sMethodTrampoline.invoke(1, 4409, this, new Object[]{s, start, count, after}, void.class);
                      if (settings.skipCheck && !settings.async) {
                          return;
                      }
                  }
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
                  if (sMethodTrampoline != null) {
                      PatchSettings settings = sMethodTrampoline.invoke(1, 4408, this, new Object[]{s, start, before, count}, void.class);
                      if (settings.skipCheck && !settings.async) {
                          return;
                      }
                  }
      }

      @Override
      public void afterTextChanged(Editable s) {
                  if (sMethodTrampoline != null) {
                      PatchSettings settings = sMethodTrampoline.invoke(1, 4410, this, new Object[]{s}, void.class);
                      if (settings.skipCheck && !settings.async) {
                          return;
                      }
                  }
        target.afterTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(captchaTextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_get_captcha, "field 'tvGetCaptcha' and method 'getCaptcha'");
    target.tvGetCaptcha = Utils.castView(view, R.id.tv_get_captcha, "field 'tvGetCaptcha'", TextView.class);
    getCaptchaView = view;
    // ButterKnife's debouncing listener shares one enabled flag across all its instances and
    // re-enables it on the next posted frame, so a burst of taps on any of these buttons reaches
    // doClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
        public static MethodTrampoline sMethodTrampoline;
      @Override
      public void doClick(View v) {
                  if (sMethodTrampoline != null) {
                      PatchSettings settings = sMethodTrampoline.invoke(1, 4411, this, new Object[]{v}, void.class);
                      if (settings.skipCheck && !settings.async) {
                          return;
                      }
                  }
        target.getCaptcha();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_to_pwd_login, "field 'tvToPwdLogin' and method 'toPwdLogin'");
    target.tvToPwdLogin = Utils.castView(view, R.id.tv_to_pwd_login, "field 'tvToPwdLogin'", TextView.class);
    pwdLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        public static MethodTrampoline sMethodTrampoline;
      @Override
      public void doClick(View v) {
                  if (sMethodTrampoline != null) {
                      PatchSettings settings = sMethodTrampoline.invoke(1, 4412, this, new Object[]{v}, void.class);
                      if (settings.skipCheck && !settings.async) {
                          return;
                      }
                  }
        target.toPwdLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_not_get_captcha, "field 'tvNotGetCaptcha' and method 'showDialog'");
    target.tvNotGetCaptcha = Utils.castView(view, R.id.tv_not_get_captcha, "field 'tvNotGetCaptcha'", TextView.class);
    notGetCaptchaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        public static MethodTrampoline sMethodTrampoline;
      @Override
      public void doClick(View v) {
                  if (sMethodTrampoline != null) {
                      PatchSettings settings = sMethodTrampoline.invoke(1, 4413, this, new Object[]{v}, void.class);
                      if (settings.skipCheck && !settings.async) {
                          return;
                      }
                  }
        target.showDialog();
      }
    });
    // The confirm button calls LoginByPhone on the holder and is debounced like the other buttons.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'LoginByPhone'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        public static MethodTrampoline sMethodTrampoline;
      @Override
      public void doClick(View v) {
                  if (sMethodTrampoline != null) {
                      PatchSettings settings = sMethodTrampoline.invoke(1, 4414, this, new Object[]{v}, void.class);
                      if (settings.skipCheck && !settings.async) {
                          return;
                      }
                  }
        target.LoginByPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_other_login, "field 'btnOtherLogin' and method 'showOtherLogin'");
    target.btnOtherLogin = Utils.castView(view, R.id.btn_other_login, "field 'btnOtherLogin'", Button.class);
    otherLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        public static MethodTrampoline sMethodTrampoline;
      @Override
      public void doClick(View v) {
                  if (sMethodTrampoline != null) {
                      PatchSettings settings = sMethodTrampoline.invoke(1, 4415, this, new Object[]{v}, void.class);
                      if (settings.skipCheck && !settings.async) {
                          return;
                      }
                  }
        target.showOtherLogin();
      }
    });
    // These three views get no listeners, so unbind only has to null their holder fields.
    target.loginTitle = Utils.findRequiredViewAsType(source, R.id.login_title, "field 'loginTitle'", TextView.class);
    target.viewLine1 = Utils.findRequiredView(source, R.id.view_line_1, "field 'viewLine1'");
    target.viewLine2 = Utils.findRequiredView(source, R.id.view_line_2, "field 'viewLine2'");
  }

  @Override
  public void unbind() {
                // A skipping hook leaves every binding and listener in place.
                if (sMethodTrampoline != null) {
                  PatchSettings settings = sMethodTrampoline.invoke(1, 4402, this,  new Object[0], void.class);
                  if (settings.skipCheck && !settings.async) {
                      return;
                  }
              }
    PhoneLoginViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of detaching the listeners
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears only the fields this class set on the holder; the base class's fields are left to
    // super.unbind.
    target.edtLoginPhone = null;
    target.edtLoginCaptcha = null;
    target.tvGetCaptcha = null;
    target.tvToPwdLogin = null;
    target.tvNotGetCaptcha = null;
    target.btnConfirm = null;
    target.btnOtherLogin = null;
    target.loginTitle = null;
    target.viewLine1 = null;
    target.viewLine2 = null;

    // Listeners are removed before the references are dropped; otherwise the views would keep
    // calling into the holder through the anonymous listeners.
    phoneInputView.setOnFocusChangeListener(null);
    ((TextView) phoneInputView).removeTextChangedListener(phoneTextWatcher);
    phoneTextWatcher = null;
    phoneInputView = null;
    captchaInputView.setOnFocusChangeListener(null);
    ((TextView) captchaInputView).removeTextChangedListener(captchaTextWatcher);
    captchaTextWatcher = null;
    captchaInputView = null;
    getCaptchaView.setOnClickListener(null);
    getCaptchaView = null;
    pwdLoginView.setOnClickListener(null);
    pwdLoginView = null;
    notGetCaptchaView.setOnClickListener(null);
    notGetCaptchaView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    otherLoginView.setOnClickListener(null);
    otherLoginView = null;

    // Runs last, so the base bindings are released after this class's own.
    super.unbind();
  }
}
