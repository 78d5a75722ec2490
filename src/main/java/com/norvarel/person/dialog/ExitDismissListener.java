/*
 * Dismiss listener that passes every dismissal of its ExitDialog to that dialog's reportDismiss,
 * sending a page-leave event.
 */
package com.norvarel.person.dialog;

import android.content.DialogInterface;

public final class ExitDismissListener implements DialogInterface.OnDismissListener {
  private final ExitDialog dialog;

  ExitDismissListener(ExitDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onDismiss(DialogInterface dialogInterface) {
    dialog.reportDismiss(dialogInterface);
  }
}
