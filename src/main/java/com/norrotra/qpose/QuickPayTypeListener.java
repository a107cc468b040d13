/*
 * Stores in CardSession the ID type code at the chosen spinner position, reading
 * fragment.typeCodes by the same index; onCreateView loads typeCodes before registering this
 * listener, so the array is set when selections arrive.
 */
package com.norrotra.qpose;

import android.view.View;
import android.widget.AdapterView;

import com.norrotra.qpose.data.CardSession;

final class QuickPayTypeListener implements AdapterView.OnItemSelectedListener {
	private final QuickPayFragment fragment;
	QuickPayTypeListener(QuickPayFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		CardSession.getInstance().setIdCardType(fragment.typeCodes[position]);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// With nothing selected the first code is used.
		CardSession.getInstance().setIdCardType(fragment.typeCodes[0]);
	}

}
