/*
 * Connects EditH5Dialog's four annotated fields to views found by id in the given source view. A
 * lookup fails with a message naming the field if the view is absent or has the wrong type. Each
 * button gets a DebouncingOnClickListener that forwards the click to the dialog's onViewClicked.
 * The two button views are kept in fields so unbind can detach those listeners and clear the
 * dialog's references. A second unbind throws.
 */
package com.norvarel.person.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.person.R;
import com.norvarel.qukan.ui.view.baseView.QkTextView;

public class EditH5Dialog_ViewBinding implements Unbinder {
  private EditH5Dialog target;

  /**
   * Holds the negative button so unbind can remove its click listener.
   */
  private View view2131493245;

  /**
   * Holds the positive button for the same reason.
   */
  private View view2131493270;

  @UiThread
  public EditH5Dialog_ViewBinding(final EditH5Dialog target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", EditText.class);
    target.titleTextViewAll = Utils.findRequiredViewAsType(source, R.id.title_text_view_all, "field 'titleTextViewAll'", EditText.class);
    // The button is looked up once as a plain View and reused both for the typed field and for the
    // listener.
    view = Utils.findRequiredView(source, R.id.negative_button, "field 'negativeButton' and method 'onViewClicked'");
    target.negativeButton = Utils.castView(view, R.id.negative_button, "field 'negativeButton'", QkTextView.class);
    view2131493245 = view;
    // The anonymous listener captures target, so the view keeps the dialog reachable until unbind
    // clears the listener.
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
    EditH5Dialog target = this.target;
    // The target is nulled before the fields are cleared, so any repeat call fails here instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.titleTextViewAll = null;
    target.negativeButton = null;
    target.positiveButton = null;

    // Removing the listeners drops the captured reference to the dialog held by each button.
    view2131493245.setOnClickListener(null);
    view2131493245 = null;
    view2131493270.setOnClickListener(null);
    view2131493270 = null;
  }
}
