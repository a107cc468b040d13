/*
 * Dialog click listener that dismisses the dialog whichever button was pressed, so any click
 * simply closes it.
 */
package com.norrotra.qpose;

import android.content.DialogInterface;

final class DismissDialogListener4 implements DialogInterface.OnClickListener {
	final TransferInfoFragment host;
	
	DismissDialogListener4(TransferInfoFragment fragment) {
		host = fragment;
	}
	
	  @Override
	  public final void onClick(DialogInterface dialog, int which) {
	    dialog.dismiss();
	  }
}
