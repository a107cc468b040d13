package com.norrotra.qpose;

import android.content.DialogInterface;

final class AmountChoiceListener implements
		android.content.DialogInterface.OnClickListener {
	final PhoneTopupFragment host;
	private final String[] amounts;
	private final String[] actualAmounts;

	AmountChoiceListener(PhoneTopupFragment host, String[] amounts, String[] actualAmounts) {
		this.host = host;
		this.amounts = amounts;
		this.actualAmounts = actualAmounts;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		host.chargeMoneyText.setText(amounts[paramInt]);
		host.flowMoneyText.setText(actualAmounts[paramInt] + "元");
		host.amount = amounts[paramInt].substring(0, amounts[paramInt].length() - 1);
		host.realAmount = actualAmounts[paramInt];
	}
}
