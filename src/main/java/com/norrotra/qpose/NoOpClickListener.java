/*
 * Dialog button handler that takes no action when clicked, leaving any dismissal to the dialog
 * itself.
 */
package com.norrotra.qpose;

import android.content.DialogInterface;

final class NoOpClickListener
  implements DialogInterface.OnClickListener
{
  final PosTypeFragment fragment;
  
  NoOpClickListener(PosTypeFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {}
}
