package com.norrotra.qpose;

import android.view.View;
import android.widget.AdapterView;

import com.norrotra.qpose.util.PrefsUtil;

/**
 * 城市选中: keeps the city's index ("CITY").
 */
final class CitySelectListener implements AdapterView.OnItemSelectedListener {
	final RegisterFragment fragment;

	CitySelectListener(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0) {
			return;
		}
		PrefsUtil.putInt(fragment.getActivity(), "CITY", position);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
