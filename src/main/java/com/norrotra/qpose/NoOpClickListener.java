package com.norrotra.qpose;

import android.content.DialogInterface;

final class NoOpClickListener
  implements DialogInterface.OnClickListener
{
  final PosTypeFragment fragment;
  
  NoOpClickListener(PosTypeFragment paramPage)
  {
    this.fragment = paramPage;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
