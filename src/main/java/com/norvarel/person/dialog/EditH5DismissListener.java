/*
 * Dismiss listener that passes every dismissal of its EditH5Dialog to that dialog's reportDismiss,
 * sending a page-leave event.
 */
package com.norvarel.person.dialog;

import android.content.DialogInterface;

public final class EditH5DismissListener implements DialogInterface.OnDismissListener {
  private final EditH5Dialog dialog;

  EditH5DismissListener(EditH5Dialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onDismiss(DialogInterface dialogInterface) {
    dialog.reportDismiss(dialogInterface);
  }
}
