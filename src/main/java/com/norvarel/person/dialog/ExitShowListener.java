/*
 * Show listener that passes every showing of its ExitDialog to that dialog's reportShow, sending a
 * page-show event.
 */
package com.norvarel.person.dialog;

import android.content.DialogInterface;

public final class ExitShowListener implements DialogInterface.OnShowListener {
  private final ExitDialog dialog;

  ExitShowListener(ExitDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onShow(DialogInterface dialogInterface) {
    dialog.reportShow(dialogInterface);
  }
}
