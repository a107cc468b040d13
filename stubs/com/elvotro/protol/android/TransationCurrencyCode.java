package com.elvotro.protol.android;

/** Stand-in for one field of the elvotro SDK's EMV transaction info, held as given. */
public class TransationCurrencyCode {
	String code;

	public void setCode(String code) {
		this.code = code;
	}
}
