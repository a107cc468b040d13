/*
 * Writes the month and year picked in the expiry dialog into QuickPayFragment's expiryView as four
 * characters: a two-digit month, then the last two digits of the year.
 */
package com.norrotra.qpose;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class ExpiryDateListener implements DatePickerDialog.OnDateSetListener {
	private final QuickPayFragment fragment;

	ExpiryDateListener(QuickPayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// DatePicker months are zero-based, so adding one gives 1 to 12; months below 10 get a
		// leading zero, so index 2 becomes "03", and substring(2) drops the first two year digits.
		monthOfYear++;
		String yearStr = new StringBuilder(String.valueOf(year)).toString();
		if (monthOfYear < 10) {
			fragment.expiryView.setText("0" + monthOfYear + yearStr.substring(2));
		} else {
			fragment.expiryView.setText((monthOfYear) + yearStr.substring(2));
		}
	}
}
