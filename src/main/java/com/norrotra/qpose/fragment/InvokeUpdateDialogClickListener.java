/*
 * Closes the dialog whichever button was pressed, and takes no other action.
 */
package com.norrotra.qpose.fragment;

import android.content.DialogInterface;

final class InvokeUpdateDialogClickListener implements android.content.DialogInterface.OnClickListener {
  final InvokeUpdateActivity activity;

  InvokeUpdateDialogClickListener(InvokeUpdateActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
