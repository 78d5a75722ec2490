/*
 * Show listener that passes every showing of its EditH5Dialog to that dialog's reportShow, sending
 * a page-show event.
 */
package com.norvarel.person.dialog;

import android.content.DialogInterface;

public final class EditH5ShowListener implements DialogInterface.OnShowListener {
  private final EditH5Dialog dialog;

  EditH5ShowListener(EditH5Dialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onShow(DialogInterface dialogInterface) {
    dialog.reportShow(dialogInterface);
  }
}
