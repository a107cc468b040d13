package com.norrotra.qpose.data;

/**
 * The reply to a card trade (pay, revoke, transfer, repayment, top-up): parseCardPayment.
 */
public final class TradeRecord {

	boolean success;
	String respCode;
	String msg;
	String data55;
	String asn;
	String tradeId;
	String t91;
	String t8a;
	String amount;
	String psamNo;
	String referenceNo;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getRespCode() {
		return respCode;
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

	public String getIcScript() {
		return data55;
	}

	public void setData55(String data55) {
		this.data55 = data55;
	}

	public void setAsn(String asn) {
		this.asn = asn;
	}

	public String getTradeId() {
		return tradeId;
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	public String getT91() {
		return t91;
	}

	public void setT91(String t91) {
		this.t91 = t91;
	}

	public String getT8a() {
		return t8a;
	}

	public void setT8a(String t8a) {
		this.t8a = t8a;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPsamNo() {
		return psamNo;
	}

	public void setPsamNo(String psamNo) {
		this.psamNo = psamNo;
	}

	public void setReferenceNo(String referenceNo) {
		this.referenceNo = referenceNo;
	}
}
