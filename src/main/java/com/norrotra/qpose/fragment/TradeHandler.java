/*
 * Runs T0ThreeFragment's view updates on the looper of the thread that built the fragment, which
 * lets background threads trigger them. Code 1 hides the notice layout, and code 1002 starts a
 * withdrawal for the record at the given position.
 */
package com.norrotra.qpose.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.norrotra.qpose.data.BatchRecord;

final class TradeHandler extends Handler
{

    final T0ThreeFragment fragment;

    TradeHandler(T0ThreeFragment t0threefragment)
    {
        fragment = t0threefragment;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        // RefreshDelayThread sends this ten seconds after a parsed history response.
        case 1:
            fragment.noticeLayout.setVisibility(View.GONE);
            break;

        // The position must be a valid index into the current records list, which a refresh
        // clears. Each element is cast to BatchRecord.
        case 1002:
            // message.obj holds the position of the record to withdraw.
            fragment.withdraw(((BatchRecord)fragment.records.get((Integer)message.obj)).getTradeId());
            break;
        }
    }
}
