package com.elvotro.protol.android;

/** Stand-in for one field of the elvotro SDK's EMV transaction info, held as given. */
public class TransationTime {
	String time;

	public void setTime(String time) {
		this.time = time;
	}
}
