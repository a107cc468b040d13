package com.elvotro.protol.android;

/** Stand-in for one field of the elvotro SDK's EMV transaction info, held as given. */
public class TransactionDateTime {
	String dateTime;

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
}
