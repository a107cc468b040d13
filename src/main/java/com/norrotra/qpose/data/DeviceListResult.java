package com.norrotra.qpose.data;

import java.util.List;

/**
 * The device list reply: parseDeviceListResponse.
 */
public final class DeviceListResult {

	boolean success;
	String respCode;
	String message;
	List items;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setItems(List items) {
		this.items = items;
	}
}
