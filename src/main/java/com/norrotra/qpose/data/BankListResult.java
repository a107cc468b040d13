package com.norrotra.qpose.data;

import java.util.List;

/**
 * The bank list reply: parseBankListResponse.
 */
public final class BankListResult {

	boolean success;
	String respCode;
	String msg;
	List items;

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setItems(List items) {
		this.items = items;
	}
}
