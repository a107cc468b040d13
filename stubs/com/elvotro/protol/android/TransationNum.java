package com.elvotro.protol.android;

/** Stand-in for one field of the elvotro SDK's EMV transaction info, held as given. */
public class TransationNum {
	String num;

	public void setNum(String num) {
		this.num = num;
	}
}
