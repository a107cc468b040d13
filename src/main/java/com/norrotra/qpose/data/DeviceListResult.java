package com.norrotra.qpose.data;

import java.util.List;

/**
 * The device list reply: parseDeviceListResponse (keyLocked is the success flag, magKeyVersion the
 * respCode, keyOwner the msg, as in KeyInfo).
 */
public final class DeviceListResult {

	boolean keyLocked;
	String magKeyVersion;
	String keyOwner;
	List items;

	public boolean isKeyLocked() {
		return keyLocked;
	}

	public String getKeyOwner() {
		return keyOwner;
	}

	public void setKeyLocked(boolean keyLocked) {
		this.keyLocked = keyLocked;
	}

	public void setMagKeyVersion(String magKeyVersion) {
		this.magKeyVersion = magKeyVersion;
	}

	public void setKeyOwner(String keyOwner) {
		this.keyOwner = keyOwner;
	}

	public void setItems(List items) {
		this.items = items;
	}
}
