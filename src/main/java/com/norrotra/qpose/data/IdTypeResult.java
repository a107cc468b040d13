package com.norrotra.qpose.data;

/**
 * The id type reply: parseIdTypeResult.
 */
public final class IdTypeResult {

	boolean success;
	String respCode;
	String msg;
	String id;
	String type;

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}
}
