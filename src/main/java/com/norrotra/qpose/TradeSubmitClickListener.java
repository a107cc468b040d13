/*
 * Builds the same Bundle as the retry listener, with amount, AI_type, tradeId and the ADD list.
 * The only difference is that it tags the Message with what 1054 before handing it to the activity
 * callback. The values are captured once at construction, so every click dispatches identical
 * data. The dialog arguments are not consulted.
 */
package com.norrotra.qpose;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

final class TradeSubmitClickListener
        implements DialogInterface.OnClickListener {

    TradeSubmitClickListener(final PosConnectFragment fragment,
                             final String amount, final int aiType, final String tradeId, final ArrayList addList,
                             final ActivityMessageCallback activityMessageCallback) {
        this.fragment = fragment;
        this.amount = amount;
        this.aiType = aiType;
        this.tradeId = tradeId;
        this.addList = addList;
        this.callback = activityMessageCallback;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        final Bundle data = new Bundle();
        data.putString("amount", amount);
        data.putInt("AI_type", aiType);
        data.putString("tradeId", tradeId);
        // The raw ArrayList is stored under a string-list key, so its elements must be Strings for
        // readers of ADD.
        data.putStringArrayList("ADD", addList);

        final Message msg = new Message();
        msg.setData(data);
        msg.what = 1054;
        // Delivery goes straight to the callback's dispatch method instead of a Handler queue.
        this.callback.dispatch(msg);
    }

    private final PosConnectFragment fragment;
    private final String amount;
    private final int aiType;
    private final String tradeId;
    private final ArrayList addList;
    private final ActivityMessageCallback callback;
}
