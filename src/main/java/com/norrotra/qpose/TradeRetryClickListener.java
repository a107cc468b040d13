/*
 * On click, packs the trade values captured at construction into a Bundle and passes a Message
 * with what 1055 to the activity callback. The dialog and button index are ignored. The receiver
 * must read the keys amount, AI_type, tradeId and ADD to recover the values. Because the values
 * are fixed when the listener is built, each click resends the same data.
 */
package com.norrotra.qpose;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

final class TradeRetryClickListener
        implements DialogInterface.OnClickListener {

    TradeRetryClickListener(final PosConnectFragment fragment,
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
        // The raw list goes in as a string list, so whoever reads it back with getStringArrayList
        // will treat every element as a String.
        data.putStringArrayList("ADD", addList);

        final Message msg = new Message();
        msg.setData(data);
        msg.what = 1055;
        // The message goes to the callback directly rather than through a Handler, so it is
        // handled on whatever thread the callback chooses.
        this.callback.dispatch(msg);
    }

    private final PosConnectFragment fragment;
    private final String amount;
    private final int aiType;
    private final String tradeId;
    private final ArrayList addList;
    private final ActivityMessageCallback callback;
}
