package com.elvotro.protol.android;

/** Stand-in for the elvotro SDK's EMV transaction info: the fields the app sets, held as given. */
public class TransactionInfo {
	TransactionDateTime dateTime;
	TransationCurrencyCode currencyCode;
	TransationNum num;
	TransationTime time;
	TransationType type;

	public void setDateTime(TransactionDateTime dateTime) {
		this.dateTime = dateTime;
	}

	public void setCurrencyCode(TransationCurrencyCode currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setNum(TransationNum num) {
		this.num = num;
	}

	public void setTime(TransationTime time) {
		this.time = time;
	}

	public void setType(TransationType type) {
		this.type = type;
	}
}
