package com.elvotro.protol.android;

/** Stand-in for the elvotro BLE reader SDK's listener: what the reader reports while it works. */
public interface CommunicationListener {
	void onTimeout();

	void onError(int errorCode, String errorMessage);

	void onShowMessage(String message);

	void onWaitingcard();

	void onWaitingPin();

	void onWaitingOper();

	void onICWaitingOper();
}
