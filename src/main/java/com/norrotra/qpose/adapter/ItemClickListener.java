/*
 * Click handler for one history row: it posts message 1002, with the row's position as a boxed
 * `Integer` in `obj`, to the owning adapter's handler.
 */
package com.norrotra.qpose.adapter;

import android.os.Message;
import android.view.View;

final class ItemClickListener implements View.OnClickListener {
	final HistoryAdapter owner;
    private final int position;

    ItemClickListener(HistoryAdapter owner, int position) {
    	this.owner = owner;
    	this.position = position;
    }

    @Override
    public final void onClick(View view) {
        Message msg = new Message();
        msg.what = 1002;
        msg.obj = position;
        owner.handler.sendMessage(msg);
    }
}
