/*
 * Stand-in for Landi's com.landicorp.mpos.network.RawSocketOperator (vendor library not
 * available): a TCP connection to the host (POSP), each step on its own thread, results to the
 * listener. Messages travel as the M35 frames them: a 2-byte big-endian length, then the body.
 */
package com.landicorp.mpos.network;

import com.landicorp.mpos.network.ISocketOperatorListener.SocketOperatorError;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class RawSocketOperator {
	private final String ip;
	private final int port;
	private final int timeout;
	private ISocketOperatorListener listener;
	private Socket socket;

	public RawSocketOperator(String ip, int port, int timeout) {
		this.ip = ip;
		this.port = port;
		this.timeout = timeout;
	}

	public void setSocketOperatorListener(ISocketOperatorListener listener) {
		this.listener = listener;
	}

	public void connect() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Socket s = new Socket();
					s.connect(new InetSocketAddress(ip, port), timeout);
					s.setSoTimeout(timeout);
					socket = s;
				} catch (IOException e) {
					listener.onError(SocketOperatorError.CONNECTED_FIAILED);
					return;
				}
				listener.onConnected();
			}
		}).start();
	}

	public void disconnect() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// already closed
		}
		socket = null;
	}

	public void send(final byte[] data) {
		new Thread(new Runnable() {
			public void run() {
				try {
					socket.getOutputStream().write(data);
					socket.getOutputStream().flush();
				} catch (IOException | NullPointerException e) {
					listener.onError(SocketOperatorError.SEND_FAILED);
					return;
				}
				listener.onDataSent(data);
			}
		}).start();
	}

	/** Reads one message: its 2 length bytes and that many bytes, handed on together. */
	public void recv() {
		new Thread(new Runnable() {
			public void run() {
				byte[] data;
				try {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					int len = in.readUnsignedShort();
					data = new byte[len + 2];
					data[0] = (byte) (len >> 8);
					data[1] = (byte) len;
					in.readFully(data, 2, len);
				} catch (IOException | NullPointerException e) {
					listener.onError(SocketOperatorError.RECV_FAILED);
					return;
				}
				listener.onDataReceived(data);
			}
		}).start();
	}
}
