/*
 * Stand-in for Landi's com.landicorp.mpos.network.ISocketOperatorListener (vendor library not
 * available): what RawSocketOperator reports to the M35 library.
 */
package com.landicorp.mpos.network;

public interface ISocketOperatorListener {

	enum SocketOperatorError {
		CONNECTED_FIAILED, SEND_FAILED, RECV_FAILED
	}

	void onConnected();

	void onDataSent(byte[] data);

	void onDataReceived(byte[] data);

	void onError(SocketOperatorError error);
}
