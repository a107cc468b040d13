/*
 * Dispatches a Message with what 1078 to the activity callback when the dialog button is pressed.
 * Its Bundle carries amount, tradeId and the ADD list as in the other trade listeners. The
 * integer, however, goes under the key tradeType rather than AI_type, so a receiver reading
 * AI_type from this message would not find it. All values are captured at construction time.
 */
package com.norrotra.qpose;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

final class TradeTypeSubmitClickListener
        implements DialogInterface.OnClickListener {

    TradeTypeSubmitClickListener(final PosConnectFragment fragment,
                                 final String amount, final int tradeType, final String tradeId, final ArrayList addList,
                                 final ActivityMessageCallback activityMessageCallback) {
        this.fragment = fragment;
        this.amount = amount;
        this.tradeType = tradeType;
        this.tradeId = tradeId;
        this.addList = addList;
        this.callback = activityMessageCallback;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        final Bundle data = new Bundle();
        data.putString("amount", amount);
        // This key differs from the AI_type key used by the 1054 and 1055 messages, and the
        // receiver must match it exactly.
        data.putInt("tradeType", tradeType);
        data.putString("tradeId", tradeId);
        // The raw list is stored as a string list, so readers of ADD will see its elements as
        // Strings.
        data.putStringArrayList("ADD", addList);

        final Message msg = new Message();
        msg.setData(data);
        msg.what = 1078;
        this.callback.dispatch(msg);
    }

    private final PosConnectFragment fragment;
    private final String amount;
    private final int tradeType;
    private final String tradeId;
    private final ArrayList addList;
    private final ActivityMessageCallback callback;
}
