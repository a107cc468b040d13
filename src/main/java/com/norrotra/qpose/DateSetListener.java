/*
 * Turns a date picked in the dialog into Y-MM-DD text and writes it into LiushuiFragment's start
 * or end date label, chosen by the fragment's dateTarget. It also stores the text in
 * startDateValue or endDateValue so onCreateView can restore it.
 */
package com.norrotra.qpose;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.norrotra.qpose.util.AppUtils;

final class DateSetListener implements
		DatePickerDialog.OnDateSetListener {
	final LiushuiFragment fragment;

	DateSetListener(LiushuiFragment fragment1) {
		super();
		fragment = fragment1;
	}

	@Override
	public final void onDateSet(DatePicker datepicker, int i, int j, int k) {
		// Reads the picker itself, not the callback arguments, and adds 1 to the month because
		// DatePicker months count from 0, so index 0 becomes 01.
		fragment.dateStr = String.format("%d-%02d-%02d", new Object[] {
				Integer.valueOf(datepicker.getYear()),
				Integer.valueOf(datepicker.getMonth() + 1),
				Integer.valueOf(datepicker.getDayOfMonth()) });
		AppUtils.log("LiushuiFragment",
				(new StringBuilder("date_Str")).append(fragment.dateStr)
						.toString());
		if (fragment.dateTarget == 0) {
			fragment.startDateValue = fragment.dateStr;
			fragment.startDateText.setText(fragment.dateStr);
			AppUtils.log(
					"LiushuiFragment",
					(new StringBuilder("BUTTON_POSITIVE")).append(
							fragment.dateStr).toString());
			return;
		} else {
			fragment.endDateValue = fragment.dateStr;
			fragment.endDateText.setText(fragment.dateStr);
			AppUtils.log(
					"LiushuiFragment",
					(new StringBuilder("BUTTON_POSITIVE")).append(
							fragment.dateStr).toString());
			return;
		}
	}
}
