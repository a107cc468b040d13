package com.norrotra.qpose;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

/**
 * 经营范围选中: shows the name and keeps the name and its code (industry_type_num, same index).
 */
final class ArrayItemClickListener implements DialogInterface.OnClickListener {
	final RegisterFragment fragment;
	final ArrayAdapter<CharSequence> adapter;

	ArrayItemClickListener(RegisterFragment fragment, ArrayAdapter<CharSequence> adapter) {
		this.fragment = fragment;
		this.adapter = adapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String name = adapter.getItem(which).toString();
		fragment.scopeView.setText(name);
		fragment.scopeView.setError(null);
		fragment.registerInfo.setMccTypeText(name);
		fragment.registerInfo.setMccType(fragment.industryCodes[which]);
		dialog.dismiss();
	}
}
