package com.norrotra.qpose.data;

/**
 * Where a shop order goes.
 */
public final class OrderDetail {

	String address;
	String receiverName;
	String phone;
	String addrHint;

	public void setAddress(String address) {
		this.address = address;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAddrHint(String addrHint) {
		this.addrHint = addrHint;
	}

	public String getAddress() {
		return address;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public String getPhone() {
		return phone;
	}
}
