/*
 * Stores the tapped row's type and index on the activity, then opens its pick dialog. Both fields
 * are set first, so they hold the new row when showPickDialog runs.
 */
package com.norrotra.qpose.fragment;

import android.view.View;
import android.widget.AdapterView;

final class InvokeUpdateItemClickListener implements AdapterView.OnItemClickListener {
  final InvokeUpdateActivity activity;

  InvokeUpdateItemClickListener(InvokeUpdateActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    activity.type = (String) activity.items.get(position).get("type");
    activity.currentIndex = position;
    InvokeUpdateActivity.showPickDialog(activity);
  }
}
