/*
 * Stand-in for Landi's com.landicorp.robert.comm.api.CommunicationCallBack (vendor library not
 * available): how the reader answers one exchangeData.
 */
package com.landicorp.robert.comm.api;

public interface CommunicationCallBack {
	void onSendOK();

	void onReceive(byte[] data);

	void onTimeout();

	void onError(int errorCode, String errorMsg);

	/** A prompt the reader shows while the exchange runs: one byte, then the prompt code. */
	void onProgress(byte[] data);
}
