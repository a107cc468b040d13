package com.elvotro.protol.android;

/** Stand-in for one field of the elvotro SDK's EMV transaction info, held as given. */
public class TransationType {
	String type;

	public void setType(String type) {
		this.type = type;
	}
}
