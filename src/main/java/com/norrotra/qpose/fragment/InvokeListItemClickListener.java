/*
 * Opens a trade by dispatching 1110 with its tradeId to the host activity. The click position is
 * one past the items index, so row 1 reads items[0].
 */
package com.norrotra.qpose.fragment;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

final class InvokeListItemClickListener implements AdapterView.OnItemClickListener {
  final InvokeListFragment fragment;

  InvokeListItemClickListener(InvokeListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    Message message = new Message();
    message.what = 1110;
    message.obj = fragment.items.get(position - 1).get("tradeId");
    fragment.activity.dispatch(message);
  }
}
