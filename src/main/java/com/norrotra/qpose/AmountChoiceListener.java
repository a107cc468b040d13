/*
 * Handles a pick in the top-up amount dialog by copying the chosen face value and actual charge
 * into the fragment's views and fields. The two arrays are indexed in parallel by the dialog
 * position.
 */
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

	public final void onClick(DialogInterface dialog, int which) {
		host.chargeMoneyText.setText(amounts[which]);
		host.flowMoneyText.setText(actualAmounts[which] + "元");
		// Drops the last character of the displayed entry, so an entry like "30元" yields "30". An
		// empty entry would throw here.
		host.amount = amounts[which].substring(0, amounts[which].length() - 1);
		host.realAmount = actualAmounts[which];
	}
}
