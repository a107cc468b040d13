package com.norrotra.qpose.data;

/**
 * One amount of the amount screen, with how often it was added.
 */
public final class TransactionItem {

	String amount;
	int count;

	public void incrementCount() {
		count++;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public int getCount() {
		return count;
	}
}
