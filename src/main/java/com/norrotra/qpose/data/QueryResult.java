package com.norrotra.qpose.data;

import java.util.List;

/**
 * A list reply (trade lists): parseTradeList, parseTradeListWithTotal.
 */
public final class QueryResult {

	boolean success;
	String respCode;
	String msg;
	int count;
	List items;
	String total;
	String totalAmount;

	/** The number of rows, as text. */
	public String getCount() {
		return String.valueOf(count);
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getMessage() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List getList() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public String getTotalCount() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}
}
