package com.norrotra.qpose;

import android.content.DialogInterface;

final class FinishActivityClickListener
  implements DialogInterface.OnClickListener
{
  private final int posType;
  final PosTypeFragment fragment;
  
  FinishActivityClickListener(PosTypeFragment paramPage, int paramInt)
  {
    this.fragment = paramPage;
    this.posType = paramInt;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.fragment.switchPosType(this.posType);
    this.fragment.getActivity().finish();
    this.fragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
  }
}
