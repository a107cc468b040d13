package com.norrotra.qpose.data;

/**
 * The reply that names a trade: parseTradeIdResult.
 */
public final class CardInfo {

	String respCode;
	String msg;
	String tradeId;

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}
}
