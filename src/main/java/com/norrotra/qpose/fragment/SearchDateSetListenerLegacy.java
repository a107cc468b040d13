/*
 * Serves devices below API 11 and matches the themed listener. The date is read from the picker
 * itself, formatted with %d-%02d-%02d, shown in pickedDateText, and stored in the field that
 * pickerTarget selects.
 */
package com.norrotra.qpose.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class SearchDateSetListenerLegacy implements DatePickerDialog.OnDateSetListener {
  final InvokeSearchFragment fragment;

  SearchDateSetListenerLegacy(InvokeSearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
    String date =
        String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
            datePicker.getDayOfMonth());
    fragment.pickedDateText.setText(date);
    switch (fragment.pickerTarget) {
      case 0:
        fragment.startTime = date;
        break;
      case 1:
        fragment.endTime = date;
        break;
      case 2:
        fragment.byTime = date;
        break;
      default:
        break;
    }
  }
}
