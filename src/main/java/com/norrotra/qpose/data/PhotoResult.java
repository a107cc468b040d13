package com.norrotra.qpose.data;

/**
 * The photo reply: parsePhotoResult.
 */
public final class PhotoResult {

	boolean success;
	String respCode;
	String msg;
	String photoStr;

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public String getPhotoStr() {
		return photoStr;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setPhotoStr(String photoStr) {
		this.photoStr = photoStr;
	}
}
