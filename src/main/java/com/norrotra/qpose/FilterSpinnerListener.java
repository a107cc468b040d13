package com.norrotra.qpose;

import android.view.View;
import android.widget.AdapterView;

/**
 * The status filter of LiushuiFragment's history search (R.array.search_type): the first entry
 * is every status, the others the trade status codes 0, 1, ... in the array's order.
 */
final class FilterSpinnerListener implements AdapterView.OnItemSelectedListener {
	final LiushuiFragment fragment;

	FilterSpinnerListener(LiushuiFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		fragment.tradeStatus = position == 0 ? "" : String.valueOf(position - 1);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
