/*
 * Turns a dialog click into a message for the activity callback: the stored amount, trade type,
 * trade id and ADD list go into a Bundle sent with code 1125. The dialog and button id are not
 * read, so every click sends the same message.
 */
package com.norrotra.qpose;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

final class DhBluePayStepZeroClickListener implements DialogInterface.OnClickListener {
	final PosConnectFragment owner;
	private final String amount;
	private final int tradeType;
	private final String tradeId;
	private final ArrayList addList;
	private final ActivityMessageCallback listener;

	DhBluePayStepZeroClickListener(PosConnectFragment owner, String amount, int tradeType,
			String tradeId, ArrayList addList, ActivityMessageCallback listener) {
		this.owner = owner;
		this.amount = amount;
		this.tradeType = tradeType;
		this.tradeId = tradeId;
		this.addList = addList;
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dlgInterface, int id) {
		Bundle bundle = new Bundle();
		bundle.putString("amount", this.amount);
		bundle.putInt("tradeType", this.tradeType);
		bundle.putString("tradeId", this.tradeId);
		bundle.putStringArrayList("ADD", this.addList);
		Message message = new Message();
		message.setData(bundle);
		// In ZhuanzhangActivity.dispatch, 1125 opens DHBluePayActivity with step_key 0 and waits
		// for its result under request code 1059.
		message.what = 1125;
		listener.dispatch(message);
	}
}
