package com.norrotra.qpose;

import android.view.View;
import android.widget.AdapterView;

import com.norrotra.qpose.data.SpinnerType;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.PrefsUtil;

/**
 * 省份选中: keeps the province and its index ("AREA"), and loads its cities when the city list
 * is another province's.
 */
final class AreaSelectListener implements AdapterView.OnItemSelectedListener {
	final RegisterFragment fragment;

	AreaSelectListener(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0) {
			return;
		}
		SpinnerType province = fragment.areaList.get(position);
		fragment.registerInfo.setProvince(province);
		PrefsUtil.putInt(fragment.getActivity(), "AREA", position);
		if (fragment.cityList.isEmpty() || !province.getCode().equals(fragment.cityList.get(0).getCode())) {
			AppUtils.loadCities(fragment.getActivity(), province.getCode(), fragment.cityList);
			fragment.cityAdapter.notifyDataSetChanged();
			fragment.citySpinner.setSelection(0);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
