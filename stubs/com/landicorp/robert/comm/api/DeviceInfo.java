/*
 * Stand-in for Landi's com.landicorp.robert.comm.api.DeviceInfo (vendor library not available):
 * a reader found by a search, or named from the saved Bluetooth settings.
 */
package com.landicorp.robert.comm.api;

import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceCommunicationChannel;

public class DeviceInfo {
	private String name;
	private String identifier;
	private DeviceCommunicationChannel devChannel;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The Bluetooth address; none for the audio jack. */
	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public DeviceCommunicationChannel getDevChannel() {
		return devChannel;
	}

	public void setDevChannel(DeviceCommunicationChannel devChannel) {
		this.devChannel = devChannel;
	}
}
