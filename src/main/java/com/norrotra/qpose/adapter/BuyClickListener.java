/*
 * Sends a message with what 1000 and the boxed page position to the adapter's
 * ActivityMessageCallback when a page's buy button is tapped, so the receiver knows which goods
 * item was chosen.
 */
package com.norrotra.qpose.adapter;

import android.os.Message;
import android.view.View;

final class BuyClickListener implements View.OnClickListener {

    BuyClickListener(ShopPagerAdapter shoppageradapter, int i) {
        adapter = shoppageradapter;
        position = i;
    }

    @Override
    public final void onClick(View view) {
        Message message = new Message();
        message.what = 1000;
        message.obj = position;
        adapter.dispatcher.dispatch(message);
    }

    private final ShopPagerAdapter adapter;
    private final int position;
}
