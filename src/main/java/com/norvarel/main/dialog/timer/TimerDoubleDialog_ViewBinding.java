/*
 * Binds TimerDoubleDialog's three view fields and its two click handlers to views found in a
 * source view, and undoes that in unbind. The constructor looks up each view as required and keeps
 * both clickable views so their listeners can be removed later. It wires them through debouncing
 * listeners that call the dialog's onViewClicked. unbind may run only once: it clears the target,
 * the dialog's fields and both listeners. Methods other than the constructor first defer to a
 * MethodTrampoline and return early when its settings have skipCheck set and async clear.
 */
package com.norvarel.main.dialog.timer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.main.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;

public class TimerDoubleDialog_ViewBinding implements Unbinder {
  public static MethodTrampoline sMethodTrampoline;

  /**
   * Set to null by unbind, which marks this binding as cleared.
   */
  private TimerDoubleDialog target;

  private View imgCloseView;

  private View tvGetMoneyView;

  @UiThread
  public TimerDoubleDialog_ViewBinding(TimerDoubleDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that message.
    target.imageTimerBg = Utils.findRequiredViewAsType(source, R.id.image_timer_bg, "field 'imageTimerBg'", NetworkImageView.class);
    target.dayLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_coin, "field 'dayLinearLayout'", LinearLayout.class);
    target.llWhichDay = Utils.findRequiredViewAsType(source, R.id.ll_how_day, "field 'llWhichDay'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_get_money, "method 'onViewClicked'");
    tvGetMoneyView = view;
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // quick double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static MethodTrampoline sMethodTrampoline;

      @Override
      public void doClick(View clickedView) {
        // Each anonymous listener has its own static trampoline slot, separate from the binding
        // class's.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
          PatchSettings patch = trampoline.invoke(1, 2866, this, new Object[]{clickedView}, void.class);
          if (patch.skipCheck && !patch.async) {
            return;
          }
        }
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_close, "method 'onViewClicked'");
    imgCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static MethodTrampoline sMethodTrampoline;

      @Override
      public void doClick(View clickedView) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
          PatchSettings patch = trampoline.invoke(1, 2867, this, new Object[]{clickedView}, void.class);
          if (patch.skipCheck && !patch.async) {
            return;
          }
        }
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MethodTrampoline trampoline = TimerDoubleDialog_ViewBinding.sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patch = trampoline.invoke(1, 2865, this, new Object[0], void.class);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
    TimerDoubleDialog target = this.target;
    // A second call throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageTimerBg = null;
    target.dayLinearLayout = null;
    target.llWhichDay = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // listeners that point at this binding and its target.
    tvGetMoneyView.setOnClickListener(null);
    tvGetMoneyView = null;
    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
  }
}
