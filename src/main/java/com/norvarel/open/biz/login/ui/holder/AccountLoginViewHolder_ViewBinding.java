/*
 * Wires the account login layout to an AccountLoginViewHolder. The constructor looks up each
 * required view, stores it in the holder's fields and attaches focus, text and debounced click
 * listeners that forward to the holder's handlers. Views and watchers are kept in fields so unbind
 * can detach exactly those listeners and null the holder's fields. unbind works once; a later call
 * throws IllegalStateException. Each listener, and unbind itself, first asks its own
 * sMethodTrampoline, which can skip the forward.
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

public class AccountLoginViewHolder_ViewBinding extends V2BaseLoginViewHolder_ViewBinding {
  /**
   * Cleared by unbind; null marks that the bindings were already released.
   */
  private AccountLoginViewHolder target;

  /**
   * Each field view is kept with its watcher so unbind can remove the same focus listener and
   * watcher it added.
   */
  private View phoneView;
  private TextWatcher phoneWatcher;
  private View pwdView;
  private TextWatcher pwdWatcher;
  /**
   * Click targets kept only so unbind can clear their listeners.
   */
  private View toPhoneLoginView;
  private View confirmView;
  private View showPwdView;
  private View findPwdView;

  @UiThread
  public AccountLoginViewHolder_ViewBinding(final AccountLoginViewHolder target, View source) {
    // The base binding runs before any account-specific view is looked up.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source; the message names the field and
    // methods that need the view.
    view = Utils.findRequiredView(source, R.id.edt_login_phone, "field 'edtLoginPhone', method 'focusChange', and method 'afterTextChanged'");
    target.edtLoginPhone = Utils.castView(view, R.id.edt_login_phone, "field 'edtLoginPhone'", ClearEditText.class);
    phoneView = view;
    // Phone focus changes go to focusChange, which recolors viewLine1.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      public static MethodTrampoline sMethodTrampoline;

      @Override
      public void onFocusChange(View p0, boolean p1) {
        if (sMethodTrampoline != null) {
          PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4348, this, new Object[]{p0, new Boolean(p1)}, void.class);
          if (patchSettings.skipCheck) {
            if (!patchSettings.async) {
              return;
            }
          }
        }
        target.focusChange(p0, p1);
      }
    });
    phoneWatcher = new TextWatcher() {
      public static MethodTrampoline sMethodTrampoline;

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        if (sMethodTrampoline != null) {
          PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4349, this, new Object[]{p0, new Integer(p1), new Integer(p2), new Integer(p3)}, void.class);
          if (patchSettings.skipCheck) {
            if (!patchSettings.async) {
              return;
            }
          }
        }
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        if (sMethodTrampoline != null) {
          PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4350, this, new Object[]{p0, new Integer(p1), new Integer(p2), new Integer(p3)}, void.class);
          if (patchSettings.skipCheck) {
            if (!patchSettings.async) {
              return;
            }
          }
        }
      }

      @Override
      public void afterTextChanged(Editable p0) {
        if (sMethodTrampoline != null) {
          PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4351, this, new Object[]{p0}, void.class);
          if (patchSettings.skipCheck) {
            if (!patchSettings.async) {
              return;
            }
          }
        }
        // Every phone edit reaches the holder, which recomputes the confirm button state.
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(phoneWatcher);

    view = Utils.findRequiredView(source, R.id.edt_login_pwd, "field 'edtLoginPwd', method 'focusChange', and method 'afterTextChanged'");
    target.edtLoginPwd = Utils.castView(view, R.id.edt_login_pwd, "field 'edtLoginPwd'", ClearEditText.class);
    pwdView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      public static MethodTrampoline sMethodTrampoline;

      @Override
      public void onFocusChange(View p0, boolean p1) {
        if (sMethodTrampoline != null) {
          PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4352, this, new Object[]{p0, new Boolean(p1)}, void.class);
          if (patchSettings.skipCheck) {
            if (!patchSettings.async) {
              return;
            }
          }
        }
        // Password focus changes reach the same handler, which recolors viewLine2.
        target.focusChange(p0, p1);
      }
    });
    pwdWatcher = new TextWatcher() {
      public static MethodTrampoline sMethodTrampoline;

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        if (sMethodTrampoline != null) {
          PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4353, this, new Object[]{p0, new Integer(p1), new Integer(p2), new Integer(p3)}, void.class);
          if (patchSettings.skipCheck) {
            if (!patchSettings.async) {
              return;
            }
          }
        }
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        if (sMethodTrampoline != null) {
          PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4354, this, new Object[]{p0, new Integer(p1), new Integer(p2), new Integer(p3)}, void.class);
          if (patchSettings.skipCheck) {
            if (!patchSettings.async) {
              return;
            }
          }
        }
      }

      @Override
      public void afterTextChanged(Editable p0) {
        if (sMethodTrampoline != null) {
          PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4355, this, new Object[]{p0}, void.class);
          if (patchSettings.skipCheck) {
            if (!patchSettings.async) {
              return;
            }
          }
        }
        // Password edits reach the same afterTextChanged handler as phone edits.
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(pwdWatcher);

    view = Utils.findRequiredView(source, R.id.tv_to_phone_login, "field 'tvToPhoneLogin' and method 'toPhoneLogin'");
    target.tvToPhoneLogin = Utils.castView(view, R.id.tv_to_phone_login, "field 'tvToPhoneLogin'", TextView.class);
    toPhoneLoginView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static MethodTrampoline sMethodTrampoline;

      @Override
      public void doClick(View v) {
        if (sMethodTrampoline != null) {
          PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4356, this, new Object[]{v}, void.class);
          if (patchSettings.skipCheck) {
            if (!patchSettings.async) {
              return;
            }
          }
        }
        target.toPhoneLogin();
      }
    });

    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'loginByAccount'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static MethodTrampoline sMethodTrampoline;

      @Override
      public void doClick(View p0) {
        if (sMethodTrampoline != null) {
          PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4357, this, new Object[]{p0}, void.class);
          if (patchSettings.skipCheck) {
            if (!patchSettings.async) {
              return;
            }
          }
        }
        // The clicked view is passed on so loginByAccount can run its own double-click check by
        // view id.
        target.loginByAccount(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.tv_show_pwd, "field 'tvShowPwd' and method 'trigger'");
    target.tvShowPwd = Utils.castView(view, R.id.tv_show_pwd, "field 'tvShowPwd'", TextView.class);
    showPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static MethodTrampoline sMethodTrampoline;

      @Override
      public void doClick(View v) {
        if (sMethodTrampoline != null) {
          PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4358, this, new Object[]{v}, void.class);
          if (patchSettings.skipCheck) {
            if (!patchSettings.async) {
              return;
            }
          }
        }
        target.trigger();
      }
    });

    // These views get no listeners, so no extra reference is kept for unbind.
    target.loginTitle = Utils.findRequiredViewAsType(source, R.id.login_title, "field 'loginTitle'", TextView.class);
    target.viewLine1 = Utils.findRequiredView(source, R.id.view_line_1, "field 'viewLine1'");
    target.viewLine2 = Utils.findRequiredView(source, R.id.view_line_2, "field 'viewLine2'");

    // find_pwd is only a click target; no holder field receives the view.
    view = Utils.findRequiredView(source, R.id.find_pwd, "method 'toFindPwd'");
    findPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static MethodTrampoline sMethodTrampoline;

      @Override
      public void doClick(View v) {
        if (sMethodTrampoline != null) {
          PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4359, this, new Object[]{v}, void.class);
          if (patchSettings.skipCheck) {
            if (!patchSettings.async) {
              return;
            }
          }
        }
        target.toFindPwd();
      }
    });
  }

  public static MethodTrampoline sMethodTrampoline;

  @Override
  public void unbind() {
    if (sMethodTrampoline != null) {
      PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4347, this, new Object[]{}, void.class);
      if (patchSettings.skipCheck) {
        if (!patchSettings.async) {
          return;
        }
      }
    }
    AccountLoginViewHolder target = this.target;
    // A second unbind fails here because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the holder's bound fields so they no longer reference the views.
    target.edtLoginPhone = null;
    target.edtLoginPwd = null;
    target.tvToPhoneLogin = null;
    target.btnConfirm = null;
    target.tvShowPwd = null;
    target.loginTitle = null;
    target.viewLine1 = null;
    target.viewLine2 = null;

    // Listeners are removed from the stored views so those views no longer reach the target
    // through the anonymous listeners.
    phoneView.setOnFocusChangeListener(null);
    ((TextView) phoneView).removeTextChangedListener(phoneWatcher);
    phoneWatcher = null;
    phoneView = null;
    pwdView.setOnFocusChangeListener(null);
    ((TextView) pwdView).removeTextChangedListener(pwdWatcher);
    pwdWatcher = null;
    pwdView = null;
    toPhoneLoginView.setOnClickListener(null);
    toPhoneLoginView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    showPwdView.setOnClickListener(null);
    showPwdView = null;
    findPwdView.setOnClickListener(null);
    findPwdView = null;

    // The base unbind runs last, after this class's own bindings are released.
    super.unbind();
  }
}
