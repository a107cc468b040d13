package com.norrotra.qpose;

import android.content.DialogInterface;

/**
 * 关闭经营范围选择对话框
 */
final class DismissDialogListener3 implements DialogInterface.OnClickListener {
	final RegisterFragment fragment;

	DismissDialogListener3(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
