/*
 * Dialog button handler that applies the chosen POS type through switchPosType, then finishes the
 * host activity with a slide-to-the-right exit animation.
 */
package com.norrotra.qpose;

import android.content.DialogInterface;

final class FinishActivityClickListener
  implements DialogInterface.OnClickListener
{
  private final int posType;
  final PosTypeFragment fragment;
  
  FinishActivityClickListener(PosTypeFragment fragment, int posType)
  {
    this.fragment = fragment;
    this.posType = posType;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.fragment.switchPosType(this.posType);
    this.fragment.getActivity().finish();
    // Must follow finish() so that the transition applies to this activity's exit.
    this.fragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
  }
}
