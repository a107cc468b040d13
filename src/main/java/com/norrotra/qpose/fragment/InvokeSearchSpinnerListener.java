/*
 * Keeps the search fragment's invokeType in step with the spinner by reading the code at the
 * selected position. When nothing is selected, the last code is kept.
 */
package com.norrotra.qpose.fragment;

import android.view.View;
import android.widget.AdapterView;

final class InvokeSearchSpinnerListener implements AdapterView.OnItemSelectedListener {
  final InvokeSearchFragment fragment;

  InvokeSearchSpinnerListener(InvokeSearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position,
      long id) {
    fragment.invokeType = fragment.typeCodes[position];
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent) {

  }
}
