/*
 * Turns a dialog click into a message for the activity callback: the stored amount, trade type,
 * trade id and ADD list go into a Bundle sent with code 1124. The dialog and button id are not
 * read, so every click sends the same message.
 */
package com.norrotra.qpose;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

final class DhBluePayStepOneClickListener implements DialogInterface.OnClickListener {
	final PosConnectFragment owner;
	private final String amount;
	private final int tradeType;
	private final String tradeId;
	private final ArrayList addList;
	private final ActivityMessageCallback listener;

	DhBluePayStepOneClickListener(PosConnectFragment owner, String amount, int tradeType,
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
		bundle.putString("amount", amount);
		bundle.putInt("tradeType", tradeType);
		bundle.putString("tradeId", tradeId);
		bundle.putStringArrayList("ADD", addList);
		Message message = new Message();
		message.setData(bundle);
		// In ZhuanzhangActivity.dispatch, 1124 opens DHBluePayActivity with step_key 1 and waits
		// for its result under request code 1059.
		message.what = 1124;
		listener.dispatch(message);
	}
}
