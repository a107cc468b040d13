package com.norrotra.qpose.data;

/**
 * An order of the POS shop.
 */
public final class Order {

	String orderId;
	String payAmount;
	int status;
	String province;
	String city;
	String district;
	String submitTime;
	String goodsName;
	String quantity;

	public String getOrderNo() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getAmount() {
		return payAmount;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getCreateTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getQuantity() {
		return quantity;
	}

	/** "province city district", as the server gave the address; "" when it had no three parts. */
	public String getAddress() {
		return province == null ? "" : province + " " + city + " " + district;
	}
}
