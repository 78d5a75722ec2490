/*
 * Connects ExitDialog's title TextView and its two QkTextView buttons to views found by id in the
 * source view. A lookup fails with a message naming the field if a view is missing or has the
 * wrong type. Each button gets a DebouncingOnClickListener that forwards to onViewClicked. unbind
 * detaches those listeners, clears the three fields and throws if called again.
 */
package com.norvarel.person.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.person.R;
import com.norvarel.qukan.ui.view.baseView.QkTextView;

public class ExitDialog_ViewBinding implements Unbinder {
  private ExitDialog target;

  /**
   * Kept so unbind can remove the negative button's click listener.
   */
  private View view2131493245;

  /**
   * Kept so unbind can remove the positive button's click listener.
   */
  private View view2131493270;

  @UiThread
  public ExitDialog_ViewBinding(final ExitDialog target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.negative_button, "field 'negativeButton' and method 'onViewClicked'");
    target.negativeButton = Utils.castView(view, R.id.negative_button, "field 'negativeButton'", QkTextView.class);
    view2131493245 = view;
    // The anonymous listener captures target, keeping the dialog reachable from the button until
    // unbind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.positive_button, "field 'positiveButton' and method 'onViewClicked'");
    target.positiveButton = Utils.castView(view, R.id.positive_button, "field 'positiveButton'", QkTextView.class);
    view2131493270 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExitDialog target = this.target;
    // Nulling the target first makes any second call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.negativeButton = null;
    target.positiveButton = null;

    // Removing the listeners drops each button's captured reference to the dialog.
    view2131493245.setOnClickListener(null);
    view2131493245 = null;
    view2131493270.setOnClickListener(null);
    view2131493270 = null;
  }
}
